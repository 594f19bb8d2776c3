package com.norrevik.ipospackage.service;

import android.content.Intent;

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
        settings = App.getInstance().getPrefs();
    }

    private void fillPushItem(Notification2 item, Map<String, String> map) {
        item.setTitle(map.get("title"));
        item.setType(map.get("type"));
        item.setMessage(map.get("message"));
    }

    private void dispatchPush(Map<String, String> map) {
        Notification2 item = new Notification2();
        fillPushItem(item, map);
        Logger.logError("MyFirebaseMsgService", "PUSH ITEM  " + item);
        Member member = App.getInstance().getConfig();
        if ("NEW_ORDER".equals(item.getType())) {
            if (!member.hasToken()) {
                return;
            }
        }
        Intent intent = new Intent();
        intent.setAction(IntentActions.actionRefreshData);
        c.m.a.a.b(this).d(intent);
        new NotificationHelper(this).sendNotification(item);
        AnalyticsHelper.logEvent(NotificationConstants.notificationType, NotificationConstants.notificationPush, item.getTitle(), 0L);
    }

    private void sendTokenToServer(String token) {

    }

    @Override
    public void i(RemoteMessage remoteMessage) {
        try {
            Logger.logDebug("MyFirebaseMsgService", "Remote " + remoteMessage.N());
            dispatchPush(remoteMessage.N());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void k(String token) {
        Logger.logDebug("MyFirebaseMsgService", "Refreshed token");
        App.getInstance().getPrefs().putString("KEY_PUSH_TOKEN", token);
        sendTokenToServer(token);
    }


    @Override
    public void onCreate() {
        super.onCreate();
        FirebaseInstanceId.b()
                .c()
                .b(task -> {
                    if (!task.n()) {
                        Logger.logVerbose("MyFirebaseMsgService", "getInstanceId failed");
                        return;
                    }
                    Logger.logDebug("MyFirebaseMsgService", "Get Token");
                    String pushToken = task.j().a();
                    App.getInstance().getPrefs().putString("KEY_PUSH_TOKEN", pushToken);
                });
        if (!settings.getBoolean("UP_GLOBAL", false)) {
            FirebaseMessaging.a().c("UP_GLOBAL")
                    .b(task -> {
                    });
        }
    }
}
