package app.util;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.Base64;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import com.norrevik.ipospackage.R;
import com.norrevik.ipospackage.activities.MainActivity;
import com.norrevik.ipospackage.activities.tablet.MainTabletActivity;
import com.norrevik.ipospackage.app.App;
import com.norrevik.ipospackage.app.IntentActions;
import app.model.ServingData;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;

public class Utilities {

    protected static String logTag = "Utilities";

    /**
     * getPackageInfo throws NameNotFoundException for a package that is not installed, so reaching
     * the next line means the package exists; the activity data requested by GET_ACTIVITIES is
     * discarded.
     */
    public static boolean isPackageInstalled(Context context, String packagename) {
        PackageManager pm = context.getPackageManager();
        boolean installed = false;
        try {
            pm.getPackageInfo(packagename, PackageManager.GET_ACTIVITIES);
            installed = true;
        } catch (PackageManager.NameNotFoundException e) {
            installed = false;
        }
        return installed;
    }


    /**
     * Uppercases the first letter of each whitespace-separated word and copies every other char,
     * e.g. "abc def" becomes "Abc Def"; null or empty input is returned unchanged.
     */
    private static String capitalizeWords(String s) {
        if (TextUtils.isEmpty(s)) {
            return s;
        }
        char[] array = s.toCharArray();

        boolean found = false;
        String text = "";
        for (char ch : array) {
            // found is set only by a letter, so leading digits don't use up the word's capital:
            // "1st" becomes "1St".
            if (!found && Character.isLetter(ch)) {
                text += Character.toUpperCase(ch);
                found = true;
            } else {
                // Only whitespace starts a new word, so "a-b" becomes "A-b".
                if (Character.isWhitespace(ch)) {
                    found = false;
                }
                text += ch;
            }
        }

        return text;
    }

    private static boolean isXiaomiMarketInstalled(Context context) {
        return isPackageInstalled(context, "com.xiaomi.market");
    }

    /**
     * Maps a status code to a localized label by exact, case-sensitive comparison; both branches
     * return the same strings except for AHA_CANCELLED, whose label depends on isDelivery.
     */
    public static String getOrderStatusText(Context context, String status, boolean isDelivery) {
        Logger.logDebug("TAG", "KEY STATUS " + status);
        // status must be non-null, since equals is called on it before any check.
        boolean isComplete = status.equals("COMPLETED");

        if (isDelivery) {
            if (isComplete)
                return context.getResources().getString(R.string.da_hoan_thanh);
            else if (status.equals("IN PROCESS"))
                return context.getResources().getString(R.string.dang_van_chuyen);
            else if (status.equals("WAIT_CONFIRM"))
                return context.getResources().getString(R.string.cho_xac_nhan);
            else if (status.equals("CONFIRMED"))
                return context.getResources().getString(R.string.da_xac_nhan);
            else if (status.equals("ACCEPTED"))
                return context.getResources().getString(R.string.da_nhan_don_hang);
            else if (status.equals("FAILED"))
                return context.getResources().getString(R.string.don_hang_fail);
            else if (status.equals("CANCELLED"))
                return context.getResources().getString(R.string.don_hang_da_huy);
            else if (status.equals("RES_DELIVERY"))
                return context.getResources().getString(R.string.ko_tim_ahmove_driver);
            else if (status.equals("ASSIGNING"))
                return context.getResources().getString(R.string.assigning);
            else if (status.equals("AHA_CANCELLED"))
                return context.getResources().getString(R.string.aha_cancel);
            else if (status.equals("USER_CANCELLED"))
                return context.getResources().getString(R.string.user_cancelled);
        } else {
            // Non-delivery orders: identical to the branch above apart from the AHA_CANCELLED
            // label.
            if (isComplete)
                return context.getResources().getString(R.string.da_hoan_thanh);
            else if (status.equals("IN PROCESS"))
                return context.getResources().getString(R.string.dang_van_chuyen);
            else if (status.equals("WAIT_CONFIRM"))
                return context.getResources().getString(R.string.cho_xac_nhan);
            else if (status.equals("CONFIRMED"))
                return context.getResources().getString(R.string.da_xac_nhan);
            else if (status.equals("ACCEPTED"))
                return context.getResources().getString(R.string.da_nhan_don_hang);
            else if (status.equals("FAILED"))
                return context.getResources().getString(R.string.don_hang_fail);
            else if (status.equals("CANCELLED"))
                return context.getResources().getString(R.string.don_hang_da_huy);
            else if (status.equals("RES_DELIVERY"))
                return context.getResources().getString(R.string.ko_tim_ahmove_driver);
            else if (status.equals("ASSIGNING"))
                return context.getResources().getString(R.string.assigning);
            else if (status.equals("AHA_CANCELLED"))
                return context.getResources().getString(R.string.parnter_deliver_fail);
            else if (status.equals("USER_CANCELLED"))
                return context.getResources().getString(R.string.user_cancelled);
        }
        // Unlisted codes, and case variants such as "Completed", get this default label.
        return context.getResources().getString(R.string.dang_xu_ly);
    }

    /**
     * Replaces each char listed in the switch with its unaccented base letter, one char for one,
     * so length and positions match the input; every other char, including separate combining
     * marks, is copied unchanged. Null content throws on toCharArray.
     */
    public static String removeVietnameseAccents(String content) {

        char arrChar[] = content.toCharArray();
        // One output slot per input char; every case, including default, writes exactly one.
        char result[] = new char[arrChar.length];

        for (int i = 0; i < arrChar.length; i++) {
            switch (arrChar[i]) {
                case '\u00C0':
                case '\u00C1':
                case '\u1EA0':
                case '\u1EA2':
                case '\u00C3':
                case '\u00C2':
                case '\u1EA6':
                case '\u1EA4':
                case '\u1EAC':
                case '\u1EA8':
                case '\u1EAA':
                case '\u0102':
                case '\u1EB0':
                case '\u1EAE':
                case '\u1EB6':
                case '\u1EB2':
                case '\u1EB4':
                case '\u01CD':
                case '\u0202':
                    // Uppercase groups map to uppercase letters and lowercase groups to lowercase,
                    // so case is kept.
                    result[i] = 'A';
                    break;
                case '\u00C8':
                case '\u00C9':
                case '\u1EB8':
                case '\u1EBA':
                case '\u1EBC':
                case '\u00CA':
                case '\u1EC0':
                case '\u1EBE':
                case '\u1EC6':
                case '\u1EC2':
                case '\u1EC4':
                case '\u0206':
                    result[i] = 'E';
                    break;
                case '\u00CC':
                case '\u00CD':
                case '\u1ECA':
                case '\u1EC8':
                case '\u0128':
                    result[i] = 'I';
                    break;
                case '\u00D2':
                case '\u00D3':
                case '\u1ECC':
                case '\u1ECE':
                case '\u00D5':
                case '\u00D4':
                case '\u1ED2':
                case '\u1ED0':
                case '\u1ED8':
                case '\u1ED4':
                case '\u1ED6':
                case '\u01A0':
                case '\u1EDC':
                case '\u1EDA':
                case '\u1EE2':
                case '\u1EDE':
                case '\u1EE0':
                case '\u020E':
                    result[i] = 'O';
                    break;
                case '\u00D9':
                case '\u00DA':
                case '\u0168':
                case '\u1EE4':
                case '\u1EE6':
                case '\u01AF':
                case '\u1EEA':
                case '\u1EE8':
                case '\u1EEE':
                case '\u1EEC':
                case '\u1EF0':
                    result[i] = 'U';
                    break;
                case '\u1EF2':
                case '\u00DD':
                case '\u1EF4':
                case '\u1EF6':
                case '\u1EF8':
                    result[i] = 'Y';
                    break;
                case '\u00E0':
                case '\u00E1':
                case '\u1EA1':
                case '\u1EA3':
                case '\u00E3':
                case '\u00E2':
                case '\u1EA7':
                case '\u1EA5':
                case '\u1EAD':
                case '\u1EA9':
                case '\u1EAB':
                case '\u0103':
                case '\u1EB1':
                case '\u1EAF':
                case '\u1EB7':
                case '\u1EB3':
                case '\u1EB5':
                case '\u01CE':
                case '\u0203':
                    result[i] = 'a';
                    break;
                case '\u00E8':
                case '\u00E9':
                case '\u1EB9':
                case '\u1EBB':
                case '\u1EBD':
                case '\u00EA':
                case '\u1EC1':
                case '\u1EBF':
                case '\u1EC7':
                case '\u1EC3':
                case '\u1EC5':
                case '\u0207':
                    result[i] = 'e';
                    break;
                case '\u00ED':
                case '\u00EC':
                case '\u1EC9':
                case '\u0129':
                case '\u1ECB':
                    result[i] = 'i';
                    break;
                case '\u00F2':
                case '\u00F3':
                case '\u1ECD':
                case '\u1ECF':
                case '\u00F5':
                case '\u00F4':
                case '\u1ED3':
                case '\u1ED1':
                case '\u1ED9':
                case '\u1ED5':
                case '\u1ED7':
                case '\u01A1':
                case '\u1EDD':
                case '\u1EDB':
                case '\u1EE3':
                case '\u1EDF':
                case '\u1EE1':
                case '\u020F':
                    result[i] = 'o';
                    break;
                case '\u00F9':
                case '\u00FA':
                case '\u1EE5':
                case '\u1EE7':
                case '\u0169':
                case '\u01B0':
                case '\u1EEB':
                case '\u1EE9':
                case '\u1EEF':
                case '\u1EED':
                case '\u1EF1':
                    result[i] = 'u';
                    break;
                case '\u1EF3':
                case '\u00FD':
                case '\u1EF5':
                case '\u1EF7':
                case '\u1EF9':
                    result[i] = 'y';
                    break;
                case '\u00D0':
                case '\u0110':
                case '\u0089':
                    result[i] = 'D';
                    break;
                case '\u0111':
                    result[i] = 'd';
                    break;
                default:
                    result[i] = arrChar[i];
                    break;
            }
        }
        // Empty input yields an empty string.
        return new String(result);
    }

    /**
     * Decodes with Base64.DEFAULT, which tolerates line breaks, then turns the bytes into text
     * with the platform default charset, UTF-8 on Android; bad padding throws
     * IllegalArgumentException.
     */
    public static String base64Decode(String encodedstring) {
        byte[] data = Base64.decode(encodedstring, Base64.DEFAULT);
        String text = new String(data);
        return text;
    }

    /**
     * encodedstring holds plain text here: its default-charset bytes are encoded with
     * Base64.DEFAULT, which wraps long output and ends it with a newline, e.g. "abc" becomes
     * "YWJj\n".
     */
    public static String base64Encode(String encodedstring) {
        byte[] data = encodedstring.getBytes();
        String base64 = Base64.encodeToString(data, Base64.DEFAULT);
        return base64;
    }

    public static String getPackageName(Context context) {
        return context.getPackageName();
    }


    /**
     * Reads versionCode from this app's own PackageInfo; NameNotFoundException is rethrown
     * unchecked, so callers need no try block.
     */
    public static int getVersionCode(Context context) {
        int versionCode = 0;

        try {
            versionCode = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            throw new RuntimeException("Could not get package name: " + e);
        }

        return versionCode;
    }

    /**
     * Same lookup as getVersionCode; versionName is null when the manifest declares none.
     */
    public static String getVersionName(Context context) {
        String verName = null;
        try {
            verName = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            throw new RuntimeException("Could not get package name: " + e);
        }

        return verName;
    }


    public static String getBuildType() {
        return "Release";
    }

    /**
     * Reads DEVICE_CODE from App's preferences and returns "" when none is stored.
     */
    public static String getDeviceCode() {
        return App.getInstance().getPrefs().getString("DEVICE_CODE", "");
    }

    /**
     * Avoids repeating the manufacturer when the model already begins with it, case-sensitively:
     * manufacturer "abc" with model "abc tab" gives "Abc Tab", and with model "Tab 5" gives "Abc
     * Tab 5".
     */
    public static String getDeviceModel() {
        final String manufacturer = Build.MANUFACTURER;
        final String model = Build.MODEL;
        String deviceModel;
        if (model.startsWith(manufacturer)) {
            deviceModel = capitalizeWords(model);
        } else {
            // Only the manufacturer passes through capitalizeWords here; the model keeps its own
            // case.
            deviceModel = capitalizeWords(manufacturer) + " " + model;
        }
        return deviceModel;
    }


    /**
     * Builds an ID from the String hash of the stored Android ID, e.g. hash -42 gives "CTRO142"
     * and hash 42 gives "CTRO242"; the result stays the same as long as the cached ID does.
     */
    public static String getDeviceIdentifier(Context context) {
        String deviceIdentifier = "";
        // hashCode is an int widened to long, so negating even Integer.MIN_VALUE yields 2147483648
        // without overflow.
        long id = getStoredAndroidId(context).hashCode();
        // the prefix tells whether the hash was negative
        if (id < 0) {
            deviceIdentifier = "CTRO1" + (id * -1);
        } else {
            deviceIdentifier = "CTRO2" + id;
        }
        return deviceIdentifier;
    }

    /**
     * Returns the copy cached under MACSLOW when it is non-empty, so later changes to ANDROID_ID
     * are not seen; otherwise it reads Settings.Secure and caches the value, committed at once
     * because PrefsHelper auto-commits.
     */
    public static String getStoredAndroidId(Context context) {
        PrefsHelper prefs = new PrefsHelper(context);
        String id = prefs.getString("MACSLOW", "");
        if (!TextUtils.isEmpty(id)) {
            return id;
        }

        id = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        prefs.putString("MACSLOW", id);
        return id;
    }

    /**
     * Picks the home activity from App's tablet-UI flag; the Intent is returned unstarted, for the
     * caller to add flags and launch.
     */
    public static Intent getHomeIntent(Context context) {
        if (App.getInstance().isTabletUi()) {
            return new Intent(context, MainTabletActivity.class);

        } else {
            return new Intent(context, MainActivity.class);
        }
    }

    public static void openAppStore(Context context) {
        String packageName = context.getPackageName();
        try {
            if (isXiaomiMarketInstalled(context)) { //check Xiaomi

                // lead xiamoi to gg play
                ToastHelper.showResourceToast(context, R.string.use_xiaomi);
                // launchApp catches its own failures and returns false, so a failed launch here
                // does not reach the web fallback below.
                launchApp(context, "com.android.vending");
            } else {
                context.startActivity(
                    new Intent(Intent.ACTION_VIEW,
                        Uri.parse("market://details?id=" + packageName)));
            }
        } catch (ActivityNotFoundException anfe) {
            context.startActivity(
                new Intent(Intent.ACTION_VIEW,
                    Uri.parse("http://play.google.com/store/apps/details?id="
                        + packageName))
            );
        }
    }

    /**
     * FLAG_ACTIVITY_NEW_TASK lets a non-Activity Context start the viewer; any failure to start
     * it, such as no app for the URL's scheme, is only logged.
     */
    public static void openUrl(Context context, String url) {
        Logger.logError("Utilities.gotoUrl()", "MinhTQ----> " + url);
        Intent myIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
        myIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        try {
            context.startActivity(myIntent);
        } catch (Exception exception) {
            Logger.logError("Utilities.gotoUrl()", "MinhTQ----> " + exception.getMessage());
        }
    }

    public static void hideKeyboard(View target, Activity activity) {
        try {
            InputMethodManager virtualKeyboard = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
            // Without a target, the focused view's token is used; with no focus, the
            // NullPointerException is caught. HIDE_NOT_ALWAYS leaves a keyboard opened
            // with SHOW_FORCED.
            virtualKeyboard.hideSoftInputFromWindow(target != null ? target.getWindowToken() : activity.getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
        } catch (Exception keyboardException) {
            // Failures are logged and swallowed, so callers need not check focus or target first.
            Logger.logError(logTag, "Err virtual" + keyboardException.getMessage());
        }
    }

    /**
     * getLaunchIntentForPackage returns null when the package is missing or has no launcher
     * activity; the resulting NullPointerException is caught with the rest, so false means nothing
     * was started.
     */
    public static boolean launchApp(Context context, String packageName) {
        Intent i = new Intent(Intent.ACTION_MAIN);
        PackageManager manager = context.getPackageManager();

        try {
            i = manager.getLaunchIntentForPackage(packageName);
            i.addCategory(Intent.CATEGORY_LAUNCHER);
            context.startActivity(i);
            return true;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * Uses Context.sendBroadcast, unlike dispatchAction, so any receiver registered for
     * IntentActions.actionLoadDataSucc gets VALUE "loaddata".
     */
    public static void sendLoadDataBroadcast(Context context) {
        Intent intent = new Intent();
        intent.setAction(IntentActions.actionLoadDataSucc);
        intent.putExtra("VALUE", "loaddata");
        context.sendBroadcast(intent);
    }


    /**
     * Carries the payload in the same VALUE extra as sendLoadDataBroadcast but delivers it through
     * App.dispatchIntent instead of a broadcast.
     */
    public static void dispatchAction(Context context, String action, String value) {
        Intent intent = new Intent();
        intent.setAction(action);
        intent.putExtra("VALUE", value);
        App.getInstance().dispatchIntent(intent);
    }

    public static void dispatchActionWithObject(String action, String value, ServingData servingData) {
        Intent intent = new Intent();
        intent.setAction(action);
        intent.putExtra("VALUE", value);
        // As an Intent extra, servingData must be Parcelable or Serializable; receivers read it
        // back under KEY_OBJECT.
        intent.putExtra("KEY_OBJECT", servingData);
        App.getInstance().dispatchIntent(intent);
    }

    /**
     * Writes orderXml to a new file in a hidden .fabipos/error folder on external storage; any
     * failure, such as lacking storage access, is printed and dropped rather than thrown.
     */
    public static void writeErrorLog(String orderXml) {
        String path = Environment.getExternalStorageDirectory() + "/.fabipos/error/";
        File dir = new File(path);
        if (!dir.exists()) {
            // mkdirs also creates missing parents; if it fails, opening the file below throws and
            // is caught.
            dir.mkdirs();
        }

        try {

            Logger.logError("Utilities.writeBillError()", "save" + path);
            // The name embeds DateUtils.formatNow, so it contains a space and colons. Two writes
            // within one second target the same file, and the later replaces the earlier.
            FileWriter fstream = new FileWriter(path + "/err_" + DateUtils.formatNow() + ".txt");
            BufferedWriter fbw = new BufferedWriter(fstream);
            fbw.write(orderXml);
            // Closing the BufferedWriter flushes it and closes fstream, so the next close has no
            // further effect.
            fbw.close();
            fstream.close();
        } catch (Exception e) {//Catch exception if any
            e.printStackTrace();
            System.err.println("Error: " + e.getMessage());
        }
    }

}
