/*
 * Builds AppCompat alert dialogs with a title, message, OK button and, unless it is a caution
 * dialog, a Cancel button. Empty button labels fall back to string resources.
 */
package app.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.text.TextUtils;

import androidx.appcompat.app.AlertDialog;

import com.norrevik.ipospackage.R;

public class DialogHelper {

	/**
	 * Returns the dialog without showing it. It always has a Cancel button because the caution
	 * flag is passed as false.
	 */
	public static Dialog showDialog(Context context, String title, String message, DialogInterface.OnClickListener onClickListener, DialogInterface.OnClickListener cancelListener,
									String okButton, String cancelButton) {
		return createDialog(context, title, message, onClickListener, cancelListener, false, okButton, cancelButton);
	}

	/*
	 * Create dialog show with parameters
	 * */
	public static Dialog createDialog(Context context, String title, String message, DialogInterface.OnClickListener onClickListener,
									  DialogInterface.OnClickListener cancelListener, boolean isCausionDialog, String okButton, String cancelButton) {
		AlertDialog.Builder alert = new AlertDialog.Builder(context);
		// Null or empty titles and messages become empty strings.
		if (!TextUtils.isEmpty(title)) {
			alert.setTitle(title);
		} else {
			alert.setTitle("");
		}
		if (!TextUtils.isEmpty(message)) {
			alert.setMessage(message);
		} else {
			alert.setMessage("");
		}
		String defaultOk = context.getString(R.string.btn_ok);
		alert.setPositiveButton(TextUtils.isEmpty(okButton) ? defaultOk : okButton, onClickListener);
		// A caution dialog has only the positive button, and cancelListener goes unused.
		if (!isCausionDialog) {
			String strCancel = context.getString(R.string.btn_cancel);
			alert.setNegativeButton(TextUtils.isEmpty(cancelButton) ? strCancel : cancelButton, cancelListener);
		}
		return alert.create();
	}
}
