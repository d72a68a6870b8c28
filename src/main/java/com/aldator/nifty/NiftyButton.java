package com.aldator.nifty;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.Button;

/**
 * Button of the nifty widgets; its look comes from the layout that names it.
 */
public class NiftyButton extends Button {

	public NiftyButton(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
