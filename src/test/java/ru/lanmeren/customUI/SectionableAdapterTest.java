/*
 * Checks how SectionableAdapter, through ModelYear's BookcaseAdapter, maps sections of items onto
 * grid rows. Each section takes ceil(size / cols) rows, and only a section's first row shows its
 * title. Every cell's tag is the item it shows, and cells past the end of a section are invisible.
 * The column count is read from the inflated row layout, so the expected rows follow that layout.
 */
package ru.lanmeren.customUI;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;

import ru.lanmeren.R;
import ru.lanmeren.fragments.ModelYear;

/**
 * The model-year grid: ModelYear's BookcaseAdapter over sections added after the adapter is built.
 */
@RunWith(RobolectricTestRunner.class)
public class SectionableAdapterTest {

    /**
     * Builds a catalogue ModelYear with a name and fixed year and image fields; only the name
     * tells the items apart.
     */
    private static ru.lanmeren.data.ModelYear year(String name) {
        ru.lanmeren.data.ModelYear my = new ru.lanmeren.data.ModelYear();
        my.setName(name);
        my.setYearStart("2005");
        my.setYearEnd("0");
        my.setImage("");
        return my;
    }

    @Test
    public void rowsAndCellsMapToSectionsAndItems() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        LayoutInflater inflater = LayoutInflater.from(activity);
        ArrayList<String> titles = new ArrayList<String>();
        ArrayList<ArrayList<ru.lanmeren.data.ModelYear>> objects = new ArrayList<ArrayList<ru.lanmeren.data.ModelYear>>();
        // BookcaseAdapter is an inner class of the ModelYear fragment, so a fragment instance is
        // needed to create it; it gets the row layout, the header text id, the cell holder id and
        // 0.
        SectionableAdapter adapter = new ModelYear().new BookcaseAdapter(activity, inflater,
                R.layout.model_yaer_title, R.id.text, R.id.bookRow_itemHolder, 0, titles, objects);
        // With empty lists the adapter has no rows.
        assertEquals(0, adapter.getCount());

        // cols is the number of cells in one row of the layout.
        int cols = ((ViewGroup) inflater.inflate(R.layout.model_yaer_title, null)
                .findViewById(R.id.bookRow_itemHolder)).getChildCount();
        // sections arrive after the adapter is built: cols + 1 items, then 1 item
        ArrayList<ru.lanmeren.data.ModelYear> first = new ArrayList<ru.lanmeren.data.ModelYear>();
        for (int i = 0; i <= cols; i++) first.add(year("a" + i));
        ru.lanmeren.data.ModelYear last = year("b");
        titles.addAll(Arrays.asList("Седан", "Универсал"));
        objects.add(first);
        objects.add(new ArrayList<ru.lanmeren.data.ModelYear>(Arrays.asList(last)));
        // The sections go into the same lists the adapter was given, so notifyDataSetChanged is
        // enough for it to see them. With cols 3, the first section's 4 items take rows 0 and 1,
        // and the second section's single item takes row 2, giving 3 rows.
        adapter.notifyDataSetChanged();
        assertEquals(3, adapter.getCount());

        FrameLayout parent = new FrameLayout(activity);
        View row0 = adapter.getView(0, null, parent);
        TextView header = (TextView) row0.findViewById(R.id.text);
        assertEquals(View.VISIBLE, header.getVisibility());
        assertEquals("Седан", header.getText().toString());
        ViewGroup cells0 = (ViewGroup) row0.findViewById(R.id.bookRow_itemHolder);
        // Every cell of a full row carries its item as the tag, in order.
        for (int i = 0; i < cols; i++) assertSame(first.get(i), cells0.getChildAt(i).getTag());

        View row1 = adapter.getView(1, null, parent);
        // Row 1 continues "Седан", so its title is hidden.
        assertEquals(View.GONE, row1.findViewById(R.id.text).getVisibility());
        ViewGroup cells1 = (ViewGroup) row1.findViewById(R.id.bookRow_itemHolder);
        assertSame(first.get(cols), cells1.getChildAt(0).getTag());
        // The cells after the last item stay INVISIBLE, keeping their space; with one column, row
        // 1 has no such cell to check.
        if (cols > 1) assertEquals(View.INVISIBLE, cells1.getChildAt(1).getVisibility());

        View row2 = adapter.getView(2, null, parent);
        assertEquals("Универсал", ((TextView) row2.findViewById(R.id.text)).getText().toString());
        // A new section always starts a new row, so the lone item of "Универсал" sits in the first
        // cell of row 2.
        assertSame(last, ((ViewGroup) row2.findViewById(R.id.bookRow_itemHolder)).getChildAt(0).getTag());
    }
}
