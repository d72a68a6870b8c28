/*
 * Declares one callback that delivers a text result as a string.
 */
package com.aldator.nifty.dialogs;

public interface OnResultListener {
	void onResult(String text);
}
