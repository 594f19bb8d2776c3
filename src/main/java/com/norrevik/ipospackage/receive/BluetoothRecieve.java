/*
 * Logs Bluetooth broadcasts: adapter state changes and ACL disconnects. It keeps no state and
 * notifies nothing else, so its only effect is debug output.
 */
package com.norrevik.ipospackage.receive;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import app.util.Logger;

public class BluetoothRecieve extends BroadcastReceiver {

    private static final String TAG = BluetoothRecieve.class.getName();

    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        Logger.logDebug(TAG, "onReceive " + action);
        switch (action) {
            case BluetoothAdapter.ACTION_STATE_CHANGED:
                // -1 is used when the extra is missing. It matches no case below, so only the
                // generic action log above is written.
                int state = intent.getIntExtra(BluetoothAdapter.EXTRA_STATE, -1);
                // STATE_TURNING_ON has no case, so that transition shows up only in the raw action
                // log.
                switch (state) {
                    case BluetoothAdapter.STATE_OFF:
                        Logger.logDebug(TAG, "Bluetooth is off");
                        break;
                    case BluetoothAdapter.STATE_TURNING_OFF:
                        Logger.logDebug(TAG, "Bluetooth is turning off");
                        break;
                    case BluetoothAdapter.STATE_ON:
                        Logger.logDebug(TAG, "Bluetooth is on");
                        break;
                }
                break;
            // An ACL connect is matched on purpose so that it does nothing beyond the generic log.
            case BluetoothDevice.ACTION_ACL_CONNECTED:
                break;
            case BluetoothDevice.ACTION_ACL_DISCONNECTED:
                Logger.logDebug(TAG, "Bluetooth is disconnected ");
                break;
        }
    }
}
