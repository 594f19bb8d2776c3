/*
 * Registers this device with the server before the app can be used. On start it quietly asks the
 * server for a device record matching this device's identifier, and if one comes back it goes
 * straight to the home screen. If not, the user types a device code, which is sent with the
 * identifier and the default type to the activation call. Both success paths store the returned
 * brand, store and company in prefs, save the device info and replace this screen with home. A
 * failed activation shows the server's message and leaves the screen open for another try.
 */
package com.norrevik.ipospackage.activities;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.widget.EditText;
import android.widget.TextView;

import com.norrevik.ipospackage.R;
import com.norrevik.ipospackage.app.App;

import app.config.DeviceInfo;
import app.network.ApiCall;
import app.network.ApiService;
import app.model.response.DmItemResponse;
import app.util.Logger;
import app.util.ToastHelper;
import app.util.Utilities;

public class RegisterDeviceActivity extends BaseActivity {
    private EditText deviceCodeInput;
    private TextView nextButton;

    /**
     * Runs at the end of onCreate with no progress dialog. A failure is only printed and a null
     * data just does nothing, so the manual code entry stays available either way.
     */
    private void registerDevice() {
        ApiCall<DmItemResponse<DeviceInfo>> apiCall = new ApiCall<>();
        ApiService api = App.getInstance().getServerApi();
        DeviceInfo deviceInfo = new DeviceInfo();
        deviceInfo.setDeviceId(Utilities.getDeviceIdentifier(this));

        apiCall.execute(api.fetchDevice(deviceInfo), response -> {
            saveAndOpenMain(response.getData());
        }, Throwable::printStackTrace);
    }

    private void bindNextClick() {
        nextButton.setOnClickListener(view -> {
            // The raw text is passed on as typed; spaces are stripped in submitDeviceCode.
            String code = deviceCodeInput.getText().toString();
            submitDeviceCode(code);
        });
    }

    private void initViews() {
        Logger.logError(logTag, "DeviceID: " + Utilities.getDeviceIdentifier(this));
        deviceCodeInput = findViewById(R.id.edt_device_code);
        nextButton = findViewById(R.id.next);

        // The next button is only enabled while a code has been typed
        deviceCodeInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                boolean enable = false;
                // Enabling checks the untrimmed text, so a code of only spaces still enables the
                // button. Trimming later turns it into an empty code.
                if (editable.toString().length() > 0) {
                    nextButton.setBackgroundColor(getResources().getColor(R.color.O05EA5));
                    enable = true;
                } else {
                    nextButton.setBackgroundColor(getResources().getColor(R.color.DCDCDC));
                }
                nextButton.setEnabled(enable);

            }
        });
    }

    private void submitDeviceCode(String code) {
        // Removes all space characters, not only the ends: " AB 12 " becomes "AB12".
        code = code.trim().replace(" ", "");

        // Dismissed in handleRegisterResult on both the success and the failure path.
        showProgress(this);
        DeviceInfo deviceInfo = new DeviceInfo();
        deviceInfo.setDeviceId(Utilities.getDeviceIdentifier(this));
        deviceInfo.setDeviceCode(code);
        deviceInfo.setType(DeviceInfo.defaultType);


        ApiCall<DmItemResponse<DeviceInfo>> apiCall = new ApiCall<>();
        ApiService api = App.getInstance().getServerApi();
        apiCall.execute(api.activateDevice(deviceInfo), response -> {
            handleRegisterResult(response.getData());
        }, throwable -> {
            throwable.printStackTrace();
            ToastHelper.makeToast(this, throwable.getErrorMessage());
            // Null only dismisses the progress dialog, so the user stays here and can resubmit.
            handleRegisterResult(null);
        });
    }

    /**
     * Ends the activation flow started in submitDeviceCode. A non-null result is persisted both as
     * prefs keys and through DeviceInfo.save before home opens.
     */
    private void handleRegisterResult(final DeviceInfo deviceInfo) {
        dismissProgress();
        if (deviceInfo != null) {

            prefs.putString("DEVICE_CODE", deviceInfo.getDeviceCode());
            prefs.putString("KEY_BRAND", deviceInfo.getBrandId());
            prefs.putString("KEY_STOREID", deviceInfo.getStoreId());
            prefs.putString("KEY_COMPANY", deviceInfo.getCompanyUid());
            deviceInfo.save(this);

            Intent intent = Utilities.getHomeIntent(this);
            // CLEAR_TOP plus finish means back from home does not return to registration.
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(intent);
            finish();
        }
    }
    /**
     * Same persistence and navigation as handleRegisterResult, but it skips dismissProgress
     * because the silent lookup never showed a dialog.
     */
    private void saveAndOpenMain(final DeviceInfo deviceInfo) {
        if (deviceInfo != null) {

            prefs.putString("DEVICE_CODE", deviceInfo.getDeviceCode());
            prefs.putString("KEY_BRAND", deviceInfo.getBrandId());
            prefs.putString("KEY_STOREID", deviceInfo.getStoreId());
            prefs.putString("KEY_COMPANY", deviceInfo.getCompanyUid());

            deviceInfo.save(this);

            Intent intent = Utilities.getHomeIntent(this);
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(intent);
            finish();
        }
    }

    @Override
    public void finish() {
        super.finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(App.getInstance().isTabletUi() ? R.layout.activity_register_device : R.layout.activity_register_device_phone);
        initViews();
        bindNextClick();
        // Runs after the views and click handler are bound, so manual entry works even while the
        // lookup is pending.
        registerDevice();
    }
}
