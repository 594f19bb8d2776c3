/*
 * Shows store and device details. onCreateView inflates the layout, finds every view, reads
 * PosSettings from App and calls bindViews to fill the texts. On the tablet UI the header gets the
 * bar colour and a white, centred title. InfoBroadcast runs bindViews again on whatever fragment
 * is assigned to its field.
 */
package com.norrevik.ipospackage.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.norrevik.ipospackage.R;
import com.norrevik.ipospackage.app.App;

import app.model.PosSettings;
import app.config.DeviceInfo;
import app.util.NetworkAddresses;
import app.util.Utilities;

public class InfoFragment extends BaseFragment {
    private PosSettings storeInfo;
    private View headerLayout;
    private TextView titleText, storeNameText, deviceNameText, storeAddressText, storePhoneText, ipText;
    private ImageView logo;
    private TextView deviceCodeText;
    private View actionButton;
    private TextView ipAddressText;

    public String getInfoText() {
        // TextView shows null as empty text, so ipText stays blank unless a subclass overrides
        // this.
        return null;
    }

    /**
     * Needs every view field and storeInfo set, and activity from onAttach; onCreateView calls it
     * only after all the lookups.
     */
    private void bindViews() {
        titleText.setText(activity.getString(R.string.store_info));
        if (App.getInstance().isTabletUi()) {
            headerLayout.setBackgroundColor(getResources().getColor(R.color.bg_home_bar));
            titleText.setTextColor(getResources().getColor(R.color.white));
            titleText.setGravity(Gravity.CENTER);
        }
        // Setting even an empty listener makes the view clickable, so taps on it are consumed.
        logo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });
        actionButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });
        storeNameText.setText(storeInfo.getStoreName());
        storeAddressText.setText("Địa chỉ: " + storeInfo.getAddress());
        storePhoneText.setText(storeInfo.getPhoneNumber());
        deviceCodeText.setText("Device code: " + Utilities.getDeviceCode());
        DeviceInfo deviceInfo = DeviceInfo.loadFromPrefs();
        deviceNameText.setText("Deivce Name: " + deviceInfo.getDeviceName());
        //ip address
        ipAddressText.setText("Ip local: " + NetworkAddresses.getAddresses(true));

        ipText.setText(getInfoText());
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_info, container, false);
        headerLayout = v.findViewById(R.id.info_header);
        titleText = v.findViewById(R.id.info_title);
        logo = v.findViewById(R.id.info_logo);
        actionButton = v.findViewById(R.id.info_action);
        storeNameText = v.findViewById(R.id.info_store_name);
        storeAddressText = v.findViewById(R.id.info_store_address);
        storePhoneText = v.findViewById(R.id.info_store_phone);
        deviceCodeText = v.findViewById(R.id.info_device_code);
        deviceNameText = v.findViewById(R.id.info_device_name);
        ipAddressText = v.findViewById(R.id.info_ip_address);
        ipText = v.findViewById(R.id.info_ip);
        // Read before bindViews, which uses it for the name, address and phone.
        storeInfo = App.getInstance().getPosSettings();
        bindViews();
        return v;
    }

    public class InfoBroadcast extends BroadcastReceiver {
        /**
         * Must be assigned before a broadcast arrives, because onReceive calls bindViews on it
         * directly.
         */
        InfoFragment fragment;

        @Override
        public void onReceive(Context context, Intent intent) {
            fragment.bindViews();
        }
    }
}
