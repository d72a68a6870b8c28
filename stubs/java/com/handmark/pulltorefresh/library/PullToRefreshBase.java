// Stand-in for the Android-PullToRefresh library's base view: a label bar over a list; pulling the list down at its top refreshes.
package com.handmark.pulltorefresh.library;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.ViewConfiguration;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.TextView;

public abstract class PullToRefreshBase<T extends AbsListView> extends LinearLayout implements ILoadingLayout {

    /**
     * The real library's listener has only onRefresh; onCompleted is this stub's own.
     */
    public interface OnRefreshListener<V extends AbsListView> {
        void onRefresh(PullToRefreshBase<V> refreshView);

        /** Called by onRefreshComplete() when it ends a running refresh. */
        void onCompleted();
    }

    private final T mRefreshableView;
    private final TextView mHeader;
    private final int mTouchSlop;
    private final int mThreshold;
    private CharSequence mPullLabel = "Потяните, чтобы обновить";
    private CharSequence mReleaseLabel = "Отпустите, чтобы обновить";
    private CharSequence mRefreshingLabel = "Обновление…";
    private OnRefreshListener<T> mListener;
    private boolean mRefreshing;
    private float mDownY;

    public PullToRefreshBase(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        // The layout's list attributes (padding, columns, divider...) go to the wrapped list.
        setPadding(0, 0, 0, 0);
        float density = getResources().getDisplayMetrics().density;
        mThreshold = (int) (60 * density);
        mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        // A plain text bar with no arrow, spinner or slide animation, unlike the real library's
        // loading layout.
        mHeader = new TextView(context);
        mHeader.setGravity(Gravity.CENTER);
        mHeader.setPadding(0, (int) (12 * density), 0, (int) (12 * density));
        mHeader.setVisibility(GONE);
        addView(mHeader, LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        mRefreshableView = createRefreshableView(context, attrs);
        mRefreshableView.setId(android.R.id.list);
        mRefreshableView.setVisibility(VISIBLE);
        addView(mRefreshableView, new LayoutParams(LayoutParams.MATCH_PARENT, 0, 1));
    }

    protected abstract T createRefreshableView(Context context, AttributeSet attrs);

    public T getRefreshableView() {
        return mRefreshableView;
    }

    /**
     * Returns the view itself, so labels set here change this single header; the real proxy
     * forwards them to its loading layouts.
     */
    public ILoadingLayout getLoadingLayoutProxy() {
        return this;
    }

    @Override
    public void setPullLabel(CharSequence pullLabel) {
        mPullLabel = pullLabel;
    }

    @Override
    public void setRefreshingLabel(CharSequence refreshingLabel) {
        mRefreshingLabel = refreshingLabel;
    }

    @Override
    public void setReleaseLabel(CharSequence releaseLabel) {
        mReleaseLabel = releaseLabel;
    }

    public void setOnRefreshListener(OnRefreshListener<T> listener) {
        mListener = listener;
    }

    public void setAdapter(ListAdapter adapter) {
        mRefreshableView.setAdapter(adapter);
    }

    public void setOnScrollListener(AbsListView.OnScrollListener listener) {
        mRefreshableView.setOnScrollListener(listener);
    }

    public void setOnItemClickListener(AdapterView.OnItemClickListener listener) {
        mRefreshableView.setOnItemClickListener(listener);
    }

    /** Ends a running refresh and then calls onCompleted(); does nothing when none runs. */
    public void onRefreshComplete() {
        if (!mRefreshing) return;
        mRefreshing = false;
        mHeader.setVisibility(GONE);
        if (mListener != null) mListener.onCompleted();
    }

    private boolean isAtTop() {
        return mRefreshableView.getChildCount() == 0 || mRefreshableView.getFirstVisiblePosition() == 0
                && mRefreshableView.getChildAt(0).getTop() >= mRefreshableView.getPaddingTop();
    }

    private void showHeader(CharSequence label) {
        mHeader.setText(label);
        mHeader.setVisibility(VISIBLE);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (ev.getActionMasked() == MotionEvent.ACTION_DOWN) mDownY = ev.getY();
        return ev.getActionMasked() == MotionEvent.ACTION_MOVE && !mRefreshing && isAtTop()
                && ev.getY() - mDownY > mTouchSlop;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        float dy = ev.getY() - mDownY;
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mDownY = ev.getY();
                return !mRefreshing && isAtTop();
            case MotionEvent.ACTION_MOVE:
                if (!mRefreshing) showHeader(dy > mThreshold ? mReleaseLabel : mPullLabel);
                return true;
            case MotionEvent.ACTION_UP:
                if (!mRefreshing && dy > mThreshold) {
                    mRefreshing = true;
                    showHeader(mRefreshingLabel);
                    if (mListener != null) mListener.onRefresh(this);
                    return true;
                }
                // released too early: no refresh
            case MotionEvent.ACTION_CANCEL:
                if (!mRefreshing) mHeader.setVisibility(GONE);
        }
        return true;
    }
}
