// Stand-in for the SlidingMenu library's menu: the behind view lies under the content, which slides right to show it.
package com.jeremyfeinstein.slidingmenu.lib;

import android.content.Context;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;

public class SlidingMenu extends FrameLayout {

    public static final int TOUCHMODE_MARGIN = 0;
    public static final int TOUCHMODE_FULLSCREEN = 1;
    public static final int LEFT = 0;

    public interface OnOpenListener {
        void onOpen();
    }

    public interface OnCloseListener {
        void onClose();
    }

    private final FrameLayout mBehind;
    private final FrameLayout mAbove;
    private final int mTouchSlop;
    private final int mMargin;
    private int mBehindOffset;
    private int mTouchModeAbove = TOUCHMODE_MARGIN;
    private int mTouchModeBehind = TOUCHMODE_MARGIN;
    private int mMode = LEFT;
    private float mFadeDegree;
    private boolean mSlidingEnabled = true;
    private boolean mShowing;
    private boolean mDragging;
    private float mDownX;
    private float mDownY;
    private OnOpenListener mOpenListener;
    private OnCloseListener mCloseListener;

    public SlidingMenu(Context context) {
        super(context);
        mBehind = new FrameLayout(context);
        mAbove = new FrameLayout(context);
        addView(mBehind);
        addView(mAbove);
        mBehind.setVisibility(INVISIBLE);
        mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        mMargin = (int) (48 * getResources().getDisplayMetrics().density);
    }

    public void setMenu(View view) {
        mBehind.removeAllViews();
        mBehind.addView(view);
    }

    public void setContent(View view) {
        mAbove.removeAllViews();
        mAbove.addView(view);
    }

    /** The content keeps this many px on screen while the menu is open; the menu fills the rest. */
    public void setBehindOffset(int offset) {
        mBehindOffset = offset;
        ((LayoutParams) mBehind.getLayoutParams()).rightMargin = offset;
        mBehind.requestLayout();
    }

    public void setFadeDegree(float degree) {
        mFadeDegree = degree;
    }

    public void setSlidingEnabled(boolean enabled) {
        mSlidingEnabled = enabled;
    }

    public void setTouchModeAbove(int mode) {
        mTouchModeAbove = mode;
    }

    public void setTouchModeBehind(int mode) {
        mTouchModeBehind = mode;
    }

    public void setMode(int mode) {
        mMode = mode;
    }

    public void setOnOpenListener(OnOpenListener listener) {
        mOpenListener = listener;
    }

    public void setOnCloseListener(OnCloseListener listener) {
        mCloseListener = listener;
    }

    public boolean isMenuShowing() {
        return mShowing;
    }

    public void toggle() {
        if (mShowing) showContent();
        else showMenu();
    }

    /**
     * Jumps open at once with no slide, unlike the real menu, which animates the opening.
     */
    public void showMenu() {
        boolean changed = !mShowing;
        mShowing = true;
        setOffset(openOffset());
        if (changed && mOpenListener != null) mOpenListener.onOpen();
    }

    /**
     * Also jumps shut at once; the real menu animates closing.
     */
    public void showContent() {
        boolean changed = mShowing;
        mShowing = false;
        setOffset(0);
        if (changed && mCloseListener != null) mCloseListener.onClose();
    }

    private int openOffset() {
        return Math.max(getWidth() - mBehindOffset, 0);
    }

    /** Shifts the content by x px (0 closed, openOffset() open), dimming the menu by the fade degree on the way. */
    private void setOffset(float x) {
        int open = openOffset();
        mAbove.setTranslationX(mMode == LEFT ? x : -x);
        mBehind.setVisibility(mShowing || x > 0 ? VISIBLE : INVISIBLE);
        // Fades by lowering the menu's alpha; the real library instead draws a dark overlay over
        // the menu.
        mBehind.setAlpha(open == 0 ? 1 : 1 - mFadeDegree * (1 - x / open));
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        if (!mDragging) setOffset(mShowing ? openOffset() : 0);
    }

    /** A closed menu is dragged open from the margin or anywhere (touch mode above); an open one closes from the content strip or anywhere (behind). */
    private boolean inTouchArea(float x) {
        if (mShowing) return mTouchModeBehind == TOUCHMODE_FULLSCREEN || x >= openOffset();
        return mTouchModeAbove == TOUCHMODE_FULLSCREEN || x <= mMargin;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (!mSlidingEnabled) return false;
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mDownX = ev.getX();
                mDownY = ev.getY();
                mDragging = false;
                // While open, the visible strip of content only closes the menu.
                return mShowing && mDownX >= openOffset();
            case MotionEvent.ACTION_MOVE:
                float dx = Math.abs(ev.getX() - mDownX);
                mDragging = inTouchArea(mDownX) && dx > mTouchSlop && dx > Math.abs(ev.getY() - mDownY);
                return mDragging;
        }
        return false;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (!mSlidingEnabled) return false;
        float x = (mShowing ? openOffset() : 0) + ev.getX() - mDownX;
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mDownX = ev.getX();
                mDownY = ev.getY();
                mDragging = false;
                return inTouchArea(mDownX);
            case MotionEvent.ACTION_MOVE:
                if (Math.abs(ev.getX() - mDownX) > mTouchSlop) mDragging = true;
                if (mDragging) setOffset(Math.max(0, Math.min(x, openOffset())));
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // A drag settles on the nearer side; a tap (on the open menu's content strip) closes.
                boolean open = mDragging ? x > openOffset() / 2f : mShowing && ev.getActionMasked() == MotionEvent.ACTION_CANCEL;
                mDragging = false;
                if (open) showMenu();
                else showContent();
                return true;
        }
        return true;
    }
}
