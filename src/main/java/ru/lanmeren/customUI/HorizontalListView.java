/*
 * Places every adapter view side by side in one row and scrolls the row with the view's own scroll
 * offset. fill() rebuilds all children when the adapter is set or reports a change. onLayout
 * places them and records the furthest scroll. Every touch event goes to a gesture detector, which
 * turns drags into direct scrolls and flings into a Scroller animation that computeScroll advances
 * each frame.
 */
package ru.lanmeren.customUI;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListAdapter;
import android.widget.Scroller;

/**
 * A horizontal strip of all the adapter's views, scrolled by drag and fling. A tap on a view fires
 * the OnItemClickListener with its position.
 */
public class HorizontalListView extends AdapterView<ListAdapter> {
    private ListAdapter mAdapter;
    /**
     * Largest scrollX allowed: the total child width minus the view width, never below 0. onLayout
     * sets it; clamp and fling read it.
     */
    private int mMaxX = 0;
    private final Scroller mScroller;
    private final GestureDetector mGesture;
    private final DataSetObserver mObserver = new DataSetObserver() {
        @Override
        public void onChanged() {
            fill();
        }

        @Override
        public void onInvalidated() {
            fill();
        }
    };

    public HorizontalListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mScroller = new Scroller(context);
        mGesture = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onDown(MotionEvent e) {
                // A new touch stops any fling, so a drag starts from where the row stands.
                mScroller.forceFinished(true);
                return true;
            }

            @Override
            public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
                // Stops a scrolling parent from taking over the gesture once any drag begins.
                getParent().requestDisallowInterceptTouchEvent(true);
                // distanceX is the old finger x minus the new one. A 30 px drag to the left from
                // scrollX 100 gives 130, which is then clamped to 0..mMaxX.
                scrollTo(clamp(getScrollX() + (int) distanceX), 0);
                return true;
            }

            @Override
            public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
                // Velocity is negated because content moves against the finger. The fling stays
                // within 0..mMaxX, and computeScroll runs it after postInvalidate.
                mScroller.fling(getScrollX(), 0, (int) -velocityX, 0, 0, mMaxX, 0, 0);
                postInvalidate();
                return true;
            }

            @Override
            public boolean onSingleTapUp(MotionEvent e) {
                // Adding scrollX gives content coordinates, where the children were laid out. A
                // tap at x 50 with scrollX 200 lands at 250, inside a child spanning 200 to 300.
                int x = (int) e.getX() + getScrollX();
                for (int i = 0; i < getChildCount(); i++) {
                    View child = getChildAt(i);
                    if (x >= child.getLeft() && x < child.getRight()) {
                        // The child index serves as the adapter position; fill adds one child per
                        // item, in order.
                        performItemClick(child, i, mAdapter.getItemId(i));
                        return true;
                    }
                }
                return false;
            }
        });
    }

    @Override
    public ListAdapter getAdapter() {
        return mAdapter;
    }

    @Override
    public void setAdapter(ListAdapter adapter) {
        // Detaches from the old adapter so its changes stop refilling this view.
        if (mAdapter != null) mAdapter.unregisterDataSetObserver(mObserver);
        mAdapter = adapter;
        mAdapter.registerDataSetObserver(mObserver);
        fill();
    }

    private void fill() {
        // Each change drops all children and asks for new views with a null convertView, so no
        // view is reused.
        removeAllViewsInLayout();
        for (int i = 0; i < mAdapter.getCount(); i++) {
            addViewInLayout(mAdapter.getView(i, null, this), -1, generateDefaultLayoutParams(), true);
        }
        // Resets to the start, since the old offset may lie past the new content.
        scrollTo(0, 0);
        requestLayout();
        invalidate();
    }

    private int clamp(int x) {
        return Math.max(0, Math.min(mMaxX, x));
    }

    @Override
    public View getSelectedView() {
        return null;
    }

    @Override
    public void setSelection(int position) {
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int height = 0;
        // Children may grow up to the parent's height, or to any height when the parent sets no
        // limit.
        int childHeightSpec = MeasureSpec.getMode(heightMeasureSpec) == MeasureSpec.UNSPECIFIED ? heightMeasureSpec
                : MeasureSpec.makeMeasureSpec(MeasureSpec.getSize(heightMeasureSpec), MeasureSpec.AT_MOST);
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            // An unspecified width lets each child take its natural width. The row's height is
            // that of its tallest child.
            child.measure(MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED), childHeightSpec);
            height = Math.max(height, child.getMeasuredHeight());
        }
        setMeasuredDimension(MeasureSpec.getSize(widthMeasureSpec), resolveSize(height, heightMeasureSpec));
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        int x = 0;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            // Content coordinates start at x 0. Scrolling shifts the whole row rather than laying
            // it out again.
            child.layout(x, 0, x + child.getMeasuredWidth(), child.getMeasuredHeight());
            x += child.getMeasuredWidth();
        }
        // Children totalling 900 px in a 400 px wide view give mMaxX 500. Content narrower than
        // the view gives 0.
        mMaxX = Math.max(0, x - (right - left));
        // Pulls the offset back into range when the content shrank or the view widened.
        scrollTo(clamp(getScrollX()), 0);
    }

    @Override
    public void computeScroll() {
        if (mScroller.computeScrollOffset()) {
            scrollTo(clamp(mScroller.getCurrX()), 0);
            postInvalidate();
        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // The detector sees each event before the children do, so drags and taps work even over
        // clickable children. The event counts as handled if either side took it.
        boolean handled = mGesture.onTouchEvent(ev);
        return super.dispatchTouchEvent(ev) || handled;
    }
}
