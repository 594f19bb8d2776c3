/*
 * A foreground service that puts a DualScreenPresentation on each display DisplayManager reports
 * in the presentation category. Each start command posts the ongoing notification, cancels the
 * presentations from the earlier start and creates one per display, sized from that display's
 * metrics. launch and shutDown wrap startService and stopService. onDestroy cancels whatever is
 * still in the list.
 */
package com.norrevik.ipospackage.dualscreen;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.hardware.display.DisplayManager;
import android.os.Binder;
import android.os.Build;
import android.os.IBinder;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.WindowManager;

import androidx.core.app.NotificationCompat;

import com.norrevik.ipospackage.R;
import com.norrevik.ipospackage.activities.SplashActivity;

import app.util.Logger;
import app.util.Utilities;

import java.util.ArrayList;
import java.util.List;

public class RemoteVideoService extends Service {

    private DisplayManager displayManager;
    // Every presentation this service shows, one a display, so each is cancelled again.
    final List<DualScreenPresentation> presentations = new ArrayList<>();

    private void showForegroundNotification() {
        Intent notificationIntent = new Intent(this, SplashActivity.class);
        // The request code comes from the current time truncated to int; FLAG_UPDATE_CURRENT makes
        // a matching pending intent take the new extras.
        PendingIntent pendingIntent = PendingIntent.getActivity(this, (int) System.currentTimeMillis(),
                notificationIntent, PendingIntent.FLAG_UPDATE_CURRENT);

        NotificationCompat.Builder notificationBuilder;


        // The channel id is the package name followed by "dual screen", so it is stable across
        // starts.
        String CHANNEL_ID = Utilities.getPackageName(this) + "dual screen";

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // Channels exist only from Android 8. Creating the same id again on each start keeps a
            // single channel.
            NotificationChannel channel = new NotificationChannel(CHANNEL_ID, "dual screen",
                    NotificationManager.IMPORTANCE_NONE);
            channel.setLightColor(Color.BLUE);
            channel.setLockscreenVisibility(Notification.VISIBILITY_PRIVATE);
            NotificationManager notificationManager
                    = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
            notificationManager.createNotificationChannel(channel);
            notificationBuilder = new NotificationCompat.Builder(this, CHANNEL_ID);
        } else {
            // Before Android 8 the builder ignores the channel id.
            notificationBuilder = new NotificationCompat.Builder(this, CHANNEL_ID);
        }
        notificationBuilder.setOngoing(true);
        notificationBuilder.setSmallIcon(R.drawable.icon_service_dual);
        notificationBuilder.setContentTitle(getString(R.string.pos_running_2));
        notificationBuilder.setPriority(NotificationCompat.PRIORITY_HIGH);
        notificationBuilder.setCategory(Notification.CATEGORY_SERVICE);
        notificationBuilder.setContentIntent(pendingIntent);
        // Runs on every start command; reusing id 3 updates one notification instead of adding
        // another.
        startForeground(3, notificationBuilder.build());
    }

    public static void launch(Context context) {
        context.startService(new Intent(context, RemoteVideoService.class));
    }

    public static void shutDown(Context context) {
        context.stopService(new Intent(context, RemoteVideoService.class));
    }

    @Override
    public IBinder onBind(Intent intent) {
        // A plain Binder with no methods, so binding gives clients nothing to call.
        return new Binder();
    }

    @Override
    public void onCreate() {
        super.onCreate();
        displayManager = (DisplayManager) getSystemService(Context.DISPLAY_SERVICE);
    }

    @Override
    public void onDestroy() {
        for (DualScreenPresentation presentation : presentations)
            presentation.cancel();
        super.onDestroy();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        showForegroundNotification();
        Logger.logError("RemoteVideoService", "Start service");
        // With no presentation displays, the loop below creates nothing, yet the service stays in
        // the foreground.
        Display[] presentationDisplays = displayManager.getDisplays(
                DisplayManager.DISPLAY_CATEGORY_PRESENTATION);
        // A new launch replaces the presentations an earlier one showed.
        for (DualScreenPresentation shown : presentations)
            shown.cancel();
        presentations.clear();
        for (Display presentationDisplay : presentationDisplays) {
            DisplayMetrics outMetrics = new DisplayMetrics();
            presentationDisplay.getMetrics(outMetrics);
            int screenHeight = outMetrics.heightPixels;
            int screenWidth = outMetrics.widthPixels;
            DualScreenPresentation presentation = new DualScreenPresentation(this,
                    presentationDisplay, screenWidth, screenHeight);
            presentations.add(presentation);
            // A Service has no activity window token, so the presentation window needs its own
            // window type. From Android 12 the presentation brings its own window context, whose
            // type a different one must not replace.
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.S)
                presentation.getWindow().setType(WindowManager.LayoutParams.TYPE_SYSTEM_ALERT);
            presentation.show();
        }
        // If the process is killed, the system does not recreate the service until launch is
        // called again.
        return START_NOT_STICKY;
    }
}
