/*
 * Posts two kinds of notifications through the same NotificationManager: order notifications and
 * alarms. An order notification is built from a Notification2, opens NotificationActivity carrying
 * that object, and plays a sound. An alarm is built from two strings and opens SplashActivity.
 * sendNotification and sendAlarm both take and drop a wake lock before calling notify. The
 * notification id is the hash of the type or of the title, so a later post with the same type or
 * title replaces the one shown. On Android O and newer, each build registers its channel before
 * building.
 */
package app.common;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.PowerManager;

import androidx.core.app.NotificationCompat;

import com.norrevik.ipospackage.R;
import com.norrevik.ipospackage.activities.NotificationActivity;
import com.norrevik.ipospackage.activities.SplashActivity;
import com.norrevik.ipospackage.app.App;

import app.model.Notification2;
import app.util.Utilities;

public class NotificationHelper {
    private NotificationManager notificationManager;
    private Context context;
    /**
     * Holds at most one lock: acquireWakeLock releases the previous lock, and releaseWakeLock
     * nulls the field.
     */
    private PowerManager.WakeLock wakeLock;
    private final static String TAG = "NotificationHelper";

    public NotificationHelper(Context context) {
        this.context = context;
        notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
    }


    /**
     * The wake lock is released before notify, so nothing stays held while the notification shows
     * or the sound plays. getType() must be non-null, since its hash is the notification id.
     */
    private void showNotification(Notification2 notification) {
        acquireWakeLock(context);
        releaseWakeLock();

        notificationManager.notify(notification.getType().hashCode(), buildServiceNotification(notification));
        App.getInstance().getSoundPlayer().play(R.raw.sound_03_cuckooc_clock);
    }


    /**
     * Both branches build the same notification; only O and newer registers the high-importance
     * channel first. Note that message becomes the content title and title the content text. The
     * vibration pattern waits 1 s, then alternates 1 s on and 1 s off.
     */
    private Notification buildAlarmNotification(String message, String title) {

        Notification notification;
        Intent intent = new Intent(App.getInstance(), SplashActivity.class);
        // Casting the millisecond clock to int keeps its low 32 bits. Used as the request code, it
        // gives each call its own PendingIntent, except for calls made in the same millisecond.
        PendingIntent pendingIntent = PendingIntent.getActivity(context, (int) System.currentTimeMillis(), intent, PendingIntent.FLAG_UPDATE_CURRENT);
        final String NOTIFICATION_CHANNEL_ID = App.getInstance().getString(R.string.default_notification_channel_id);
        CharSequence name = context.getString(R.string.print);
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.O) {
            // If a channel with this id already exists, creating it again does not change its
            // importance, so the settings here take effect only on first creation.
            NotificationChannel notificationChannel = new NotificationChannel(NOTIFICATION_CHANNEL_ID, name, NotificationManager.IMPORTANCE_HIGH);
            // Configure the notification channel.
            notificationChannel.setLightColor(Color.BLUE);
            notificationChannel.setLockscreenVisibility(Notification.VISIBILITY_PRIVATE);

            NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
            notificationManager.createNotificationChannel(notificationChannel);

            NotificationCompat.Builder builder = new NotificationCompat.Builder(context, NOTIFICATION_CHANNEL_ID);
            builder.setOngoing(true);
            builder.setSmallIcon(R.drawable.ic_notification);
            builder.setContentTitle(message);
            builder.setContentText(title);
            builder.setPriority(NotificationCompat.PRIORITY_MAX);
            builder.setCategory(NotificationCompat.CATEGORY_ALARM);
            builder.setContentIntent(pendingIntent);
            // Cancels the notification 30 000 ms after it is posted; NotificationCompat ignores
            // this before O.
            builder.setTimeoutAfter(30 * 1000);
            builder.setAutoCancel(true);
            builder.setStyle(new NotificationCompat.BigTextStyle());
            long[] vibrate = new long[]{1000, 1000, 1000, 1000, 1000};
            builder.setVibrate(vibrate);
            notification = builder.build();
        } else {

            NotificationCompat.Builder builder = new NotificationCompat.Builder(context, NOTIFICATION_CHANNEL_ID);
            builder.setOngoing(true);
            builder.setSmallIcon(R.drawable.ic_notification);
            builder.setContentTitle(message);
            builder.setContentText(title);
            builder.setPriority(NotificationCompat.PRIORITY_MAX);
            builder.setCategory(NotificationCompat.CATEGORY_ALARM);
            builder.setContentIntent(pendingIntent);
            builder.setTimeoutAfter(30 * 1000);
            builder.setAutoCancel(true);
            builder.setStyle(new NotificationCompat.BigTextStyle());
            long[] vibrate = new long[]{1000, 1000, 1000, 1000, 1000};
            builder.setVibrate(vibrate);
            notification = builder.build();
        }
        return notification;

    }


    /**
     * Puts the object's title in the ticker and its message in the content title. The channel id
     * is the package name, so the channel is shared rather than specific to this kind of
     * notification.
     */
    private Notification buildServiceNotification(Notification2 notificationObject) {
        Notification notification;

        Intent goto_notification = new Intent(context, NotificationActivity.class);
        goto_notification.putExtra("KEY_DATA", notificationObject);

        // FLAG_CANCEL_CURRENT cancels any matching existing PendingIntent before this one is
        // created. Notification2 must be Parcelable or Serializable for this putExtra to compile.
        PendingIntent pending_intent = PendingIntent.getActivity(context, (int) System.currentTimeMillis(), goto_notification, PendingIntent.FLAG_CANCEL_CURRENT);
        final String NOTIFICATION_CHANNEL_ID = Utilities.getPackageName(context);
        CharSequence name = context.getString(R.string.app_name);
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.O) {
            // The services' foreground notifications share this channel and create it with the same
            // importance.
            NotificationChannel notificationChannel = new NotificationChannel(NOTIFICATION_CHANNEL_ID, name, NotificationManager.IMPORTANCE_DEFAULT);

            // Configure the notification channel.
            notificationChannel.setLightColor(Color.BLUE);
            notificationChannel.setLockscreenVisibility(Notification.VISIBILITY_PRIVATE);
            NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
            notificationManager.createNotificationChannel(notificationChannel);

            NotificationCompat.Builder builder = new NotificationCompat.Builder(context, NOTIFICATION_CHANNEL_ID);
            builder.setOngoing(true);
            builder.setSmallIcon(R.drawable.ic_notification);
            builder.setTicker(notificationObject.getTitle());
            builder.setContentTitle(notificationObject.getMessage());
            builder.setPriority(4);
            builder.setCategory(NotificationCompat.CATEGORY_SERVICE);
            builder.setContentIntent(pending_intent);
            builder.setAutoCancel(true);

            long[] vibrate = new long[]{1000, 1000, 1000, 1000, 1000};
            builder.setVibrate(vibrate);
            notification = builder.build();
        } else {
            NotificationCompat.Builder builder = new NotificationCompat.Builder(context, NOTIFICATION_CHANNEL_ID);
            builder.setOngoing(true);
            builder.setSmallIcon(R.drawable.ic_notification);
            builder.setTicker(notificationObject.getTitle());
            builder.setContentTitle(notificationObject.getMessage());
            builder.setPriority(4);
            builder.setCategory(NotificationCompat.CATEGORY_SERVICE);
            builder.setContentIntent(pending_intent);
            builder.setAutoCancel(true);

            long[] vibrate = new long[]{1000, 1000, 1000, 1000, 1000};
            builder.setVibrate(vibrate);
            notification = builder.build();
        }
        return notification;
    }

    private void postNotification(Notification2 notificationObject) {
        showNotification(notificationObject);
    }

    /**
     * Releasing the held lock before creating a new one keeps a second acquire from leaving the
     * first lock held.
     */
    public void acquireWakeLock(Context context) {
        if (wakeLock != null) {
            wakeLock.release();
        }
        PowerManager pm = (PowerManager) context.getSystemService(Context.POWER_SERVICE);
        wakeLock = pm.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK | PowerManager.ACQUIRE_CAUSES_WAKEUP | PowerManager.ON_AFTER_RELEASE, TAG);
        wakeLock.acquire();
    }

    /**
     * Nulling the field makes a repeat call do nothing instead of releasing the same lock twice.
     */
    public void releaseWakeLock() {
        if (wakeLock != null) {
            wakeLock.release();
        }
        wakeLock = null;
    }

    public void sendNotification(Notification2 notification) {
        postNotification(notification);
    }

    /**
     * title must be non-null: its hash is the notification id, so alarms with equal titles replace
     * each other.
     */
    public void sendAlarm(String message, String title) {
        acquireWakeLock(context);
        releaseWakeLock();

        notificationManager.notify(title.hashCode(), buildAlarmNotification(message, title));
    }
}
