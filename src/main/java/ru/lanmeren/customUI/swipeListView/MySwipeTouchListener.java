/*
 * Lets a ListView row's front view slide left or right over a back view, with the open positions
 * set by offsets measured from the row. ACTION_DOWN hit-tests only enabled rows whose view type is
 * not negative, closes the previously touched row, and caches that row's views and offsets.
 * ACTION_MOVE declares a swipe when horizontal velocity beats vertical, cancels the list's own
 * handling, and drags the front view through move(). ACTION_UP picks open or close from a fling
 * velocity band or from distance, then generateAnimate snaps the view. The OnOpenListener gates
 * each row with canOpen and hears opens and closes; the front and back view ids must be set before
 * touches arrive.
 */
package ru.lanmeren.customUI.swipeListView;

import android.graphics.Rect;
import android.support.v4.view.MotionEventCompat;
import android.util.Log;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.widget.ListView;

import com.nineoldandroids.animation.Animator;
import com.nineoldandroids.view.ViewHelper;
import com.nineoldandroids.view.ViewPropertyAnimator;

import ru.lanmeren.R;

public class MySwipeTouchListener implements View.OnTouchListener {

	OnOpenListener onOpenListener;
	ListView swipeListView;
	int swipeMode = -1;
	/**
	 * Stays INVALID_POSITION until a swipeable row is touched; MOVE and UP ignore events while it
	 * is invalid.
	 */
	int downPosition = ListView.INVALID_POSITION;

	View parentView;
	int frontViewID;
	View frontView;

	int backViewID;
	View backView;

	// Fixed properties
	int leftOffset;
	int rightOffset;
	int viewWidth;
	Rect rect = new Rect();
	boolean isOpened = false;
	boolean isRight = true;

	boolean paused;
	float downX = 0;
	float downY = 0;
	float posViewOnDown;
	boolean swiping;
	boolean swipingRight;
	VelocityTracker velocityTracker;
	boolean swipeActionLeft, swipeActionRight;
	boolean isCanOpen=true;
	boolean swapRight;

	// Constants
	static final int SWIPE_MODE_LEFT = 1;
	static final int SWIPE_MODE_RIGHT = 2;

	public MySwipeTouchListener(View swipeListView) {
		this.swipeListView = (ListView) swipeListView;
	}

	public void setOnOpenListener(OnOpenListener onOpenListener) {
		this.onOpenListener = onOpenListener;
	}

	public void setFrontView(int resId) {
		frontViewID = resId;
	}

	public void setLeftOffset(int leftOffset) {
		this.leftOffset = leftOffset;
	}

	public void setRightOffset(int rightOffset) {
		this.rightOffset = rightOffset;
	}

	public void setBackView(int resId) {
		backViewID = resId;
	}

	private void setBackView(View backView) {
		this.backView = backView;
	}

	private void setParentView(View parentView) {
		this.parentView = parentView;
		// Recomputed on every ACTION_DOWN, which overwrites values from setLeftOffset and
		// setRightOffset. For example, a swipeLeft view 120 px wide gives offsets of 150 on both
		// sides.
		leftOffset = parentView.findViewById(R.id.swipeLeft)
				.getMeasuredWidth() + 30;
		rightOffset = leftOffset;
		viewWidth = parentView.getMeasuredWidth();
	}

	private void setFrontView(View frontView) {
		this.frontView = frontView;
	}

	public void closeItem() {
		if (frontView != null) {
			if (backView != null && onOpenListener != null)
				onOpenListener.onClose(backView);
			frontView.setPressed(false);
			ViewPropertyAnimator.animate(frontView).translationX(0)
					.setDuration(50);
		}
	}

	/**
	 * Touching the row that was already down keeps it as it is; any other position slides the
	 * cached front view back to 0 over 50 ms.
	 */
	public void closeLastItem(int position) {
		if (frontView != null && position != downPosition) {
			if (backView != null && onOpenListener != null)
				onOpenListener.onClose(backView);
			frontView.setPressed(false);
			ViewPropertyAnimator.animate(frontView).translationX(0)
					.setDuration(50);
		}
	}

	public interface OnOpenListener {
		void onOpen(View view, int pos);

		void onClose(View view);

		boolean canOpen(int pos);
	}

	@Override
	public boolean onTouch(View view, MotionEvent motionEvent) {
		// A width below 2 is taken as not yet measured, so the list's width is used instead.
		if (viewWidth < 2) {
			viewWidth = swipeListView.getWidth();
		}

		switch (MotionEventCompat.getActionMasked(motionEvent)) {
		case MotionEvent.ACTION_DOWN: {
			// While paused, ACTION_DOWN is refused only once some row has already been touched.
			if (paused && downPosition != ListView.INVALID_POSITION) {
				return false;
			}
			downY = motionEvent.getRawY();
			int childCount = swipeListView.getChildCount();
			int[] listViewCoords = new int[2];
			swipeListView.getLocationOnScreen(listViewCoords);
			int x = (int) motionEvent.getRawX() - listViewCoords[0];
			int y = (int) motionEvent.getRawY() - listViewCoords[1];
			View child;
			for (int i = 0; i < childCount; i++) {
				child = swipeListView.getChildAt(i);
				child.getHitRect(rect);
				int childPosition = swipeListView.getPositionForView(child);

				// dont allow swiping if this is on the header or footer or IGNORE_ITEM_VIEW_TYPE or enabled is false on the adapter
				boolean allowSwipe = swipeListView.getAdapter()
						.isEnabled(childPosition) && swipeListView.getAdapter().getItemViewType(childPosition) >= 0;

				if (allowSwipe && rect.contains(x, y)) {
					closeLastItem(childPosition);
					setParentView(child);
					setFrontView(child.findViewById(frontViewID));
					downX = motionEvent.getRawX();
					downPosition = childPosition;
					// Resting x at touch start: 0 for a closed row, or plus or minus an offset for
					// an open one.
					posViewOnDown = ViewHelper.getX(frontView);
					// The listener is used without a null check, so it must be set before the
					// first touch lands on a swipeable row.
					isCanOpen = onOpenListener.canOpen(downPosition);
					
					
					// The old tracker is recycled before a new one is obtained, so only one
					// tracker is held.
					if (velocityTracker != null)
						velocityTracker.recycle();
					velocityTracker = VelocityTracker.obtain();
					velocityTracker.addMovement(motionEvent);
					if (backViewID > 0) {
						setBackView(child.findViewById(backViewID));
					}
					break;
				}
			}
			// Returning true after passing the event to the view keeps the rest of the gesture
			// coming to this listener.
			view.onTouchEvent(motionEvent);
			return true;
		}

		case MotionEvent.ACTION_UP: {
			if (velocityTracker == null || !swiping
					|| downPosition == ListView.INVALID_POSITION) {
				break;
			}

			// Compute the horizontal distance covered by this fling
			float deltaX = motionEvent.getRawX() - downX;

			velocityTracker.addMovement(motionEvent);
			// Units of 500 make the velocities pixels per half second.
			velocityTracker.computeCurrentVelocity(500);
			float velocityX = Math.abs(velocityTracker.getXVelocity());
			if (!isOpened) {
				if (swipeMode == SWIPE_MODE_LEFT
						&& velocityTracker.getXVelocity() > 0) {
					velocityX = 0;
				}
				if (swipeMode == SWIPE_MODE_RIGHT
						&& velocityTracker.getXVelocity() < 0) {
					velocityX = 0;
				}
			}
			float velocityY = Math.abs(velocityTracker.getYVelocity());

			boolean swap = false;
			boolean swapRight = false;
			// A fling counts only for |vx| between 50 and 100 with vx more than twice vy, e.g. vx
			// 80 and vy 30. Otherwise distance decides, with leftOffset/4 in integer division,
			// e.g. 37 px for an offset of 150.
			if (50 <= velocityX && velocityX <= 100
					&& velocityY * 2 < velocityX) {
				swapRight = velocityTracker.getXVelocity() > 0;
				Log.d("SwipeListView", "swapRight: " + swapRight + " - swipingRight: " + swipingRight);
				// A fling against the drag direction, when exactly one swipe action is enabled,
				// does not swap; neither does an open row flung toward the side given by isRight.
				if (swapRight != swipingRight && swipeActionLeft != swipeActionRight) {
					swap = false;
				} else if (isOpened
						&& ((isRight && swapRight)
								|| (!isRight && !swapRight)
								)) {
					swap = false;
				} else {
					swap = true;
				}
			} else if (Math.abs(deltaX) > leftOffset/4) {
				// Distance opens only a row that started closed; a row that started open reports a
				// close instead. Only this path notifies the listener here.
				swap = posViewOnDown == 0;
				swapRight = deltaX > 0;
				if (swap) {
					if (onOpenListener != null)
						onOpenListener.onOpen(backView, downPosition);
				} else {
					if (onOpenListener != null)
						onOpenListener.onClose(backView);
				}
			}
			// When the row may not open, no snap animation runs, but the tracker and swipe state
			// are still reset.
			if(isCanOpen)
			generateAnimate(frontView, swap, swapRight, downPosition);

			velocityTracker.recycle();

			velocityTracker = null;
			downX = 0;
			swiping = false;
			break;
		}

		case MotionEvent.ACTION_MOVE: {
			if (velocityTracker == null || paused
					|| downPosition == ListView.INVALID_POSITION) {
				break;
			}

			velocityTracker.addMovement(motionEvent);
			velocityTracker.computeCurrentVelocity(500);
			float velocityX = Math.abs(velocityTracker.getXVelocity());
			float velocityY = Math.abs(velocityTracker.getYVelocity());
			float deltaX = motionEvent.getRawX() - downX;
			float deltaMode = Math.abs(deltaX);

			int swipeMode = this.swipeMode;
			if (!isOpened && swipeMode == SWIPE_MODE_LEFT && deltaX > 0) {
				deltaMode = 0;
			} else if (!isOpened && swipeMode == SWIPE_MODE_RIGHT && deltaX < 0) {
				deltaMode = 0;
			}

			// Stopping parent interception keeps an enclosing view from taking the gesture once a
			// horizontal swipe is recognized.
			if (velocityY < velocityX) {
				swiping = true;
				swipingRight = (deltaX > 0);
				
				Log.d("SwipeListView", "deltaX: " + deltaX + " - swipingRight: " + swipingRight);
				swipeListView.requestDisallowInterceptTouchEvent(true);

				// cancel the list item click
				MotionEvent cancelEvent = MotionEvent.obtain(motionEvent);
				cancelEvent.setAction(MotionEvent.ACTION_CANCEL
						| (MotionEventCompat.getActionIndex(motionEvent) << MotionEventCompat.ACTION_POINTER_INDEX_SHIFT));
				swipeListView.onTouchEvent(cancelEvent);
			}

			if (swiping && downPosition != ListView.INVALID_POSITION) {
				if (isCanOpen) {
					// The row follows the finger only while total horizontal travel beats vertical
					// travel; otherwise the event falls through to return false.
					if(!(Math.abs(motionEvent.getRawY()-downY)<Math.abs(motionEvent.getRawX() - downX))){
						break;
					}
					move(deltaX);
				}
				// While swiping, the event is consumed even for rows that may not open, so the
				// list does not react to the drag.
				return true;
			}
			break;
		}
		}
		return false;
	}

	public boolean isSwiping() {
		// Unlike the swiping field, this reports whether the front view has moved more than 10 px
		// from its ACTION_DOWN position.
		return Math.abs(posViewOnDown - ViewHelper.getX(frontView))>10;
	}

	private void generateAnimate(final View view, final boolean swap,
			boolean swapRight, final int position) {
		// True when the front view sits at x 0. From 0, a release without swap targets 0 when
		// isRight is set and leftOffset otherwise, and a swap keeps 0. From any other x, a swap
		// targets rightOffset or -leftOffset, and a release without swap targets 0.
		final boolean isOpen = ViewHelper.getX(frontView) == 0;
		int posTo = 0;
		if (isOpen) {
			if (!swap) {
				if(isRight)
					posTo = 0;
				else
					posTo = leftOffset;
			}
		} else {
			if (swap) {
				if(swapRight) {
					posTo = rightOffset;
				} else {
					posTo = -leftOffset;
				}
			}
		}
		// Every release that ends at 0 reports a close and clears the front view's pressed state.
		if(posTo == 0 && onOpenListener != null) {
			onOpenListener.onClose(backView);
			frontView.setPressed(false);
		}
		ViewPropertyAnimator.animate(view).translationX(posTo)
				.setDuration(50).setListener(new Animator.AnimatorListener() {

					@Override
					public void onAnimationStart(Animator animation) {
					}

					@Override
					public void onAnimationRepeat(Animator animation) {
					}

					@Override
					public void onAnimationEnd(Animator animation) {
					}

					@Override
					public void onAnimationCancel(Animator animation) {
					}
				});

	}

	public void move(float deltaX) {
		// The new x is the resting x plus the drag, capped at leftOffset on the right and
		// -rightOffset on the left. For example, a row resting at -150 dragged 60 px right ends at
		// -90.
		float position = deltaX + posViewOnDown;
		if (position > 0) {
			if (Math.abs(position) >= leftOffset) {
				position = leftOffset;
			}
			ViewHelper.setTranslationX(backView, 0);
			backView.findViewById(R.id.swipeHandle)
					.setVisibility(View.GONE);
		} else if (position < 0) {
			if (Math.abs(position) >= rightOffset) {
				position = -rightOffset;
			}
			// For a left drag the back view is shifted so its last rightOffset pixels line up with
			// the row, e.g. 400 - 150 = 250.
			ViewHelper.setTranslationX(backView,
					backView.getMeasuredWidth() - rightOffset);
			backView.findViewById(R.id.swipeHandle)
					.setVisibility(View.VISIBLE);
		}
		frontView.setPressed(true);
		float posXFront = ViewHelper.getX(frontView);
		// swipingRight is brought in line with the side the front view was on before this move's
		// translation is applied.
		if (posXFront > 0 && !swipingRight) {
			Log.d("SwipeListView", "change to right");
			swipingRight = !swipingRight;
		} else if (posXFront < 0 && swipingRight) {
			swipingRight = !swipingRight;
		}
		ViewHelper.setTranslationX(frontView, position);
	}
}
