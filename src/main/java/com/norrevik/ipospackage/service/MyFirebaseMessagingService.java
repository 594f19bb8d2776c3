/*
 * Handles incoming push messages and the push registration token. The data map of a message is
 * copied into a Notification2. Unless it is a NEW_ORDER push while the member has no token, the
 * service then sends a local refresh broadcast, shows a notification and logs an analytics event.
 * The token is stored under KEY_PUSH_TOKEN both when it is refreshed and when it is fetched at
 * service creation. onCreate also subscribes to the UP_GLOBAL topic while the UP_GLOBAL preference
 * is false.
 */
package com.norrevik.ipospackage.service;

import android.content.Intent;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.google.firebase.iid.FirebaseInstanceId;
import com.google.firebase.messaging.FirebaseMessaging;
import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;
import com.norrevik.ipospackage.app.AnalyticsHelper;
import com.norrevik.ipospackage.app.App;
import com.norrevik.ipospackage.app.IntentActions;
import com.norrevik.ipospackage.app.NotificationConstants;

import app.common.NotificationHelper;
import app.model.Notification2;
import app.user.Member;
import app.util.Logger;
import app.util.PrefsHelper;

import java.util.Map;

public class MyFirebaseMessagingService extends FirebaseMessagingService {

    private PrefsHelper settings;

    public MyFirebaseMessagingService() {
        // Preferences come from the App singleton at construction, so App must already exist when
        // the system creates this service.
        settings = App.getInstance().getPrefs();
    }

    /**
     * A key missing from the map gives null for the matching field.
     */
    private void fillPushItem(Notification2 item, Map<String, String> map) {
        item.setTitle(map.get("title"));
        item.setType(map.get("type"));
        item.setMessage(map.get("message"));
        item.setUrl(map.get("url"));
    }

    private void dispatchPush(Map<String, String> map) {
        Notification2 item = new Notification2();
        fillPushItem(item, map);
        Logger.logError("MyFirebaseMsgService", "PUSH ITEM  " + item);
        Member member = App.getInstance().getMember();
        // Only NEW_ORDER pushes depend on the member having a token. Every other type is
        // dispatched whatever the member state.
        if ("NEW_ORDER".equals(item.getType())) {
            if (!member.hasToken()) {
                return;
            }
        }
        // LocalBroadcastManager keeps the refresh in this process, so only locally registered
        // receivers see it.
        Intent intent = new Intent();
        intent.setAction(IntentActions.actionRefreshData);
        LocalBroadcastManager.getInstance(this).sendBroadcast(intent);
        new NotificationHelper(this).sendNotification(item);
        AnalyticsHelper.logEvent(NotificationConstants.notificationType, NotificationConstants.notificationPush, item.getTitle(), 0L);
    }

    private void sendTokenToServer(String token) {

    }

    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {
        // Any exception from parsing or dispatch is printed and swallowed, so it never leaves the
        // messaging callback.
        try {
            Logger.logDebug("MyFirebaseMsgService", "Remote " + remoteMessage.getData());
            dispatchPush(remoteMessage.getData());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onNewToken(String token) {
        Logger.logDebug("MyFirebaseMsgService", "Refreshed token");
        // onCreate writes the same key, so whichever token arrives last is the one kept.
        App.getInstance().getPrefs().putString("KEY_PUSH_TOKEN", token);
        sendTokenToServer(token);
    }


    @Override
    public void onCreate() {
        super.onCreate();
        // The call is asynchronous, and the listener may run after onCreate has returned. On
        // failure nothing is stored.
        FirebaseInstanceId.getInstance()
                .getInstanceId()
                .addOnCompleteListener(task -> {
                    if (!task.isSuccessful()) {
                        Logger.logVerbose("MyFirebaseMsgService", "getInstanceId failed");
                        return;
                    }
                    Logger.logDebug("MyFirebaseMsgService", "Get Token");
                    String pushToken = task.getResult().getToken();
                    App.getInstance().getPrefs().putString("KEY_PUSH_TOKEN", pushToken);
                });
        // The topic subscription is attempted only while this preference is false. The completion
        // listener ignores the result.
        if (!settings.getBoolean("UP_GLOBAL", false)) {
            FirebaseMessaging.getInstance().subscribeToTopic("UP_GLOBAL")
                    .addOnCompleteListener(task -> {
                    });
        }
    }
}
