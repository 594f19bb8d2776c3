/*
 * Decides whether the version published on the server is newer than the installed one and, if so,
 * shows an update alert that cannot be dismissed. showUpdateDialog reads the version, the update
 * link and the stetho flag from Firebase Remote Config. It copies the stetho flag into preferences
 * on every call, whether or not the alert appears, and then asks isNewerVersion. The alert's
 * positive button opens the configured link, or the app store when the link is empty.
 */
package app.common;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.pm.PackageInfo;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;

import androidx.appcompat.app.AlertDialog;

import com.google.firebase.remoteconfig.FirebaseRemoteConfig;
import com.norrevik.ipospackage.R;
import com.norrevik.ipospackage.app.App;

import app.dialog.DialogHelper;
import app.util.Logger;
import app.util.Utilities;

public class AppUpdater {
	private final static String TAG = "AppUpdater";

	public static String VERSION_KEY = "fabi_pos_android_version";
	public static String LINK_KEY = "fabi_pos_android_link_update";
	public static String STETHO_KEY = "android_stetho";


	/**
	 * Compares dot-separated numeric parts from left to right and decides at the first part that
	 * differs. Example: installed "1.2.9" against remote "1.3" gives 3 > 2, so true. Installed
	 * "1.2" against remote "1.2.5" gives false, because a part missing from the installed version
	 * counts as equal. An empty remote string, a non-numeric part or any other exception yields
	 * false.
	 */
	public static boolean isNewerVersion(String remoteVersion) {

		try {
			if (TextUtils.isEmpty(remoteVersion)) {
				return false;
			}
			PackageInfo pinfo = App.getInstance().getPackageManager().getPackageInfo(
					App.getInstance().getPackageName(), 0);
			String deviceVersion = pinfo.versionName;
			String[] deviceParts = deviceVersion.split("\\.");
			String[] remoteParts = remoteVersion.split("\\.");
			for (int i = 0; i < remoteParts.length; i++) {
				int remotePart = Integer.parseInt(remoteParts[i]);
				int devicePart = i < deviceParts.length ? Integer.parseInt(deviceParts[i]) : remotePart;

				Logger.logDebug(TAG, "check app: " + devicePart + " " + remotePart);
				if (remotePart > devicePart) {
					return true;
				} else if (remotePart < devicePart) {
					return false;
				}
			}
		} catch (Exception ex) {

		}
		return false;
	}


	public static void showUpdateDialog(Context context) {

		FirebaseRemoteConfig remoteConfig = FirebaseRemoteConfig.getInstance();
		String message = context.getString(R.string.mess_update);
		String link = remoteConfig.getString(LINK_KEY);
		String newVersion = remoteConfig.getString(VERSION_KEY);
		String stetho = remoteConfig.getString(STETHO_KEY);
		App.getInstance().getPrefs().putString("KEYANDROIDSTETHO", stetho);
		Logger.logDebug(TAG, "mess " + message + "/ " + link + "/ " + newVersion);
		if (isNewerVersion(newVersion)) {
			Dialog dialog = DialogHelper.showDialog(context,
					context.getString(R.string.title_alert),
					message, null, null,
					context.getString(R.string.btn_capnhap), null);
			dialog.setCancelable(false);
			// The click listener is set in onShow because the positive button exists only once the
			// dialog is shown. Setting it directly on the button replaces the default handler, so
			// tapping the button does not dismiss the dialog.
			dialog.setOnShowListener(new DialogInterface.OnShowListener() {
				@Override
				public void onShow(DialogInterface dialogInterface) {
					AlertDialog dialog = (AlertDialog) dialogInterface;
					Button button = dialog.getButton(DialogInterface.BUTTON_POSITIVE);
					button.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View view) {
							if (!TextUtils.isEmpty(link)) {
								Utilities.openUrl(context, link);
							} else {
								Utilities.openAppStore(context);
							}

						}
					});
				}
			});
			dialog.setCanceledOnTouchOutside(false);
			dialog.setCancelable(false);
			dialog.show();
		}

	}

}
