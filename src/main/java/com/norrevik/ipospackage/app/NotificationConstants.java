/*
 * String constants naming notification kinds: a general type plus push and click variants.
 */
package com.norrevik.ipospackage.app;

public class NotificationConstants {

    public static String notificationType = "NOTIFICATION";
    public static String notificationPush = "NOTIFICATION_PUSH";
    public static String notificationClick = "NOTIFICATION_CLICK";
}
