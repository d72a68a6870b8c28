/*
 * Dialog subclass that passes its context and theme straight to Dialog.
 */
package com.aldator.nifty.dialogs;

import android.app.Dialog;
import android.content.Context;

public class NiftyBaseDialog extends Dialog {

	public NiftyBaseDialog(Context context, int theme) {
		super(context, theme);
	}

}
