// Stand-in for the android-wheel library's text adapter: each item is inflated from a layout and shows getItemText.
package kankan.wheel.widget.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

public abstract class AbstractWheelTextAdapter {

    /** No text view id: the item view itself is the TextView. */
    public static final int NO_RESOURCE = 0;

    private final LayoutInflater mInflater;
    private final int mItemResourceId;
    private int mItemTextResourceId;

    protected AbstractWheelTextAdapter(Context context, int itemResource, int itemTextResource) {
        mInflater = LayoutInflater.from(context);
        mItemResourceId = itemResource;
        mItemTextResourceId = itemTextResource;
    }

    public void setItemTextResource(int itemTextResourceId) {
        mItemTextResourceId = itemTextResourceId;
    }

    public abstract int getItemsCount();

    protected abstract CharSequence getItemText(int index);

    public View getItem(int index, View convertView, ViewGroup parent) {
        if (convertView == null) convertView = mInflater.inflate(mItemResourceId, parent, false);
        View text = mItemTextResourceId == NO_RESOURCE ? convertView : convertView.findViewById(mItemTextResourceId);
        ((TextView) text).setText(getItemText(index));
        return convertView;
    }
}
