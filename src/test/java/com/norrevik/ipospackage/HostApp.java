package com.norrevik.ipospackage;

import android.provider.Settings;

import com.norrevik.ipospackage.app.App;

import java.io.File;

/**
 * App as Android starts it in the Robolectric host: Android always sets the native library dir
 * and the device's ANDROID_ID before Application.onCreate (Fresco's loader and the device
 * identifier read them); Robolectric leaves both null.
 */
public class HostApp extends App {
    @Override
    public void onCreate() {
        getApplicationInfo().nativeLibraryDir = new File(System.getProperty("java.io.tmpdir")).getAbsolutePath();
        Settings.Secure.putString(getContentResolver(), Settings.Secure.ANDROID_ID, "5a1e0c0ffee0d00d");
        super.onCreate();
    }
}
