/*
 * Lets each ListView row be dragged left so its front view uncovers a back view, then snaps the
 * row open at minus the back view's width or closed at 0. ACTION_DOWN finds the touched child,
 * closes the row touched before, and caches that row's front, back and alphaBg views in fields
 * that persist between gestures. ACTION_MOVE slides the front view and cross-fades the back view
 * against alphaBg. ACTION_UP picks open or closed by comparing the drag with half the back view's
 * width. The callback's canOpen decides per row whether dragging is allowed, and onOpen/onClose
 * report the outcome.
 */
package ru.lanmeren.customUI.swipeListView;

import android.graphics.Rect;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.AbsListView;
import android.widget.ListView;

import com.nineoldandroids.animation.Animator;
import com.nineoldandroids.animation.AnimatorListenerAdapter;
import com.nineoldandroids.view.ViewHelper;
import com.nineoldandroids.view.ViewPropertyAnimator;

import ru.lanmeren.R;

public class LeftSwipe implements View.OnTouchListener {
	private long mAnimationTime;
	private ListView mListView;
	private OnSwipeListener mCallback;
	private int mSlop;
	private int mMinFlingVelocity;
	private int mMaxFlingVelocity;
	private int mViewWidth = 1;
	View frontView;
	View backView;
	View alphaBg;
	/**
	 * Width of the cached back view, refreshed on every event; it is both the open offset and the
	 * drag limit.
	 */
	int width = 0;
	float posView = 0;
	float posX = 0;
	float posY = 0;
	/**
	 * One flag shared by all rows, describing only the row cached in frontView.
	 */
	boolean isOpen = false;
	/**
	 * Answer from the callback for the current row; false stops ACTION_MOVE and the open branch of
	 * ACTION_UP.
	 */
	boolean isCanOpen = true;
	private boolean mPaused;
	private VelocityTracker mVelocityTracker;
	private float mDownX;
	private boolean mSwiping;
	private int mDownPosition;
	private View mDownView;
	Rect rect = new Rect();
	int[] listViewCoords = new int[2];

	public LeftSwipe(ListView listView, OnSwipeListener callback) {
		ViewConfiguration vc = ViewConfiguration.get(listView.getContext());
		mSlop = vc.getScaledTouchSlop();
		mMinFlingVelocity = vc.getScaledMinimumFlingVelocity();
		mMaxFlingVelocity = vc.getScaledMaximumFlingVelocity();
		mAnimationTime = listView.getContext().getResources()
				.getInteger(android.R.integer.config_shortAnimTime);
		this.mListView = listView;
		mCallback = callback;
	}

	public void setEnabled(boolean enabled) {
		mPaused = !enabled;
	}

	/** Returns an AbsListView.OnScrollListener to be added to the ListView
	 * using ListView.setOnScrollListener(). If a scroll listener is already
	 * assigned, the caller should still pass scroll changes through to this
	 * listener. This will ensure that this listener is paused during list
	 * view scrolling.*/
	public AbsListView.OnScrollListener makeScrollListener() {
		return new AbsListView.OnScrollListener() {
			public void onScrollStateChanged(AbsListView absListView,
					int scrollState) {
				// Only touch-scrolling pauses swiping; the idle and fling states turn it back on.
				setEnabled(scrollState != AbsListView.OnScrollListener.SCROLL_STATE_TOUCH_SCROLL);
			}

			public void onScroll(AbsListView absListView, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
			}
		};
	}

	public boolean onTouch(View view, MotionEvent event) {
		// On the very first ACTION_DOWN no row is cached yet, so width stays 0 until the next
		// event.
		if (backView != null) {
			width = backView.getWidth();
		}
		switch (event.getActionMasked()) {
		case MotionEvent.ACTION_DOWN: {
			if (mPaused) {
				return false;
			}
			if (mVelocityTracker == null) {
				mVelocityTracker = VelocityTracker.obtain();
			} else {
				mVelocityTracker.clear();
			}
			// Raw coordinates are screen-based, while child hit rects use the list's coordinates,
			// so the list's screen origin is subtracted.
			mListView.getLocationOnScreen(listViewCoords);
			int x = (int) event.getRawX() - listViewCoords[0];
			int y = (int) event.getRawY() - listViewCoords[1];

			int childCount = mListView.getChildCount();
			for (int i = 0; i < childCount; i++) {
				View child = mListView.getChildAt(i);
				child.getHitRect(rect);
				if (rect.contains(x, y)) {
					// This runs before mDownView is replaced, so closeItem compares the new
					// position with the previous row's mDownPosition and skips the close when the
					// same row is touched again.
					closeItem(mListView.getPositionForView(child));
					mDownView = child;
					frontView = child.findViewById(R.id.front);
					backView = child.findViewById(R.id.back);
					alphaBg = child.findViewById(R.id.swipeAlphaAnim);
					break;
				}
			}
			if (frontView != null) {
				mDownX = event.getRawX();
				posY = event.getRawY();
				// Dragging continues from where the front view rests, which is -width for an open
				// row.
				posView = ViewHelper.getX(frontView);
				try {
					mDownPosition = mListView.getPositionForView(mDownView);
				} catch (NullPointerException e) {
					e.printStackTrace();
					return false;
				}
				if (mCallback != null)
					isCanOpen = mCallback.canOpen(mDownPosition);
				mVelocityTracker = VelocityTracker.obtain();
				mVelocityTracker.addMovement(event);
			}
			break;
		}

		case MotionEvent.ACTION_UP: {
			if (mVelocityTracker != null) {
				// Where the front view would now sit: finger travel plus its resting x. For
				// example, an open row at -300 dragged 200 px right gives -100.
				float deltaX = event.getRawX() - mDownX + posView;
				boolean dismiss = false;
				boolean dismissRight = false;
				// The drag must exceed half the back view's width, using integer division. For
				// example, width 300 needs more than 150 px.
				if (Math.abs(deltaX) > width / 2) {
					dismiss = true;
					// A closed row dragged to the right is never treated as a dismiss.
					if (!isOpen && deltaX > 0)
						dismiss = false;
					dismissRight = deltaX > 0;
				}
				if (dismiss && isCanOpen) { 

					// An open row released to the right goes back to 0; every other accepted
					// release goes to -width, e.g. -300 for a 300 px back view.
					ViewPropertyAnimator
							.animate(frontView)
							.translationX(
									dismissRight && isOpen ? 0 : -width)
							.setDuration(mAnimationTime).setListener(null);
					if (dismissRight) {
						isOpen = false;
					} else {
						isOpen = true;
						ViewHelper.setAlpha(alphaBg, 0);
					}
					if (mCallback != null && backView != null) {
						if (isOpen)
							mCallback.onOpen(backView, mDownPosition);
						else
							mCallback.onClose(backView, mDownPosition);
					}
				} else {
					// -1 is not a valid adapter position, so the touched row is closed unless
					// mDownPosition is also -1.
					closeItem(-1);
				}
				// With the tracker cleared, later MOVE and UP events are ignored until the next
				// ACTION_DOWN.
				mVelocityTracker = null;
				mSwiping = false;
			}
			break;
		}

		case MotionEvent.ACTION_MOVE: {
			if (mVelocityTracker == null || mPaused || !isCanOpen) {
				break;
			}

			mVelocityTracker.addMovement(event);
			mVelocityTracker.computeCurrentVelocity(1000);

			float deltaX = event.getRawX() - mDownX + posView;
			// Returning false hands the event back when a closed row is pulled right or the front
			// view already sits right of 0.
			if (!isOpen && deltaX > 0 || ViewHelper.getX(frontView) > 0) { 
				return false;
			}
			if (isOpen && frontView != null) {
				System.out.println(width);
			}
			// Clamps the drag so the front view never moves past the back view's full width.
			if (deltaX < -width)
				deltaX = -width;
			System.out.println(width + " " + deltaX);
			// The swipe only starts once the offset passes the touch slop and horizontal travel
			// beats vertical; the cancel event then stops the list's own press and scroll
			// handling.
			if (Math.abs(deltaX) > mSlop) {
				if (Math.abs(event.getRawX() - mDownX) > Math.abs(event
						.getRawY() - posY)) {
					mSwiping = true;
					MotionEvent cancelEvent = MotionEvent.obtain(event);
					cancelEvent
							.setAction(MotionEvent.ACTION_CANCEL
									| (event.getActionIndex() << MotionEvent.ACTION_POINTER_INDEX_SHIFT));
					mListView.onTouchEvent(cancelEvent);
				}
			}

			if (mSwiping) {

				// With f = clamp(1 - 1.5·|dx|/width, 0, 1), alphaBg gets f and the back view gets
				// 1 - f. For width 300 and dx -100, f = 0.5; both views reach their end values at
				// |dx| = 200.
				ViewHelper.setTranslationX(frontView, deltaX);
				if (frontView != null && backView != null)
					ViewHelper.setAlpha(
							backView,
							1 - Math.max(Math.min(1, 1 - (1.5f * Math.abs(deltaX) / width)), 0));
				if (alphaBg != null)
					ViewHelper.setAlpha(alphaBg,
							Math.max(Math.min(1, 1 - (1.5f * Math.abs(deltaX) / width)), 0));
				return true;
			}
			break;
		}

		case MotionEvent.ACTION_CANCEL:
			if (mVelocityTracker != null) {
				mVelocityTracker.recycle();
				mVelocityTracker = null;
			}
			break;
		}

		return true;
	}

	/**
	 * Animates the last touched front view back to 0 and fades alphaBg. Nothing happens when pos
	 * equals mDownPosition.
	 */
	private void closeItem(int pos) { 
		System.out.println(pos + " " + mDownPosition);
		if (frontView != null && pos != mDownPosition) {
			if (mCallback != null && backView != null)
				mCallback.onClose(backView, mDownPosition);
			boolean isOpen = this.isOpen;
			View lastFrontView = frontView;
			// The shared flag is cleared before the animation starts, so isOpen() reports closed
			// right away.
			this.isOpen = false;
			ViewPropertyAnimator.animate(frontView).translationX(0)
					.setDuration(mAnimationTime)
					.setListener(new AnimatorListenerAdapter() {
						@Override
						public void onAnimationEnd(Animator animation) {
						}
					});

			ViewPropertyAnimator.animate(alphaBg).alpha(0).alphaBy(1)
					.setDuration(mAnimationTime).setListener(null);
		}
	}

	/**
	 * canOpen is asked on each ACTION_DOWN that hits a row; onOpen and onClose receive the back
	 * view and the adapter position.
	 */
	public interface OnSwipeListener {
		public void onClose(View view, int pos);

		public void onOpen(View view, int pos);

		public boolean canOpen(int pos);
	}

	public boolean isSwiping() {
		return mSwiping;
	}

	public boolean isOpen() {
		return isOpen;
	}

	public float getPosView() {
		// Gives the distance only, so a fully open row returns width.
		return frontView != null ? Math.abs(ViewHelper.getX(frontView)) : 0;
	}

	private AnimatorListenerAdapter animListener = new AnimatorListenerAdapter() {
		; 

		public void onAnimationEnd(Animator animation) {
			System.out.println("end");
		};

		public void onAnimationStart(Animator animation) {
			System.out.println("start");
		};
	};
}
