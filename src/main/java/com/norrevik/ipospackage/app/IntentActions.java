/*
 * Names of local broadcast actions and intent keys shared between senders and receivers. For
 * example, actionGetAllDataDone is what the sync screen listens for.
 */
package com.norrevik.ipospackage.app;

public class IntentActions {
    public static String actionLoadDataSucc = "ACTION_LOAD_DATA_SUCC";
    public static String keyDevicePos = "KEY_DEVICE_POS";
    public static String actionLoadVideoDualScreen = "ACTION_LOAD_VIDEO_DUAL_SCREEN";
    public static String actionRefreshFoodbook = "ACTION_REFRESH_FOODBOOK";
    public static String actionGetAllDataDone = "ACTION_GET_ALLDATA_DONE";

    public static String actionLogout = "ACTION_LOGOUT";
    /**
     * Sent locally when a push notification arrives.
     */
    public static String actionRefreshData = "ACTION_REFRESH_DATA";
}
