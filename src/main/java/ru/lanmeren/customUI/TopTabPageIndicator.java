/*
 * Builds one bold TextView tab per pager page in a horizontal LinearLayout and registers itself as
 * a page change listener on the pager. Tapping a tab sets the pager's page. The resulting
 * onPageSelected recolours the tabs and scrolls the strip to centre the chosen one. All three
 * pager callbacks are passed on to the one optional listener.
 */
package ru.lanmeren.customUI;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * A strip of tabs titled with the pager adapter's page titles. A tap selects its page, and the
 * current page's tab is highlighted. Page changes are forwarded to the listener given to
 * setOnPageChangeListener, whether it was set before or after setViewPager.
 */
public class TopTabPageIndicator extends HorizontalScrollView implements ViewPager.OnPageChangeListener {
    private final LinearLayout mTabs;
    private ViewPager mViewPager;
    private ViewPager.OnPageChangeListener mListener;

    public TopTabPageIndicator(Context context, AttributeSet attrs) {
        super(context, attrs);
        setHorizontalScrollBarEnabled(false);
        // With fill viewport, a few tabs stretch across the full width through their weights,
        // while many tabs simply scroll.
        setFillViewport(true);
        setBackgroundColor(Color.parseColor("#30363b"));
        mTabs = new LinearLayout(context);
        addView(mTabs, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT));
    }

    public void setViewPager(ViewPager viewPager) {
        mViewPager = viewPager;
        viewPager.addOnPageChangeListener(this);
        // Removes tabs built for an earlier call, so a second call rebuilds the strip instead of
        // adding to it.
        mTabs.removeAllViews();
        // The pager needs its adapter before this call: the count and the titles are read at once.
        PagerAdapter adapter = viewPager.getAdapter();
        int padding = (int) (12 * getResources().getDisplayMetrics().density);
        for (int i = 0; i < adapter.getCount(); i++) {
            // A final copy of the index for the click listener to capture.
            final int page = i;
            TextView tab = new TextView(getContext());
            tab.setText(adapter.getPageTitle(i));
            tab.setGravity(Gravity.CENTER);
            tab.setTypeface(Typeface.DEFAULT_BOLD);
            tab.setPadding(padding, padding, padding, padding);
            tab.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    mViewPager.setCurrentItem(page);
                }
            });
            mTabs.addView(tab, new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT, 1));
        }
        // Highlights the current page directly, because onPageSelected does not fire for the page
        // already showing.
        select(viewPager.getCurrentItem());
    }

    public void setOnPageChangeListener(ViewPager.OnPageChangeListener listener) {
        mListener = listener;
    }

    private void select(int page) {
        for (int i = 0; i < mTabs.getChildCount(); i++) {
            TextView tab = (TextView) mTabs.getChildAt(i);
            // The current tab gets white text on the lighter band; the others get grey text on a
            // transparent background.
            tab.setTextColor(i == page ? Color.WHITE : Color.parseColor("#a0a6ab"));
            tab.setBackgroundColor(i == page ? Color.parseColor("#4c565e") : Color.TRANSPARENT);
        }
        View tab = mTabs.getChildAt(page);
        // Centres the tab: a 200 px tab at left 900 in a 600 px strip scrolls to 700.
        // HorizontalScrollView limits the target to its range. The tab is null when page has no
        // tab.
        if (tab != null) smoothScrollTo(tab.getLeft() - (getWidth() - tab.getWidth()) / 2, 0);
    }

    @Override
    public void onPageSelected(int position) {
        select(position);
        if (mListener != null) mListener.onPageSelected(position);
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        if (mListener != null) mListener.onPageScrolled(position, positionOffset, positionOffsetPixels);
    }

    @Override
    public void onPageScrollStateChanged(int state) {
        if (mListener != null) mListener.onPageScrollStateChanged(state);
    }
}
