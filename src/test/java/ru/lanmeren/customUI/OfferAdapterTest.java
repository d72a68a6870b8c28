/*
 * Builds OfferAdapter rows directly, without a list view, to check two things. Offers with
 * negative ids render as section headers. Ordinary offers show the brand and name together, and
 * they carry a favourite mark when their id is in the stored "izbn" JSON text. setIzbn replaces
 * that text, and the next getView follows the new list.
 */
package ru.lanmeren.customUI;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;

import ru.lanmeren.R;
import ru.lanmeren.data.Offer;

@RunWith(RobolectricTestRunner.class)
public class OfferAdapterTest {

    /**
     * Fills every field a row displays with fixed values; the photo is the text "null", not a Java
     * null.
     */
    private static Offer offer(String id, String name) {
        Offer o = new Offer();
        o.setId(id);
        o.setName(name);
        o.setBrandName("Лада");
        o.setRealprice("350000");
        o.setYear("2010");
        o.setRun("80000");
        o.setCity("Самара");
        o.setPhoto("null");
        return o;
    }

    @Test
    public void marksStoredFavouriteAndShowsHeaderRows() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        ArrayList<Offer> list = new ArrayList<Offer>();
        // OfferList's header rows around a premium block
        list.add(offer("-1", "Premium"));
        list.add(offer("42", "Приора"));
        list.add(offer("-2", "Объявления"));
        list.add(offer("43", "Калина"));
        // The third argument is the stored favourites text; only id "42" is listed, so only the
        // Приора row should be marked.
        OfferAdapter adapter = new OfferAdapter(activity, list, "{\"izbn\":[\"42\"]}");
        FrameLayout parent = new FrameLayout(activity);

        // The header row shows its name in the header view and hides the offer body.
        View header = adapter.getView(0, null, parent);
        assertEquals(View.VISIBLE, header.findViewById(R.id.offerItemHeader).getVisibility());
        assertEquals(View.GONE, header.findViewById(R.id.offerItemBody).getVisibility());
        assertEquals("Premium", ((TextView) header.findViewById(R.id.offerItemHeader)).getText().toString());
        assertEquals("Объявления", ((TextView) adapter.getView(2, null, parent)
                .findViewById(R.id.offerItemHeader)).getText().toString());

        View favourite = adapter.getView(1, null, parent);
        assertEquals(View.GONE, favourite.findViewById(R.id.offerItemHeader).getVisibility());
        // The name view joins brand and name with one space: "Лада" and "Приора" give "Лада
        // Приора".
        assertEquals("Лада Приора", ((TextView) favourite.findViewById(R.id.offerItemName)).getText().toString());
        assertEquals(View.VISIBLE, favourite.findViewById(R.id.offerItemIzbn).getVisibility());
        // Id "43" is not in the list, so its mark is GONE.
        assertEquals(View.GONE, adapter.getView(3, null, parent).findViewById(R.id.offerItemIzbn).getVisibility());

        // OfferList re-reads the stored text when its view is rebuilt
        adapter.setIzbn("{\"izbn\":[]}");
        // With the empty list, the same row loses its mark on the next getView.
        assertEquals(View.GONE, adapter.getView(1, null, parent).findViewById(R.id.offerItemIzbn).getVisibility());
    }
}
