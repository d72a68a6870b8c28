/*
 * Builds a white popup list of strings sized to fit its items. create inflates the list layout and
 * attaches the adapter and click listener. It then measures every row once to choose the popup's
 * width and height, and returns the popup without showing it.
 */
package ru.lanmeren.customUI;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import ru.lanmeren.R;
import ru.lanmeren.utility.Utility;

public class DropDownMenu extends PopupWindow {
    /**
     * Minimum popup width in dp; create converts it to pixels.
     */
    private static final int MIN_WIDTH = 250;

    public DropDownMenu(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public DropDownMenu(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public DropDownMenu(Context context) {
        super(context);
    }

    /**
     * Used by create to wrap the inflated layout as the popup's content.
     */
    private DropDownMenu(View dropDownView) {
        super(dropDownView);
    }

    public static DropDownMenu create(Activity activity, ArrayList<String> values, int headerOffset, AdapterView.OnItemClickListener onItemSelectedListener) {
        final LayoutInflater inflater = LayoutInflater.from(activity);
        final PopupAdapter adapter = new PopupAdapter(activity, values);
        final View dropDownView = inflater.inflate(R.layout.drod_down_layout, null);
        ListView dropDownListView = (ListView) dropDownView.findViewById(R.id.dropDownListView);
        dropDownListView.setOnItemClickListener(onItemSelectedListener);
        dropDownListView.setAdapter(adapter);
        final DropDownMenu result = new DropDownMenu(dropDownView);
        // The popup is focusable and touchable outside, and it has a background set, so a tap
        // outside the popup dismisses it.
        result.setFocusable(true);
        result.setOutsideTouchable(true);
        result.setBackgroundDrawable(new ColorDrawable(Color.WHITE));
        int totalHeight = 0;
        int maxWidth = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, MIN_WIDTH, activity.getResources().getDisplayMetrics());
        for (int i = 0; i < adapter.getCount(); i++) {
            View listItem = adapter.getView(i, null, dropDownListView);
            // measure(0, 0) passes UNSPECIFIED specs, which gives each row its natural size. Every
            // row is inflated fresh here because convertView is null.
            listItem.measure(0, 0);
            totalHeight += listItem.getMeasuredHeight();
            totalHeight += dropDownListView.getDividerHeight();
            if (maxWidth < listItem.getMeasuredWidth()) {
                // Width grows past the 250 dp floor only for a wider row, plus 6 px. At density 2
                // the floor is 500 px, and a 540 px row makes the width 546.
                maxWidth = listItem.getMeasuredWidth() + 6;
            }
        }
        // The available room is the x value of the display size minus headerOffset, and the summed
        // row height is cut down to it.
        final int elapsedHeight = Utility.getDisplaySize(activity).x - headerOffset;
        totalHeight = totalHeight <= elapsedHeight ? totalHeight : elapsedHeight;
        // Stores the computed width and height as the popup's size.
        result.update(0, 0, maxWidth, totalHeight);
        return result;
    }

    private static class PopupAdapter extends ArrayAdapter<String> {
        private final LayoutInflater inflater;

        public PopupAdapter(Context context, List<String> objects) {
            super(context, R.layout.drop_down_item, objects);
            inflater = LayoutInflater.from(context);
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            View result = convertView;
            final DropDownHolder holder;
            // Rows are recycled through a holder kept in the view's tag, so findViewById runs only
            // once per inflated row.
            if (result == null) {
                result = inflater.inflate(R.layout.drop_down_item, null);
                holder = new DropDownHolder();
                holder.dropDownTextView = (TextView) result.findViewById(R.id.dropDownItemTextView);
                result.setTag(holder);
            } else {
                holder = (DropDownHolder) result.getTag();
            }
            final String text = getItem(position);
            // A null item keeps whatever text a recycled row already shows.
            if (text != null) {
                holder.dropDownTextView.setText(text);
            }

            return result;
        }

        private static class DropDownHolder {
            TextView dropDownTextView;
        }
    }
}
