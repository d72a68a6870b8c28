/*
 * Builds and optionally shows dialogs from one layout with a title, a message and two buttons, and
 * also offers toast and progress-dialog helpers. The overloads that take resource ids turn them
 * into strings and fall through to the String overload, which fills the views. Every overload
 * except the two fullest passes null as the cancel listener, so their dialogs show only the
 * positive button.
 */
package ru.lanmeren.customUI;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import ru.lanmeren.R;

public class BaseDialogs {

	/**
	 * Title only: message id 0 resolves to empty text, which hides the message view, and the
	 * dialog is shown at once.
	 */
	public static Dialog showOkCancelDialog(Context context, int titleResId, OnClickListener onOkClickListener) {
		return showOkCancelDialog(context, titleResId, 0, onOkClickListener, true);
	}

	public static Dialog showOkCancelDialog(Context context, int titleResId, OnClickListener onOkClickListener, boolean isShow) {
		return showOkCancelDialog(context, titleResId, 0, onOkClickListener, isShow);
	}

	/**
	 * No title, and butPositive replaces the default OK label.
	 */
	public static Dialog showOkCancelDialogs(Context context, int textResId, int butPositive, OnClickListener onOkClickListener) {
		return showOkCancelDialog(context, 0, textResId, butPositive, R.string.cancel, onOkClickListener, null, true);
	}

	public static Dialog showOkCancelDialog(Context context, int titleResId, int textResId, OnClickListener onOkClickListener) {
		return showOkCancelDialog(context, titleResId, textResId, android.R.string.ok, R.string.cancel, onOkClickListener, null, true);
	}

	public static Dialog showOkCancelDialog(Context context, int titleResId, int textResId, OnClickListener onOkClickListener, boolean isShow) {
		return showOkCancelDialog(context, titleResId, textResId, android.R.string.ok, R.string.cancel, onOkClickListener, null, isShow);
	}

	public static Dialog showOkCancelDialog(Context context, int titleId, int textId, int butPositiveText, int butNegativeText, OnClickListener onOkClickListener,
			OnClickListener onCancelClickListener, boolean isShow) {
		// Ids of zero or below give empty strings, and the overload below hides the TextView of
		// any empty string.
		String title = (titleId > 0) ? context.getString(titleId) : "";
		String text = (textId > 0) ? context.getString(textId) : "";
		return showOkCancelDialog(context, title, text, butPositiveText, butNegativeText, onOkClickListener, onCancelClickListener, isShow, false);
	}

	public static Dialog showOkCancelDialog(Context context, String title, String text,
												int butPositiveText, int butNegativeText,
												OnClickListener onOkClickListener,
												OnClickListener onCancelClickListener, boolean isShow, boolean isSocial) {

		final Dialog dialog = new Dialog(context, R.style.Dialog);
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.setContentView(R.layout.mbb);

		TextView t = (TextView) dialog.findViewById(R.id.textView1);
		if (title == null || title.length() == 0) {
			t.setVisibility(View.GONE);
		} else{
			t.setVisibility(View.VISIBLE);
			t.setText(title);
		}

		t = (TextView)dialog.findViewById(R.id.textView2);
		if (text == null || text.length() == 0) {
			t.setVisibility(View.GONE);
		} else {
			t.setVisibility(View.VISIBLE);
			t.setText(text);
		}

		// A zero text id leaves the button label from the layout unchanged.
		if (butPositiveText != 0) ((Button)dialog.findViewById(R.id.button1)).setText(butPositiveText);

		// Clicks go straight to the listeners. Nothing here dismisses the dialog, so a listener
		// must do it or be wrapped in WrapperCancelListener.
		if (onOkClickListener != null) dialog.findViewById(R.id.button1).setOnClickListener(onOkClickListener);

		if (butNegativeText != 0) ((Button)dialog.findViewById(R.id.button2)).setText(butNegativeText);

		// Without a cancel listener the second button is hidden rather than left without an
		// action.
		if (onCancelClickListener == null) dialog.findViewById(R.id.button2).setVisibility(View.GONE);
		else dialog.findViewById(R.id.button2).setOnClickListener(onCancelClickListener);

		if (isShow) {
			// Any exception from show() is printed, and the dialog is still returned unshown.
			try {
				dialog.show();
			} catch (Exception ex) {
				ex.printStackTrace();
			}
		}

		return dialog;
	}

	public static Toast makeText(final Context context, int textResId, int toastLength) {
		// A null context gives a null Toast, so callers must check for null before calling show().
		final Toast result = context != null ? makeText(context, context.getString(textResId), toastLength) : null;

		return result;
	}

	public static Toast makeText(Context context, String text, int toastLength) {
		final Toast result = Toast.makeText(context, text, toastLength);
		return result;
	}

	public static Dialog showProgress(Activity context, int textResId) {
		Dialog result;

		// A zero id gives empty text, and ProgressDialog then hides its label.
		if (textResId != 0) {
			result = new ProgressDialog(context, context.getString(textResId));
		} else {
			result = new ProgressDialog(context, "");
		}

		result.show();

		return result;
	}

	public static Dialog showProgress(Activity context, String text) {
		Dialog result = new ProgressDialog(context, text);

		result.show();

		return result;
	}

	public static class ProgressDialog extends Dialog {

		public ProgressDialog(Context context, String text) {
			super(context, R.style.loadingDialogStyle);
			requestWindowFeature(Window.FEATURE_NO_TITLE);
			setContentView(R.layout.dialog_progress);
			// The user can cancel the spinner with the back key.
			setCancelable(true);
			TextView loadingTextView = (TextView) findViewById(R.id.loadingTextView);
			if (text != null && text.length() > 0) {
				loadingTextView.setVisibility(View.VISIBLE);
				loadingTextView.setText(text);
			} else loadingTextView.setVisibility(View.GONE);
		}
	}

	/**
	 * Dismisses the dialog before passing the click to the wrapped listener. The wrapped listener
	 * must not be null, because it is called without a check.
	 */
	public static class WrapperCancelListener implements OnClickListener {
		private final OnClickListener onClickListener;
		private final Dialog dialog;

		public WrapperCancelListener(Dialog dialog, OnClickListener onClickListener) {
			this.onClickListener = onClickListener;
			this.dialog = dialog;
		}

		@Override
		public void onClick(View v) {
			dialog.dismiss();

			onClickListener.onClick(v);
		}
	}
}
