/*
 * View pager that also feeds its touches to a LeftSwipe on a ListView and blocks paging based on
 * it. Once setListView has been called, each intercepted or handled touch goes to the LeftSwipe
 * first. Paging is then allowed only while getPosView() is below 1.
 */
package ru.lanmeren.customUI;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ListView;

import ru.lanmeren.customUI.swipeListView.LeftSwipe;

public class MyViewPager extends ViewPager {
    ListView mListView;
    LeftSwipe mSwipe;
    private boolean canSwipe = true;

    public MyViewPager(Context context) {
        super(context);
    }

    public MyViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if(mListView != null) {
            mSwipe.onTouch(mListView, ev);
            System.out.println("test " + mSwipe.getPosView());
            canSwipe = mSwipe.getPosView() < 1;
        }
        // When paging is blocked, false is returned, so the pager neither intercepts nor consumes
        // the event.
        return canSwipe ? super.onInterceptTouchEvent(ev) : false;

    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if(mListView != null){
            mSwipe.onTouch(mListView, ev);
            canSwipe = mSwipe.getPosView() < 1;
        }
        return canSwipe ? super.onTouchEvent(ev) : false;
    }

    /**
     * Sets the flag directly. If a list is linked, the next touch recomputes it.
     */
    public void setCanSwipe(boolean v){
        System.out.println(v);
        canSwipe = v;
    }

    public void setListView(LeftSwipe ls, ListView lv){
        mSwipe = ls;
        mListView = lv;
    }
}
