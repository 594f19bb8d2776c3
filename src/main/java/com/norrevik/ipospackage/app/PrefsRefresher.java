/*
 * Static entry points that take a refresh or reload type and reach App's shared PrefsHelper
 * through getPrefs.
 */
package com.norrevik.ipospackage.app;

public class PrefsRefresher {

    public static void syncPrefs(int refreshType) {
        App.getInstance().getPrefs();
    }

    public static void refreshPrefs(int refreshType) {
        App.getInstance().getPrefs();
    }

    public static void reloadPrefs(int reloadType) {
        App.getInstance().getPrefs();
    }


}
