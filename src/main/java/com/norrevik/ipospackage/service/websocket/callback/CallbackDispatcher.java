/*
 * Receives sync results broadcast on the app's local broadcast bus and routes each one, by request
 * id, to a registered callback. The constructor registers the receiver, so results can arrive as
 * soon as the object exists. Each incoming intent is parsed into a SyncRequest, data-change
 * commands are re-broadcast, and any timer stored under the same request id is cancelled before
 * the callback runs.
 */
package com.norrevik.ipospackage.service.websocket.callback;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.text.TextUtils;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.norrevik.ipospackage.app.App;

import app.model.sync.SyncRequest;

import app.util.Logger;

import java.util.HashMap;
import java.util.Map;

public class CallbackDispatcher {
    /**
     * Both maps are keyed by request id, and an entry is removed once its result arrives.
     */
    private Map<String, TimeoutTimer> timers = new HashMap<>();
    private Map<String, Callback> callbacks = new HashMap<>();
    private Context context;

    public interface Callback<T> {
        void onResult(SyncRequest<T> data);
    }

    private static final String TAG = CallbackDispatcher.class.getName();
    private LocalReceiver receiver;

    public CallbackDispatcher(Context context) {
        this.context = context;
        // Registration happens here, so no separate start call is needed.
        register();
    }

    // Hands a received result to the callback registered for its request id and stops its timer.
    private void dispatchResult(Intent intent) {
        String json = intent.getStringExtra("KEY_DATA");
        // A null or empty payload is dropped without any log.
        if (!TextUtils.isEmpty(json)) {
            try {
                SyncRequest data = App.getInstance().getGson().fromJson(json, SyncRequest.class);
                // A data-change result is re-broadcast first and still goes through the callback
                // lookup below.
                if ("DATA_CHANGE".equals(data.getCommand())) {
                    sendDataChange(data);
                }
                // Removing rather than reading means a second result with the same id finds no
                // callback and no timer. Parse or callback exceptions are only logged.
                Callback callback = callbacks.remove(data.getRequestId());
                TimeoutTimer timer = timers.remove(data.getRequestId());

                Logger.logDebug(TAG, "Call back to api " + data.getRequestId() + "/ " + data.getCommand() + "/" + data.getParam() + "/ " + timer + "/" + "map" + "=>" + callbacks.size() + "/" + timers.size());
                if (timer != null) {
                    timer.cancel();
                }
                if (callback != null) {
                    callback.onResult(data);
                }
            } catch (Exception e) {
                Logger.logDebug(TAG, "Excepton " + e.getMessage());

            }
        }
    }

    protected void register() {
        receiver = new LocalReceiver();
        IntentFilter filter = new IntentFilter();
        filter.addAction("ACTION_LOCAL_SERVICE");
        LocalBroadcastManager.getInstance(context).registerReceiver(receiver, filter);
    }

    public void sendDataChange(SyncRequest syncRequest) {
        Intent intent = new Intent("DATA_CHANGE");
        intent.putExtra("KEY_DATA", syncRequest);
        App.getInstance().dispatchIntent(intent);
    }

    private class LocalReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            dispatchResult(intent);
        }
    }
}
