/*
 * Animates a view's height between two pixel values by rewriting its layout height on each frame.
 * The static helpers measure the height the view would take at its current width, then start an
 * AniExpand from the current height toward that height or toward a given collapsed height.
 */
package ru.lanmeren.customUI;

import android.view.View;
import android.view.animation.Animation;
import android.view.animation.Transformation;

import java.lang.reflect.Method;

public class AniExpand extends Animation {
	private final int startHeight, finishHeight;
	private final View mView;

	public AniExpand(View view, int startHeight, int finishHeight) {
		mView = view;
		this.startHeight = startHeight;
		this.finishHeight = finishHeight;
		setDuration(250);
	}

	@Override
	protected void applyTransformation(float interpolatedTime, Transformation t) {
		// Linear step: going from 100 to 300, an interpolatedTime of 0.5 gives 100 + 200 × 0.5 =
		// 200, and the cast truncates.
		int newHeight = (int) (startHeight + (finishHeight - startHeight) * interpolatedTime);
		mView.getLayoutParams().height = newHeight;
		mView.requestLayout();
	}

	@Override
	public void initialize(int width, int height, int parentWidth, int parentHeight) {
		super.initialize(width, height, parentWidth, parentHeight);
	}

	@Override
	public boolean willChangeBounds() {
		return true;
	}

	public static int getDesireHeight(View view) {
		int desireHeight = -1;
		try {
			// getDeclaredMethod searches only the view's own class, so if that class does not
			// declare onMeasure this throws and -1 is returned, as for any other failure.
			Method m = view.getClass().getDeclaredMethod("onMeasure", Integer.TYPE, Integer.TYPE);
			m.setAccessible(true);
			m.invoke(view, View.MeasureSpec.makeMeasureSpec(view.getWidth(), View.MeasureSpec.AT_MOST), View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
			desireHeight = view.getMeasuredHeight();
			return desireHeight;
		} catch (Exception e) {
			return desireHeight;
		}
	}

	public static boolean expandOrCollapse(View view, int collapsedHeight) {
		int desiredHeight = getDesireHeight(view);
		if (desiredHeight < collapsedHeight) desiredHeight = collapsedHeight;
		int startHeight = view.getHeight();
		// At or below the collapsed height the view expands, otherwise it collapses. With
		// collapsedHeight 100 and a wanted height of 300, a view at 100 goes to 300 and true is
		// returned. A view at 300 goes to 100 and false is returned.
		int finishHeight = startHeight <= collapsedHeight ? desiredHeight : collapsedHeight;
		view.startAnimation(new AniExpand(view, startHeight, finishHeight));
		return ((startHeight < finishHeight) ? true : false);
	}

	public static void expand(View view) {
		view.startAnimation(new AniExpand(view, view.getHeight(), getDesireHeight(view)));
	}

	public static void collapse(View view, int collapseHeight) {
		view.startAnimation(new AniExpand(view, view.getHeight(), collapseHeight));
	}
}
