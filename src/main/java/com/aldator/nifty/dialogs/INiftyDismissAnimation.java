/*
 * Declares one callback that pairs a view with the animation for dismissing it.
 */
package com.aldator.nifty.dialogs;

import android.view.View;
import android.view.animation.Animation;

public interface INiftyDismissAnimation {
	void setOnDismissAnimation(View view, Animation animation);
}
