/*
 * Wraps Firebase Analytics through one static instance that is set by initAnalytics. The
 * user-property and store-name logging methods return without doing anything until that instance
 * exists. Both read the store name from App's PosSettings.
 */
package com.norrevik.ipospackage.app;

import android.content.Context;
import android.os.Bundle;

import com.google.firebase.analytics.FirebaseAnalytics;

import app.util.Utilities;

public class AnalyticsHelper {
    /**
     * Null until initAnalytics runs; the helpers below check it before use.
     */
    private static FirebaseAnalytics analytics;

    public static void initAnalytics(Context context) {
        // Obtain the FirebaseAnalytics instance.
        analytics = FirebaseAnalytics.getInstance(context);
        // Turns collection on for every launch, overriding any earlier runtime setting.
        analytics.setAnalyticsCollectionEnabled(true);
    }

    public static void logEvent(String key, String message, String user, long duration) {
    }

    /**
     * Reads the store name from PosSettings, which App loads in loadPosSettings. Before that,
     * getPosSettings returns null.
     */
    public static void setUserProperties() {
        if (analytics == null) return;
        String posName = App.getInstance().getPosSettings().getStoreName();

        // Each property is set under a fixed name, so a later call overwrites the earlier values.
        analytics.setUserProperty("POSNAME", posName);
        analytics.setUserProperty("MODEL", Utilities.getDeviceModel());
        analytics.setUserProperty("TYPE_APP", Utilities.getBuildType());
        analytics.setUserProperty("DEVICE_CODE", Utilities.getDeviceCode());
        analytics.setUserProperty("DEVICE_ID", Utilities.getDeviceIdentifier(App.getInstance()));
        analytics.setUserProperty("APP_VERSION", Utilities.getVersionName(App.getInstance()));

    }

    public static void logPosName() {
        if (analytics == null) return;
        String posName = App.getInstance().getPosSettings().getStoreName();
        Bundle bundle = new Bundle();
        bundle.putString("POSNAME", posName);
        // The event and its single parameter both use "POSNAME", carrying the current store name.
        analytics.logEvent("POSNAME", bundle);
    }
}
