package com.norrevik.ipospackage;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.google.firebase.iid.FirebaseInstanceId;
import com.google.firebase.messaging.FirebaseMessaging;
import com.google.firebase.messaging.RemoteMessage;
import com.google.gson.Gson;
import com.norrevik.ipospackage.activities.NotificationActivity;
import com.norrevik.ipospackage.app.App;
import com.norrevik.ipospackage.app.IntentActions;
import com.norrevik.ipospackage.service.MyFirebaseMessagingService;
import com.norrevik.ipospackage.service.SynService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowSoundPool;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import app.config.DeviceInfo;
import app.model.Notification2;
import app.user.Member;
import standin.ApiServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The push server's part: a created MyFirebaseMessagingService gets a new token or a message. */
@RunWith(RobolectricTestRunner.class)
public class PushMessageTest {
    private final Host host = new Host();
    /**
     * Filled by the receiver that service() registers; the tests assert on how many refresh
     * intents arrived.
     */
    private final List<Intent> refreshes = new ArrayList<>();

    private MyFirebaseMessagingService service() {
        // The receiver is registered on the app's LocalBroadcastManager, so it sees only local
        // broadcasts of that action.
        LocalBroadcastManager.getInstance(App.getInstance()).registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                refreshes.add(intent);
            }
        }, new IntentFilter(IntentActions.actionRefreshData));
        return Robolectric.buildService(MyFirebaseMessagingService.class).create().get();
    }

    /**
     * The RemoteMessage carries only a data map. Its "title" and "message" values come back
     * swapped on the notification, as the message test shows.
     */
    private static RemoteMessage message(String type) {
        Map<String, String> data = new HashMap<>();
        data.put("title", "Kitchen");
        data.put("type", type);
        data.put("message", "Order 42 is waiting");
        return new RemoteMessage(data);
    }

    private List<Notification> posted() {
        return shadowOf(App.getInstance().getSystemService(NotificationManager.class)).getAllNotifications();
    }

    @Test
    public void newTokenIsStoredAndSentAsTheDevicesPushId() throws Exception {
        ApiServer server = ApiServer.start(0);
        ApiServer.pointApp(server.getPort());
        try {
            new Gson().fromJson(server.device("KDS0002"), DeviceInfo.class).save(App.getInstance());
            App.getInstance().getPrefs().putString("DEVICE_CODE", "KDS0002");
            MyFirebaseMessagingService service = service();
            // Creating the service alone stores the current instance-id token under KEY_PUSH_TOKEN
            // and subscribes to the UP_GLOBAL topic.
            assertEquals(FirebaseInstanceId.getInstance().getInstanceId().getResult().getToken(),
                    App.getInstance().getPrefs().getString("KEY_PUSH_TOKEN", ""));
            assertTrue(FirebaseMessaging.getInstance().getSubscribedTopics().contains("UP_GLOBAL"));

            service.onNewToken("push-token-2");
            // onNewToken replaces the stored token straight away; the server only learns of it at
            // the next registration.
            assertEquals("push-token-2", App.getInstance().getPrefs().getString("KEY_PUSH_TOKEN", ""));
            SynService.requestFullSync(); // the next device registration carries it
            // Polls for up to 10 s, reading the device record under the server's lock so that a
            // half-updated record is never seen.
            assertTrue(host.until(() -> {
                synchronized (server) {
                    return server.device("KDS0002").has("push_id")
                            && "push-token-2".equals(server.device("KDS0002").get("push_id").getAsString());
                }
            }, 10000));
        } finally {
            host.services.values().forEach(ServiceController::destroy);
            server.stop();
        }
    }

    @Test
    public void messagePostsNotificationPlaysAlertAndAsksForRefresh() throws Exception {
        // A shadow sound pool from VoiceTest, used below to check which sound resource was played.
        ShadowSoundPool sounds = VoiceTest.loadedPool();
        service().onMessageReceived(message("INFO"));
        // Lets 100 ms of posted work run before the notification, sound and broadcast are checked.
        host.run(100);

        assertEquals(1, posted().size());
        Notification notification = posted().get(0);
        // The notification's title is the message text "Order 42 is waiting", while the ticker
        // carries the "Kitchen" title.
        assertEquals("Order 42 is waiting", notification.extras.getCharSequence(Notification.EXTRA_TITLE).toString());
        assertEquals("Kitchen", notification.tickerText.toString());
        NotificationManager nm = App.getInstance().getSystemService(NotificationManager.class);
        assertEquals(NotificationManager.IMPORTANCE_DEFAULT, nm.getNotificationChannel(notification.getChannelId()).getImportance());
        // Tapping the notification opens NotificationActivity, with a Notification2 under KEY_DATA
        // that holds the original title and message.
        Intent tap = shadowOf(notification.contentIntent).getSavedIntent();
        assertEquals(NotificationActivity.class.getName(), tap.getComponent().getClassName());
        Notification2 data = (Notification2) tap.getSerializableExtra("KEY_DATA");
        assertEquals("Kitchen", data.getTitle());
        assertEquals("Order 42 is waiting", data.getMessage());
        assertTrue(sounds.wasResourcePlayed(R.raw.sound_03_cuckooc_clock));
        // Exactly one refresh broadcast is expected for one message.
        assertEquals(1, refreshes.size());
    }

    @Test
    public void newOrderMessageIsDroppedUntilAMemberLogsIn() throws Exception {
        ShadowSoundPool sounds = VoiceTest.loadedPool();
        MyFirebaseMessagingService service = service();
        service.onMessageReceived(message("NEW_ORDER"));
        host.run(100);
        // With no member logged in, a NEW_ORDER message posts nothing, plays no sound and sends no
        // refresh.
        assertTrue(posted().isEmpty());
        assertFalse(sounds.wasResourcePlayed(R.raw.sound_03_cuckooc_clock));
        assertTrue(refreshes.isEmpty());

        // Gson reads this single-quoted JSON; saving the member alone is not enough, which is why
        // onAuthUpdated is called next.
        new Gson().fromJson("{'id': 'U1', 'token': 'T-1'}", Member.class).save(App.getInstance());
        App.getInstance().onAuthUpdated();
        service.onMessageReceived(message("NEW_ORDER"));
        host.run(100);
        // The same NEW_ORDER message now produces one notification and one refresh.
        assertEquals(1, posted().size());
        assertEquals(1, refreshes.size());
    }
}
