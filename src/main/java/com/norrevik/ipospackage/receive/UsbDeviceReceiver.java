/*
 * Turns USB broadcasts into calls on one UsbListener. The three broadcasts are a reply to a
 * permission request (the custom action), a device attach and a device detach. Each callback gets
 * the device from UsbManager.EXTRA_DEVICE. When the listener field is null, each event is only
 * logged and then dropped.
 */
package com.norrevik.ipospackage.receive;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.hardware.usb.UsbDevice;
import android.hardware.usb.UsbManager;


import app.util.Logger;

public class UsbDeviceReceiver extends BroadcastReceiver {
    /**
     * A broadcast with this action is read as a permission reply. EXTRA_PERMISSION_GRANTED then
     * decides between the granted and denied callbacks.
     */
    public static final String PERMISSION_ACTION = "com.norrevik.ipospackage.USB_PERMISSION";
    private final String tag = UsbDeviceReceiver.class.getSimpleName();
    /**
     * Null means every event is logged and dropped. Only the permission branch reads it under the
     * receiver's lock.
     */
    private UsbListener listener;

    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        Logger.logDebug(tag, "action = " + action);
        // The device is read before the action is checked. For an intent that carries no device it
        // may be null, and each callback receives it as it is.
        UsbDevice usbDevice = intent.getParcelableExtra(UsbManager.EXTRA_DEVICE);
        if (PERMISSION_ACTION.equals(action)) {
            synchronized (this) {
                Logger.logDebug(tag, "UsbManager EXTRA_PERMISSION_GRANTED booleanExtra = " + intent.getBooleanExtra(UsbManager.EXTRA_PERMISSION_GRANTED, false));
                // A missing extra counts as false, so a reply without it is reported as denied.
                if (intent.getBooleanExtra(UsbManager.EXTRA_PERMISSION_GRANTED, false)) {
                    if (listener != null) {
                        listener.onPermissionGranted(usbDevice);
                    }
                } else {
                    if (listener != null) {
                        listener.onPermissionDenied(usbDevice);
                    }
                }
            }
        } else if (UsbManager.ACTION_USB_DEVICE_ATTACHED.equals(action)) {
            if (listener != null) {
                listener.onDeviceAttached(usbDevice);
            }
        } else if (UsbManager.ACTION_USB_DEVICE_DETACHED.equals(action)) {
            if (listener != null) {
                listener.onDeviceDetached(usbDevice);
            }
        }
    }

    /**
     * Each method is called synchronously from onReceive, at most once per broadcast, with the
     * device taken from the intent.
     */
    public interface UsbListener {
        void onPermissionGranted(UsbDevice device);

        void onPermissionDenied(UsbDevice device);

        void onDeviceAttached(UsbDevice device);

        void onDeviceDetached(UsbDevice device);
    }
}
