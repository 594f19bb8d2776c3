/*
 * Shows the device code, device id, device name and store name, and lets the user unregister the
 * device after typing a store id and confirming. onCreate loads the saved device record and the
 * POS settings. onCreateView binds the views, and onActivityCreated fills them and wires the
 * buttons. The delete button checks the input, opens a confirmation dialog, and on OK sends a
 * delete request. On success the stored device code, the local database and the login session are
 * all cleared; on failure only a toast with the error message appears.
 */
package com.norrevik.ipospackage.fragment.account;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.norrevik.ipospackage.R;
import com.norrevik.ipospackage.app.App;
import com.norrevik.ipospackage.fragment.BaseFragment;

import app.db.DatabaseHelper;
import app.dialog.AlertDialogBase;
import app.model.PosSettings;
import app.config.DeviceInfo;
import app.user.Member;
import app.network.ApiCall;
import app.model.response.DmItemResponse;
import app.util.ToastHelper;

public class DeviceInfoFragment extends BaseFragment {

    private TextView deviceNameText, deviceIdText, deviceCodeText, titleText, storeNameText;
    private ImageView backButton;
    /**
     * Device record read from preferences in onCreate; deleteDevice copies its identifiers into
     * the request.
     */
    private DeviceInfo deviceInfo;
    private EditText storeIdInput;
    private TextView deleteButton;
    private PosSettings storeSettings;

    /**
     * Builds a new request object from the loaded record's store uid, company uid, device code and
     * device id, then adds the store id the user typed.
     */
    private void deleteDevice(String storeId) {
        DeviceInfo deviceInfo = new DeviceInfo();
        deviceInfo.setStoreUid(this.deviceInfo.getStoreUid());
        deviceInfo.setCompanyUid(this.deviceInfo.getCompanyUid());
        deviceInfo.setDeviceCode(this.deviceInfo.getDeviceCode());
        deviceInfo.setDeviceId(this.deviceInfo.getDeviceId());
        deviceInfo.setStoreId(storeId);
        new ApiCall<DmItemResponse>().execute(App.getInstance().getLocalApi().deleteDevice(deviceInfo),
                response -> {
                    // These three steps run only when the request succeeds: blank the saved device
                    // code, wipe the database, then log out; a failure leaves all three untouched.
                    App.getInstance().getPrefs().putString("DEVICE_CODE", "");
                    DatabaseHelper.clearAll();
                    Member.logout(activity);
                },
                throwable -> {
                    throwable.printStackTrace();
                    ToastHelper.makeToast(activity,throwable.getErrorMessage());
                });
    }

    private void setupListeners() {
        backButton.setOnClickListener(view -> activity.onBackPressFinishHidenKey(view));
        deleteButton.setOnClickListener(v -> {
            // The text is sent exactly as typed. Only a zero-length field is rejected, so a value
            // made only of spaces passes the check.
            String storeId = storeIdInput.getText().toString();

            if(TextUtils.isEmpty(storeId))
            {
                // The message is two string resources joined by a single space.
                ToastHelper.makeToast(activity,App.getInstance().getStringRes(R.string.store_id)+" "+ App.getInstance().getStringRes(R.string.not_empty));
                return;
            }

            // Nothing is sent yet; the request waits for the user to press OK in the confirmation
            // dialog.
            confirmDelete(storeId);
        });
    }

    /**
     * Needs the fields loaded in onCreate and the views bound in onCreateView; if either is
     * missing, the setText calls here throw.
     */
    private void showDeviceInfo() {
        titleText.setText(getResources().getString(R.string.thong_tin_thiet_bi));
        storeNameText.setText(storeSettings.getStoreName());
        deviceCodeText.setText(deviceInfo.getDeviceCode());
        deviceIdText.setText(deviceInfo.getDeviceId());
        deviceNameText.setText(deviceInfo.getDeviceName());
    }


    public static DeviceInfoFragment newInstance(){
        return new DeviceInfoFragment();
    }

    /**
     * The store id is captured from the click. OK runs deleteDevice and then closes the dialog;
     * cancel only closes it.
     */
    private void confirmDelete(String storeId) {
        AlertDialogBase dialog = new AlertDialogBase(activity) {
            @Override
            public String getHeader() {
                return DeviceInfoFragment.this.activity.getString(R.string.thongbao);
            }

            @Override
            public String getMessage() {
                return App.getInstance().getStringRes(R.string.mess_delete_device_code);
            }

            @Override
            public void onCancel() {
                this.dismiss();
            }

            @Override
            public void onOk() {
                deleteDevice(storeId);
                this.dismiss();
            }
        };

        dialog.setOkText(R.string.btn_ok);
        dialog.show();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_device_info;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Fills the views before attaching the click handlers, so the screen is populated before
        // any button can act.
        showDeviceInfo();
        setupListeners();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // showDeviceInfo in onActivityCreated reads deviceInfo and storeSettings, so set both first.
        deviceInfo = DeviceInfo.loadFromPrefs();
        storeSettings = App.getInstance().getPosSettings();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Each lookup below expects the inflated layout to contain that id; if an id is missing,
        // its field stays null and the later setText or listener call throws.
        View view = super.onCreateView(inflater, container, savedInstanceState);
        deviceCodeText = view.findViewById(R.id.device_code);
        deviceIdText = view.findViewById(R.id.device_id);
        deviceNameText = view.findViewById(R.id.device_name);
        backButton = view.findViewById(R.id.btn_icon1);
        titleText = view.findViewById(R.id.header_text);
        storeIdInput = view.findViewById(R.id.store_id);
        deleteButton = view.findViewById(R.id.delete);
        storeNameText = view.findViewById(R.id.store_name);
        return view;
    }


}
