/*
 * Shows toasts built from the custom toast_layout, centered with a 250-pixel vertical offset.
 * makeToast takes a string, uses the long duration and returns the toast it showed.
 * showResourceToast takes a string resource id instead, and showToastWithDuration takes the
 * caller's duration.
 */
package app.util;

import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.norrevik.ipospackage.R;

public class ToastHelper {
	public static Toast makeToast(Context context, String message){
		LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View layout = inflater.inflate(R.layout.toast_layout, null);
		TextView text = (TextView) layout.findViewById(R.id.text);
		text.setText(message);
		Toast toast = new Toast(context);
		toast.setView(layout);
		toast.setGravity(Gravity.CENTER, 0, 250);
		toast.setDuration(Toast.LENGTH_LONG);
		toast.show();
		// The toast is already showing; the returned reference lets callers cancel it early.
		return toast;
	}

	public static void showResourceToast(Context context, int resourceMessage){
		LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View layout = inflater.inflate(R.layout.toast_layout, null);

		TextView text = (TextView) layout.findViewById(R.id.text);
		// The int overload of setText resolves a string resource id, so resourceMessage must name
		// a string resource.
		text.setText(resourceMessage);

		Toast toast = new Toast(context);
		toast.setView(layout);
		toast.setGravity(Gravity.CENTER, 0, 250);
		toast.setDuration(Toast.LENGTH_LONG);
		toast.show();
	}
	public static void showToastWithDuration(Context context, String message, int duration){
		LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View layout = inflater.inflate(R.layout.toast_layout, null);
		TextView text = (TextView) layout.findViewById(R.id.text);
		text.setText(message);
		Toast toast = new Toast(context);
		toast.setView(layout);
		toast.setGravity(Gravity.CENTER, 0, 250);
		// Expects Toast.LENGTH_SHORT or Toast.LENGTH_LONG, as the Toast API defines durations by
		// those constants.
		toast.setDuration(duration);
		toast.show();
	}
}
