/*
 * Shows a dialog with a prompt, a text field and two buttons, and hands the typed text to an
 * OnMailInput callback. The overloads taking a resource id or using the default OK label resolve
 * to the full overload, which builds, shows and returns the dialog.
 */
package ru.lanmeren.customUI;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import ru.lanmeren.R;

public class InputDialog {

    /**
     * Receives the non-empty text entered when the positive button is pressed.
     */
    public interface OnMailInput {
        public void onReady(String txt);
    }
    public static Dialog showInputDialog(Activity activity,int resId, OnMailInput onMailInput) {
        return showInputDialog(activity, activity.getResources().getString(resId), onMailInput);
    }
	public static Dialog showInputDialog(final Activity activity, String txt, final OnMailInput onMailInput) {
        return showInputDialog(activity, txt, onMailInput, R.string.ok);
    }
    public static Dialog showInputDialog(final Activity activity, String txt, final OnMailInput onMailInput, int okBtn) {

		final Dialog dialog = new Dialog(activity, R.style.Dialog);
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.setContentView(R.layout.input_dialog);

		final EditText mailEditText = (EditText) dialog.findViewById(R.id.indpuDialogEditText);
        TextView text = (TextView)dialog.findViewById(R.id.inputDialogText);
        text.setText(txt);
        Button but_1 = (Button) dialog.findViewById(R.id.button1);
        but_1.setText(okBtn);
        but_1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String text = mailEditText.getText().toString();
                // Empty input keeps the dialog open and shows a short toast. Whitespace alone
                // counts as input, because the text is not trimmed.
                if (text.length() == 0) {
                    try {
                        BaseDialogs.makeText(activity,  "Введите данные", Toast.LENGTH_SHORT).show();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else {
                            // The callback runs before dismiss, so an exception thrown from it
                            // leaves the dialog open.
                            onMailInput.onReady(text);
                    dialog.dismiss();
                }

            }
        });

        Button but_2 = (Button) dialog.findViewById(R.id.button2);
        but_2.setText(R.string.cancel);
        but_2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // cancel() is used rather than dismiss(), so any cancel listener set on the dialog
                // also fires.
                dialog.cancel();
            }
        });

        dialog.show();
        return dialog;

    }


}
