/*
 * Shows a back-camera preview in a dialog. Each QR detection is joined into one string and checked
 * against the reservation's code. A typed code, submitted with the OK button, goes through the
 * same checkCode method. A match calls the listener and closes the dialog; a mismatch shows a
 * toast. A failed scan also closes the dialog, while a failed typed code leaves it open. The
 * camera source is built in onCreateView, started once its surface exists and permission is
 * granted, stopped when the surface is destroyed, and released in onDestroy.
 */
package com.norrevik.ipospackage.fragment.dialog;

import android.Manifest;
import android.app.Activity;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.app.ActivityCompat;

import com.google.android.gms.vision.CameraSource;
import com.google.android.gms.vision.Detector;
import com.google.android.gms.vision.barcode.Barcode;
import com.google.android.gms.vision.barcode.BarcodeDetector;
import com.norrevik.ipospackage.R;
import com.norrevik.ipospackage.app.App;

import app.model.OrderItem;
import app.util.Logger;
import app.util.ToastHelper;
import app.util.Utilities;

import java.io.IOException;

/**
 * Decodes QR codes from the back camera and compares the result with the reservation's Foodbook code.
 * Codes typed by hand go through the same check.
 */
public class BarcodeScanDialog extends BaseDialogFragment implements Detector.Processor {

    private TextView okButton;
    private EditText codeInput;
    private CameraSource cameraSource;
    private SurfaceView cameraView;
    /**
     * Set only by newInstance, together with listener; onActivityCreated closes the dialog when
     * this is null.
     */
    private OrderItem reservation;
    private ScanListener listener;

    public BarcodeScanDialog() {
        App.getInstance().getPrefs();
    }

    /**
     * Uses an exact, case-sensitive comparison with no trimming here, so typed "ABC " does not
     * match "ABC"; a null Foodbook code never matches. Returns true after notifying the listener
     * and dismissing. Returns false after the toast.
     */
    private boolean checkCode(String code) {
        if (code.equals(reservation.getFoodbookCode())) {
            listener.onCodeScanned();
            dismiss();
            return true;
        }
        ToastHelper.showResourceToast(activity, R.string.valid_delivered);
        return false;
    }


    private void startCamera() {
        //Create the BarcodeDetector
        BarcodeDetector.Builder barcodeBuilder = new BarcodeDetector.Builder(getActivity());
        // Only QR codes are decoded; other barcode formats are never reported to
        // receiveDetections.
        barcodeBuilder.setBarcodeFormats(Barcode.QR_CODE);
        Detector barcodeDetector = barcodeBuilder.build();
        barcodeDetector.setProcessor(this);
        //Creates the camera source; it is started once the preview surface exists.
        CameraSource.Builder cameraBuilder = new CameraSource.Builder(activity, barcodeDetector);
        // These are requested values; the camera source may pick the closest values the device
        // supports.
        cameraBuilder.setRequestedPreviewSize(1024, 768);
        cameraBuilder.setRequestedFps(20.0f);
        cameraBuilder.setFacing(CameraSource.CAMERA_FACING_BACK);
        cameraBuilder.setAutoFocusEnabled(true);

        cameraSource = cameraBuilder.build();

        cameraView.getHolder().addCallback(new SurfaceHolder.Callback() {
            @Override
            public void surfaceCreated(SurfaceHolder holder) {

                // Forces the preview surface into a square, with each side equal to
                // popup_fragment_width.
                cameraView.getHolder().setFixedSize(
                        getResources().getDimensionPixelSize(R.dimen.popup_fragment_width),
                        getResources().getDimensionPixelSize(R.dimen.popup_fragment_width)
                );
                try {
                    // Without camera permission it requests it with code 1024 and returns, so the
                    // camera is not started on this surface.
                    if (androidx.core.content.ContextCompat.checkSelfPermission(getActivity(), Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
                        ActivityCompat.requestPermissions(getActivity(), new String[]{Manifest.permission.CAMERA}, 1024);
                        return;
                    }
                    // An IOException from starting the camera is logged; the dialog stays open
                    // without a preview.
                    cameraSource.start(cameraView.getHolder());
                } catch (IOException e) {

                    e.printStackTrace();
                    Logger.logInfo("Camera start problem", e.getMessage());
                }
            }

            @Override
            public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {

            }

            @Override
            public void surfaceDestroyed(SurfaceHolder holder) {
                // Stops the preview whenever the surface goes away; the final release happens in
                // onDestroy.
                cameraSource.stop();
            }
        });

    }


    /**
     * The fields are assigned directly rather than through arguments. A framework-recreated
     * instance therefore has them null, and onActivityCreated checks reservation for that case.
     */
    public static BarcodeScanDialog newInstance(OrderItem reservation, ScanListener listener) {
        BarcodeScanDialog fragment = new BarcodeScanDialog();
        fragment.reservation = reservation;
        fragment.listener = listener;
        return fragment;
    }

    protected int getLayoutResId() {
        return R.layout.pop_checkin;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Covers an instance created without newInstance, which has no reservation to check
        // against.
        if (reservation == null) dismiss();
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);

    }

    /**
     * The detector calls this off the UI thread, so the work is posted to it because checkCode
     * shows a toast and dismisses. Raw values of all detected codes are joined in array order with
     * no separator and then trimmed. For example, "AB" and "CD" give "ABCD", which matches only
     * the code "ABCD".
     */
    @Override
    public void receiveDetections(final Detector.Detections detections) {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                SparseArray<Barcode> barcodeSparseArray = detections.getDetectedItems();

                if (barcodeSparseArray.size() > 0) {

                    final StringBuilder sb = new StringBuilder();
                    for (int i = 0; i < barcodeSparseArray.size(); i++) {
                        Barcode barcode = barcodeSparseArray.valueAt(i);

                        sb.append(barcode.rawValue);
                    }

                    Logger.logError(logTag, "onScanned: " + sb.toString());

                    String code = sb.toString().trim();
                    if (!TextUtils.isEmpty(code)) {
                        // A non-matching scan closes the dialog after the toast; a match has
                        // already been dismissed inside checkCode.
                        if (!checkCode(code)) {
                            dismiss();
                        }

                    }

                }
            }
        });


    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(getLayoutResId(), null);
        TextView headerText = view.findViewById(R.id.lbl_dialog_header);
        codeInput = view.findViewById(R.id.content);
        okButton = view.findViewById(R.id.btn_ok);
        cameraView = view.findViewById(R.id.surfaceView);
        ImageView corner1 = view.findViewById(R.id.corner1);
        ImageView corner2 = view.findViewById(R.id.corner2);
        ImageView corner3 = view.findViewById(R.id.corner3);
        ImageView corner4 = view.findViewById(R.id.corner4);
        View viewCorner = view.findViewById(R.id.viewCorner);


        // The typed text is checked without trimming, and a mismatch keeps the dialog open for
        // another try.
        okButton.setOnClickListener((v) -> {
            checkCode(codeInput.getText().toString());
        });

        // Posted so the keyboard is hidden after the input is attached to a window.
        codeInput.post(() -> Utilities.hideKeyboard(codeInput, activity));
        // Must run after cameraView is bound above, because startCamera adds its surface callback
        // to that view.
        startCamera();

        return view;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Frees the camera resources held by the source built in startCamera.
        cameraSource.release();
    }

    @Override
    public void release() {

    }


    /**
     * Called once, on the first successful match, just before the dialog dismisses itself.
     */
    public interface ScanListener {
        void onCodeScanned();
    }


}
