package ru.lanmeren.customUI;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

/**
 * Shows sectioned data as a grid inside a ListView. Each list row is the row layout: a header
 * TextView, shown on the first row of a section only, and an item holder whose child views are the
 * cells of that row. Each section starts a new row; the unused cells of its last row are hidden.
 * With 2 cells per row and sections of 3 and 1 items there are 3 rows: [0 1], [2 -], [3 -].
 * The section count is read on every call, so sections may be added after construction.
 */
public abstract class SectionableAdapter extends BaseAdapter {
    private final LayoutInflater inflater;
    private final int rowLayoutID, headerID, itemHolderID;
    private final int colCount;

    public SectionableAdapter(LayoutInflater inflater, int rowLayoutID, int headerID, int itemHolderID,
                              int resizeMode, int sectionsCount) {
        this.inflater = inflater;
        this.rowLayoutID = rowLayoutID;
        this.headerID = headerID;
        this.itemHolderID = itemHolderID;
        colCount = ((ViewGroup) inflater.inflate(rowLayoutID, null).findViewById(itemHolderID)).getChildCount();
    }

    public abstract Object getItem(int position);

    protected abstract int getDataCount();

    protected abstract int getSectionsCount();

    protected abstract int getCountInSection(int index);

    /**
     * The section of a data position.
     */
    protected abstract int getTypeFor(int position);

    protected abstract String getHeaderForSection(int section);

    /**
     * Fills one cell with the data item at the given position over all sections.
     */
    protected abstract void bindView(View cell, int position);

    private int rowsInSection(int section) {
        return (getCountInSection(section) + colCount - 1) / colCount;
    }

    @Override
    public int getCount() {
        int rows = 0;
        for (int s = 0; s < getSectionsCount(); s++) rows += rowsInSection(s);
        return rows;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        int section = 0, first = 0, row = position;
        while (row >= rowsInSection(section)) {
            row -= rowsInSection(section);
            first += getCountInSection(section);
            section++;
        }
        View view = convertView != null ? convertView : inflater.inflate(rowLayoutID, parent, false);
        TextView header = (TextView) view.findViewById(headerID);
        header.setText(getHeaderForSection(section));
        header.setVisibility(row == 0 ? View.VISIBLE : View.GONE);
        ViewGroup holder = (ViewGroup) view.findViewById(itemHolderID);
        for (int i = 0; i < colCount; i++) {
            int index = row * colCount + i;
            View cell = holder.getChildAt(i);
            if (index < getCountInSection(section)) {
                cell.setVisibility(View.VISIBLE);
                bindView(cell, first + index);
            } else {
                cell.setVisibility(View.INVISIBLE);
            }
        }
        return view;
    }
}
