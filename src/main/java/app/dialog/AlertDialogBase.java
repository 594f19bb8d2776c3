/*
 * Base for a two-button alert dialog. The constructor sets the layout and wires the views;
 * subclasses supply the header and message text and handle OK and Cancel through the abstract
 * methods.
 */
package app.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import com.norrevik.ipospackage.R;

public abstract class AlertDialogBase extends Dialog implements View.OnClickListener {

	// ui
	TextView headerView;
	TextView textView;
	TextView cancelButton;
	TextView okButton;

	public AlertDialogBase(Context context) {
		super(context, R.style.style_dialog2);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.dialog_alert);
		// initViews calls getHeader and getMessage during this constructor, before subclass field
		// initializers run, so those methods must not rely on subclass fields.
		initViews();
	}

	private void initViews() {
		headerView = (TextView) findViewById(R.id.lbl_dialog_header);
		textView = (TextView) findViewById(R.id.lbl_dialog_text);
		// A null header keeps the header text from the layout.
		if (getHeader() != null) {
			headerView.setText(getHeader());
		}
		textView.setText(getMessage());
		cancelButton = (TextView) findViewById(R.id.btn_cancel);
		okButton = (TextView) findViewById(R.id.btn_ok);
		cancelButton.setOnClickListener(this);
		okButton.setOnClickListener(this);
		getWindow().getAttributes().windowAnimations = R.style.PopupAnimation;
		setCanceledOnTouchOutside(true);
	}

	public abstract String getHeader();
	public abstract String getMessage();
	public abstract void onOk();
	public abstract void onCancel();

	public void setOkText(int resId) {
		okButton.setText(resId);
	}

	@Override
	public void onClick(View view) {
		int id = view.getId();
		if (id == R.id.btn_cancel) {
			onCancel();
		} else if (id == R.id.btn_ok) {
			onOk();
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

}
