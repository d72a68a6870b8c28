package ru.lanmeren.customUI;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import java.util.ArrayList;

import ru.lanmeren.R;
import ru.lanmeren.data.Offer;
import ru.lanmeren.utility.Constants;
import ru.lanmeren.utility.TempData;
import ru.lanmeren.utility.Utility;

/**
 * Offer list rows. Offers with id "-1" and "-2" are the "Premium" and "Объявления" section headers
 * (OfferList adds them). An offer whose id is in the stored favourites text {"izbn":["id",...]} is
 * marked with the favourite icon.
 */
public class OfferAdapter extends ArrayAdapter<Offer> {
    private LayoutInflater mInflater;
    private String mIzbn;

    /**
     * Told when an offer is added to or removed from the favourites.
     */
    public interface OnAddIzbn {
        void add(String id);

        void remove(String id);
    }

    public OfferAdapter(Context context, ArrayList<Offer> offers, String izbn) {
        super(context, R.layout.offer_item, offers);
        mInflater = LayoutInflater.from(context);
        mIzbn = izbn;
    }

    public void setIzbn(String izbn) {
        mIzbn = izbn;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = convertView != null ? convertView : mInflater.inflate(R.layout.offer_item, parent, false);
        Offer o = getItem(position);
        boolean isHeader = o.getId().equals("-1") || o.getId().equals("-2");
        TextView header = (TextView) view.findViewById(R.id.offerItemHeader);
        header.setVisibility(isHeader ? View.VISIBLE : View.GONE);
        view.findViewById(R.id.offerItemBody).setVisibility(isHeader ? View.GONE : View.VISIBLE);
        if (isHeader) {
            header.setText(o.getName());
            return view;
        }

        ((TextView) view.findViewById(R.id.offerItemName)).setText(o.getBrandName() + " " + o.getName());
        ((TextView) view.findViewById(R.id.offerItemPrice)).setText(Utility.insertSpace(o.getRealprice()) + " р.");
        // e.g. "2008 г., 125 000 км, Москва"; "null" values are left out
        StringBuilder info = new StringBuilder(o.getYear() + " г.");
        if (!"null".equals(o.getRun())) info.append(", ").append(Utility.insertSpace(o.getRun())).append(" км");
        if (!"null".equals(o.getCity())) info.append(", ").append(o.getCity());
        ((TextView) view.findViewById(R.id.offerItemInfo)).setText(info);
        view.findViewById(R.id.offerItemIzbn).setVisibility(
                mIzbn.contains("\"" + o.getId() + "\"") ? View.VISIBLE : View.GONE);

        showPhoto(view, R.id.offerItemPhoto, o.getPhoto(), Constants.getServerUrl() + "stuff/oi/");
        return view;
    }

    /**
     * Loads base + name into the row's image with its spinner, or shows the empty picture when
     * there is no name ("null" or empty).
     */
    static void showPhoto(View row, int imageId, String name, String base) {
        ImageView photo = (ImageView) row.findViewById(imageId);
        final ProgressBar progress = (ProgressBar) row.findViewById(R.id.progressBarImage);
        if (name == null || name.equals("null") || name.equals("")) {
            progress.setVisibility(View.GONE);
            photo.setImageResource(R.drawable.empty_opinion);
        } else {
            progress.setVisibility(View.VISIBLE);
            TempData.getInstance(row.getContext()).loadImage(photo, base + name, new TempData.OnLoadCompleteInterface() {
                @Override
                public void OnLoadComplete() {
                    progress.setVisibility(View.GONE);
                }
            });
        }
    }
}
