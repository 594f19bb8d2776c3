package app.common;

import android.Manifest;
import android.app.Activity;
import android.content.pm.PackageManager;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

/**
 * Walks the user through a fixed chain of runtime permission requests. Each request code below is
 * matched by a case in onRequestPermissionsResult, so changing a code means changing its case too.
 */
public class PermissionHelper {

    private Activity activity;

    public PermissionHelper(Activity activity) {
        this.activity = activity;
    }

    /**
     * Requests the call phone permission, or moves on to the receive SMS one when it is already granted.
     */
    private void requestCallPhonePermission() {
        if (ContextCompat.checkSelfPermission(activity, Manifest.permission.CALL_PHONE) !=
                PackageManager.PERMISSION_GRANTED) {
            // Permission is not granted
            if (!ActivityCompat.shouldShowRequestPermissionRationale(activity,
                    Manifest.permission.CALL_PHONE)) {
                // Code 4 resumes the chain with the receive SMS step when the answer arrives. When
                // the system would show a rationale, nothing is requested and the chain stops
                // here.
                ActivityCompat.requestPermissions(activity,
                        new String[]{Manifest.permission.CALL_PHONE},
                        4);
            }
        } else {
            requestReceiveSmsPermission();
        }

    }

    private void requestReceiveSmsPermission() {
        if (ContextCompat.checkSelfPermission(activity, Manifest.permission.RECEIVE_SMS) !=
                PackageManager.PERMISSION_GRANTED) {
            if (!ActivityCompat.shouldShowRequestPermissionRationale(activity,
                    Manifest.permission.RECEIVE_SMS)) {
                // Code 5 is the last step of the chain, and its result starts no further request.
                ActivityCompat.requestPermissions(activity,
                        new String[] {Manifest.permission.RECEIVE_SMS},
                        5);
            }
        }
    }

    /**
     * Requests the read and write storage permissions when read storage is not granted, or moves
     * on to the call phone step when it is.
     */
    private void requestStoragePermissions() {
        if (ContextCompat.checkSelfPermission(activity,
                Manifest.permission.READ_EXTERNAL_STORAGE) !=
                PackageManager.PERMISSION_GRANTED) {
            // Permission is not granted
            if (!ActivityCompat.shouldShowRequestPermissionRationale(activity,
                    Manifest.permission.READ_EXTERNAL_STORAGE)) {
                ActivityCompat.requestPermissions(activity,
                        new String[]{Manifest.permission.READ_EXTERNAL_STORAGE,
                                Manifest.permission.WRITE_EXTERNAL_STORAGE},
                        6);
            }
        } else {
            requestCallPhonePermission();
        }
    }

    private void requestWriteStoragePermission() {
        if (ContextCompat.checkSelfPermission(activity,
                Manifest.permission.WRITE_EXTERNAL_STORAGE) !=
                PackageManager.PERMISSION_GRANTED) {
            if (!ActivityCompat.shouldShowRequestPermissionRationale(activity,
                    Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                // Code 3 continues with the call phone step once the user answers.
                ActivityCompat.requestPermissions(activity,
                        new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                        3);
            }
        } else {
            // An already granted write permission goes to the storage step, which then moves on
            // to the call phone step.
            requestStoragePermissions();
        }
    }

    /**
     * Forward the activity's permission results here to continue the chain of requests.
     *
     * @param requestCode
     * @param permissions
     * @param grantResults
     */
    public void onRequestPermissionsResult(int requestCode, String[] permissions,
                                           int[] grantResults){
        // Every step moves on whether the permission was granted or denied. An empty grantResults
        // counts as denied.
        switch (requestCode) {
                // Codes 1 and 2 both lead to the write storage step.
                case 1: {
                    requestWriteStoragePermission();
                    break;
                }
                case 2: {
                    if (grantResults.length > 0
                            && grantResults[0] == PackageManager.PERMISSION_GRANTED) {

                    } else {
                    }
                    requestWriteStoragePermission();
                    break;
                }
                case 3: {
                    if (grantResults.length > 0
                            && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    } else {
                    }
                    requestCallPhonePermission();
                    break;
                }
                case 4: {
                    if (grantResults.length > 0
                            && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    } else {
                    }
                    requestReceiveSmsPermission();
                    break;
                }
                case 5: {
                    /* Permission request callback for receiving sms */
                    if (grantResults.length > 0
                            && grantResults[0] == PackageManager.PERMISSION_GRANTED) {

                    } else {
                    }
                    break;
                }
                case 6: { /* Permission request callback for read storage */
                    /* Check permission result */
                    if (grantResults.length > 0
                            && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                        /* Permission was granted */
                    } else {
                        /* Permission denied */
                    }
                    // Code 6 continues with the call phone step once the user answers.
                    requestCallPhonePermission();
                }
        }
    }

    /**
     * Entry point of the chain. The activity must forward its permission results to
     * onRequestPermissionsResult, or the chain stops after the first request.
     */
    public void start() {
        requestWriteStoragePermission();
    }
}
