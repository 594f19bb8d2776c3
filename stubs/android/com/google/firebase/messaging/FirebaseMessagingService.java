// Stand-in for the Firebase SDK's FirebaseMessagingService (the cloud service is not available here).
package com.google.firebase.messaging;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

/**
 * Base of the app's push service. The push server's part (delivering a message or a new token)
 * is played by the caller, who calls onMessageReceived / onNewToken on a created service.
 */
public class FirebaseMessagingService extends Service {

    public void onMessageReceived(RemoteMessage message) {
    }

    public void onNewToken(String token) {
    }

    @Override
    public final IBinder onBind(Intent intent) {
        return null;
    }
}
