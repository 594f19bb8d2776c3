/*
 * Settings tab for the socket port, the POS parent code, partner sources and several display
 * options. onCreate loads the options once into a DisplayConfig, and populateSettings copies them
 * and the stored preferences into the views. Each checkbox change mutates that one DisplayConfig
 * and sends it to the server through saveSettings, which stores the server's reply locally. The
 * dual-screen option needs the draw-over-other-apps permission: without it, a prompt opens the
 * system permission screen, and onActivityResult checks the permission again on return. Port and
 * parent code are written only when Save is pressed.
 */
package com.norrevik.ipospackage.fragment;

import android.content.Context;
import android.content.Intent;
import android.hardware.display.DisplayManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.norrevik.ipospackage.R;
import com.norrevik.ipospackage.app.App;
import com.norrevik.ipospackage.app.IntentActions;
import com.norrevik.ipospackage.dualscreen.RemoteVideoService;
import com.norrevik.ipospackage.fragment.dialog.SourceDialog;
import com.norrevik.ipospackage.service.SocketService;

import app.db.SourceDao;
import app.dialog.AlertDialogBase;
import app.model.Partner;
import app.config.DeviceInfo;
import app.config.DisplayConfig;
import app.network.ApiCall;
import app.util.NetworkAddresses;
import app.util.ToastHelper;
import app.util.Utilities;

import java.util.Iterator;
import java.util.List;

public class SettingConfigFragment extends BaseFragment {
    private static final String TAG = SettingConfigFragment.class.getSimpleName();
    private EditText ipCallbackInput;
    private EditText portInput;
    private EditText posParentInput;
    private TextView saveButton;
    private CheckBox alwaysBrightCheck;
    private TextView displayInfoText;
    private TextView versionText;
    private TextView checkSourceButton;
    private TextView sourceText;
    private CheckBox tagNumberCheck;
    private CheckBox toppingCheck;
    private DisplayManager displayManager;
    private SourceDao sourceManager;
    private DisplayConfig settingsConfig;
    /**
     * Request code for the overlay permission screen; onActivityResult matches it to recognise
     * that screen's result.
     */
    private int overlayRequestCode = 8;
    private CheckBox dualScreenCheck;
    private CheckBox itemTypeCheck;

    private void bindActions() {
        // Stores the port and restarts the socket service only when it differs from the stored
        // one, whose default is 1212. Example: with 1212 stored, input "1212" stores the same
        // value without a restart, while "8080" stores it and restarts. Input that is not an
        // integer throws inside the try, so neither the port nor the parent code is stored, yet
        // the screen still closes.
        saveButton.setOnClickListener(v -> {
            String port = portInput.getText().toString();
            String posParent = posParentInput.getText().toString();

            try {
                int oldPort = helper.getInt("KEYPORT", 1212);
                int newPort = Integer.valueOf(port);
                helper.putInt("KEYPORT", newPort);
                if (newPort != oldPort) {
                    SocketService.reloadService();
                }
                // The parent code is stored upper-cased, so "abc" becomes "ABC".
                helper.putString("KEY_POSPARENT", posParent.toUpperCase());
            } catch (Exception ex) {

            }
            activity.onBackPressed();
        });

        checkSourceButton.setOnClickListener(v -> {
            showSourceDialog();
        });
    }

    private void populateSettings() {
        // Each presentation display overwrites the same text, so only the last one stays shown.
        // With no such display, the text keeps whatever the layout gave it.
        Display[] displays = displayManager.getDisplays(DisplayManager.DISPLAY_CATEGORY_PRESENTATION);
        for (Display display : displays) {
            DisplayMetrics outMetrics = new DisplayMetrics();
            display.getMetrics(outMetrics);
            int height = outMetrics.heightPixels;
            int width = outMetrics.widthPixels;
            // A display 1920 pixels wide and 1080 high reads "<name> - ID: <id> - 1920x1080".
            displayInfoText.setText(display.getName() + " - ID: " + display.getDisplayId()
                    + " - " + width + "x" + height);
        }

        versionText.setText(getString(R.string.version) + ": " + Utilities.getVersionName(activity) + " - " + Utilities.getBuildType());

        int port = helper.getInt("KEYPORT", 1212);
        portInput.setText(port + "");
        ipCallbackInput.setText(NetworkAddresses.getAddresses(true));
        posParentInput.setText(helper.getString("KEY_POSPARENT", ""));
        // Each box is set from the stored config before its listener is attached, so the initial
        // setChecked does not trigger a save.
        alwaysBrightCheck.setChecked(settingsConfig.isEnableAlwaysDisplay());
        alwaysBrightCheck.setOnCheckedChangeListener((buttonView, isChecked) -> {
            settingsConfig.setEnableAlwaysDisplay(isChecked);
            saveSettings(settingsConfig);
        });

        dualScreenCheck.setChecked(settingsConfig.isEnableDualScreen());
        dualScreenCheck.setOnCheckedChangeListener((buttonView, isChecked) -> {
            // Turning the option on goes through the permission check in enableOverlayService.
            // Turning it off stops the video service at once and saves dual screen as disabled.
            if (isChecked) {
                enableOverlayService();
            } else {
                Utilities.dispatchAction(activity, IntentActions.actionLoadVideoDualScreen, "STOP_SERVICE");
                RemoteVideoService.shutDown(activity);
                settingsConfig.setEnableDualScreen(false);
                saveSettings(settingsConfig);
            }
        });

        tagNumberCheck.setChecked(settingsConfig.isEnableTag());
        tagNumberCheck.setOnCheckedChangeListener((buttonView, isChecked) -> {
            // The tag and item-type toggles send a load-data broadcast at once, before the save;
            // saveSettings sends another after the server accepts.
            Utilities.sendLoadDataBroadcast(activity);
            settingsConfig.setEnableTag(isChecked);
            saveSettings(settingsConfig);
        });

        toppingCheck.setChecked(settingsConfig.isEnableItemEatWith());
        toppingCheck.setOnCheckedChangeListener((buttonView, isChecked) -> {
            settingsConfig.setEnableItemEatWith(isChecked);
            saveSettings(settingsConfig);
        });

        itemTypeCheck.setChecked(settingsConfig.isEnableItemType());
        itemTypeCheck.setOnCheckedChangeListener((buttonView, isChecked) -> {
            Utilities.sendLoadDataBroadcast(activity);
            settingsConfig.setEnableItemType(isChecked);
            saveSettings(settingsConfig);
        });
    }

    /**
     * Joins the active partners' display names with ", " and cuts the trailing separator. Example:
     * partners A and B build "A, B, ", which becomes "A, B". With no active partner the text stays
     * as it was. The allowed branches are reloaded in either case.
     */
    private void refreshSourceText() {
        List<Partner> partners = sourceManager.getActive();
        String sources = "";
        for (Iterator<Partner> partnerIterator = partners.iterator(); partnerIterator.hasNext(); ) {
            Partner partner = partnerIterator.next();
            sources += partner.getDisplayName() + ", ";
        }
        if (!sources.isEmpty()) {
            sourceText.setText(sources.substring(0, sources.length() - 2));
        }
        App.getInstance().getOrderDataControl().loadAllowedBranches();
    }

    public static SettingConfigFragment newInstance() {
        SettingConfigFragment fragment = new SettingConfigFragment();
        return fragment;
    }

    private void showPermissionDialog() {
        // With no header, the dialog shows only the permission message. OK opens the system
        // overlay-permission screen for this app's package. That screen is started from this
        // fragment with overlayRequestCode, so its result is matched in onActivityResult.
        AlertDialogBase dialogBase = new AlertDialogBase(activity) {
            @Override
            public String getHeader() {
                return null;
            }

            @Override
            public String getMessage() {
                return App.getInstance().getStringRes(R.string.permission_alert);
            }

            @Override
            public void onCancel() {
                dismiss();
            }

            @Override
            public void onOk() {
                Intent intent = new Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION, Uri.parse("package:" + activity.getPackageName()));
                SettingConfigFragment.this.startActivityForResult(intent, overlayRequestCode);
                dismiss();
            }
        };
        dialogBase.show();
    }

    private void showSourceDialog() {
        // Refreshes the source text when the dialog invokes its callback.
        SourceDialog sourceDialog = SourceDialog.newInstance(() -> refreshSourceText());
        sourceDialog.show(activity.getSupportFragmentManager(), TAG);
    }

    /**
     * Each change goes to the server as the extra data of a full DeviceInfo loaded from
     * preferences. On success, the config the server returns is saved locally in place of the
     * stored one. On failure only a toast is shown, and the in-memory config keeps the new value.
     */
    private void saveSettings(DisplayConfig settingsConfig) {
        showProgress(activity);
        DeviceInfo deviceInfo = DeviceInfo.loadFromPrefs();
        deviceInfo.setExtraData(settingsConfig);
        new ApiCall<>().execute(App.getInstance().getServerApi().updateDeviceConfig(deviceInfo), response -> {
            hideProgress();
            ToastHelper.makeToast(getContext(), "" + getResources().getString(R.string.success));
            response.getData().save(App.getInstance());
            // The cards read the stored config, so they reload once the new one is saved.
            Utilities.sendLoadDataBroadcast(App.getInstance());
        }, error -> {
            hideProgress();
            ToastHelper.makeToast(getContext(), "" + error.getErrorMessage());
        });
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_setting_config;
    }

    /**
     * Below API 23 nothing happens here. From API 23 on, a missing permission opens the prompt.
     * Otherwise dual screen is saved as enabled, the video service starts and a load-data
     * broadcast follows.
     */
    public void enableOverlayService() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (!Settings.canDrawOverlays(activity)) {
                showPermissionDialog();
            } else {
                settingsConfig.setEnableDualScreen(true);
                saveSettings(settingsConfig);
                RemoteVideoService.launch(activity);
                Utilities.sendLoadDataBroadcast(activity);
            }
        }
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        populateSettings();
        bindActions();
        refreshSourceText();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The overlay permission screen answers RESULT_CANCELED when the user goes back, granted
        // or not, so the permission itself decides. If it is still missing, the prompt is shown
        // again and dual screen is saved as disabled. If it is granted, this does the same work as
        // the granted path of enableOverlayService.
        if (requestCode == overlayRequestCode && Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (!Settings.canDrawOverlays(activity)) {
                enableOverlayService();
                settingsConfig.setEnableDualScreen(false);
                saveSettings(settingsConfig);
            } else {
                settingsConfig.setEnableDualScreen(true);
                saveSettings(settingsConfig);
                RemoteVideoService.launch(activity);
                Utilities.sendLoadDataBroadcast(activity);
            }
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        sourceManager = SourceDao.getInstance(activity);
        displayManager = (DisplayManager) activity.getSystemService(Context.DISPLAY_SERVICE);
        // Loaded once per fragment; every toggle mutates and saves this same instance.
        settingsConfig = DisplayConfig.load();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = super.onCreateView(inflater, container, savedInstanceState);
        ipCallbackInput = v.findViewById(R.id.ipcalback);
        portInput = v.findViewById(R.id.port);
        saveButton = v.findViewById(R.id.btn_save);
        posParentInput = v.findViewById(R.id.pos_parent);
        displayInfoText = v.findViewById(R.id.dpg);
        alwaysBrightCheck = v.findViewById(R.id.allway_bright);
        versionText = v.findViewById(R.id.version);
        checkSourceButton = v.findViewById(R.id.check_source);
        sourceText = v.findViewById(R.id.source);
        tagNumberCheck = v.findViewById(R.id.is_tagnumber);
        toppingCheck = v.findViewById(R.id.is_topping);
        dualScreenCheck = v.findViewById(R.id.check_dual_screen);
        itemTypeCheck = v.findViewById(R.id.is_enable_itemtype);
        return v;
    }
}
