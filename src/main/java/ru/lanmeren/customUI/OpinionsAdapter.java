/*
 * Binds each Opinion to a card inflated from one layout. Mode 0 turns the card into a horizontal
 * row with a fixed-size photo frame; any other mode keeps the card as inflated. Text lines are
 * built from the opinion's fields, and the photo is loaded through OfferAdapter.showPhoto with
 * this adapter's own base URL.
 */
package ru.lanmeren.customUI;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;

import ru.lanmeren.R;
import ru.lanmeren.activity.Root;
import ru.lanmeren.data.Opinion;
import ru.lanmeren.utility.Utility;

/**
 * Opinion cards: mode 1 is a grid card with the photo on top, mode 0 a list row with the photo at the left.
 */
public class OpinionsAdapter extends ArrayAdapter<Opinion> {
    private LayoutInflater mInflater;
    private int mode;

    public OpinionsAdapter(Root root, ArrayList<Opinion> opinions, int mode) {
        super(root, R.layout.opinion_item, opinions);
        mInflater = LayoutInflater.from(root);
        this.mode = mode;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = convertView;
        if (view == null) {
            view = mInflater.inflate(R.layout.opinion_item, parent, false);
            // The layout change is made only when a view is freshly inflated. Recycled views
            // already carry it, since one adapter has a single mode.
            if (mode == 0) {
                // The frame is 100 dp wide with a 4:3 ratio: at density 2 that is 200 by 150 px.
                int size = (int) (100 * getContext().getResources().getDisplayMetrics().density);
                ((LinearLayout) view).setOrientation(LinearLayout.HORIZONTAL);
                view.findViewById(R.id.opinionPhotoFrame).setLayoutParams(new LinearLayout.LayoutParams(size, size * 3 / 4));
            }
        }
        Opinion o = getItem(position);

        // as in Advices: the model name stands in for a "null" name, e.g. "BMW X5 (2008)"
        ((TextView) view.findViewById(R.id.opinionCar)).setText(o.getBrandName() + " "
                + (o.getName().equals("null") ? o.getModelName() : o.getName()) + " (" + o.getYear() + ")");
        ((TextView) view.findViewById(R.id.opinionTitle)).setText(o.getTitle());
        // e.g. "ivan, 05.03.14, 12 комментариев +3"
        StringBuilder info = new StringBuilder(o.getNick().equals("null") ? o.getUsername() : o.getNick());
        // The date and the vote count are skipped when null. The nick and the name are compared
        // with the text "null" instead.
        if (o.getListDate() != null) info.append(", ").append(o.getListDate());
        info.append(", ").append(o.getComments()).append(" ")
                .append(Utility.pluralForm(o.getComments(), "комментарий", "комментария", "комментариев"));
        if (o.getHighcount() != null) info.append(" +").append(o.getHighcount());
        ((TextView) view.findViewById(R.id.opinionInfo)).setText(info);

        // The photo name is appended to this base URL, the same way OfferAdapter joins its own
        // base.
        OfferAdapter.showPhoto(view, R.id.opinionPhoto, o.getPhoto(), "http://car-reviews.example/stuff/garage/");
        return view;
    }
}
