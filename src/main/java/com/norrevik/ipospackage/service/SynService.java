/*
 * Keeps this POS device synced with the backend from a foreground service, and keeps the local
 * websocket hub running. onCreate shows the foreground notification and builds the revision store,
 * API service, SocketServerManager and Handler. It then runs a first sync and arms
 * autoSyncRunnable to fire every 150 seconds. Each sync makes sure the hub is running, registers
 * the device, refreshes auth when the last refresh is over an hour old, and fetches server
 * revisions. An item_type revision that differs from the local one triggers a download of item
 * types into preferences. onStartCommand turns an int action extra into an immediate sync, a timer
 * stop, a queued hub message or a data-change broadcast.
 */
package com.norrevik.ipospackage.service;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.os.Handler;
import android.os.IBinder;
import android.text.TextUtils;

import androidx.core.app.NotificationCompat;

import com.norrevik.ipospackage.R;
import com.norrevik.ipospackage.activities.SplashActivity;
import com.norrevik.ipospackage.app.App;
import com.norrevik.ipospackage.service.websocket.SocketServerManager;

import app.db.DatabaseHelper;
import app.db.RevisionDao;
import app.model.ItemType;
import app.model.SyncRecord;
import app.user.Member;
import app.config.DeviceInfo;
import app.config.DisplayConfig;
import app.network.ApiClient;
import app.network.ApiCall;
import app.network.ApiService;
import app.model.response.DmItemResponse;
import app.model.response.ItemTypeResponse;
import app.model.response.RevisionResponse;
import app.model.response.UserResponse;
import app.util.Utilities;
import app.util.Logger;
import app.util.PrefsHelper;

import java.util.ArrayList;

import javax.annotation.Nullable;

public class SynService extends Service {

    private static final String TAG = SynService.class.getSimpleName();

    /**
     * Returns null, so the service can be started but not bound.
     */
    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        Logger.logDebug(TAG, "onBind ");
        return null;
    }

    private RevisionDao revisionStore;
    private ArrayList<Object> pendingMessages = new ArrayList<>();

    /**
     * Counts ticks of autoSyncRunnable that found no network; online ticks leave it unchanged.
     * When it reaches maxSyncCount the timer stops and the count goes back to 0. For example, ten
     * offline ticks in a row end auto sync after about 10 × 150 s = 25 minutes.
     */
    private int syncCount = 0;
    private int maxSyncCount = 10;//Số lần auto syn
    private PrefsHelper preferences;
    /**
     * Time of the last successful token refresh, set only in saveAuth. Starting at 0 makes the
     * first checkAuthExpired always refresh.
     */
    private long lastAuthRefreshTime = 0;
    private Handler handler;
    private ApiService apiService;
    /**
     * Runs on the handler's thread: it syncs when online and otherwise counts a miss. It then
     * always goes back through scheduleAutoSync(false), which decides whether to post it again.
     */
    private Runnable autoSyncRunnable = () -> {

        Logger.logDebug(TAG, "Auto GetALL data");
        if (App.isNetworkConnected()) {
            syncAll();
        } else {
            syncCount++;
        }

        scheduleAutoSync(false);
    };
    private DisplayConfig deviceConfig;
    private SocketServerManager socketServerManager;

    /**
     * Removes any pending autoSyncRunnable first, so repeated calls leave at most one timer
     * posted. With isResetCount true it syncs right away, without the network check the runnable
     * makes. It does not change syncCount; onCreate and action 1 zero it themselves.
     */
    private void scheduleAutoSync(boolean isResetCount) {

        handler.removeCallbacks(autoSyncRunnable);
        if (isResetCount) {
            Logger.logError(TAG, "Get data");
            syncAll();
        }

        Logger.logDebug(TAG, "Auto SYN " + syncCount + "/ " + maxSyncCount);

        // Example: a count of 9 posts one more tick. If that tick is offline the count becomes 10,
        // nothing is posted and the count resets. The timer then stays off until scheduleAutoSync
        // is called again, as onStartCommand does for every non-null intent.
        if (syncCount < maxSyncCount) {
            handler.postDelayed(autoSyncRunnable, 150000);
        } else {
            Logger.logDebug(TAG, "STOP AUTO SYN");
            syncCount = 0;
        }

    }

    private void checkAuthExpired() {

        // One hour is 1000 × 60 × 60 = 3,600,000 ms. A failed refresh leaves lastAuthRefreshTime
        // unchanged, so the next sync tries again.
        if (System.currentTimeMillis() - lastAuthRefreshTime > 1000 * 60 * 60) {
            refreshAuth();
        }
    }

    private void checkVersion() {
    }

    /**
     * Fetches revisions for the saved brand and store. Nothing is requested while the saved device
     * has no code, so revisions wait until a registerDevice response has saved one. The response
     * goes to handleRevision; errors are only logged.
     */
    private void getRevision() {
        Logger.logDebug(TAG, "getRevision");
        DeviceInfo device = DeviceInfo.loadFromPrefs();
        String brand = device.getBrandId();
        String storeId = device.getStoreId();

        ApiCall<RevisionResponse> request = new ApiCall<>();
        if (TextUtils.isEmpty(device.getDeviceCode())) return;
        request.execute(apiService.getRevisions(brand, storeId), response -> {
            Logger.logDebug(TAG, "response revision ");
            handleRevision(response);
        }, error -> {
            Logger.logError(TAG, "Error revision " + error.getErrorMessage());
            error.printStackTrace();
        });

    }

    /**
     * Ensures the hub before any request, so it is up even when every request fails. Each later
     * step handles its own response in its own callback.
     */
    private void syncAll() {
        socketServerManager.ensureServerRunning();
        Logger.logDebug(TAG, "Check schedule => " + Thread.activeCount());
        registerDevice();
        checkAuthExpired();
        getRevision();
    }


    /**
     * Builds the notification that keeps the service in the foreground. On Android O and later the
     * channel, named after the app and keyed by package name, must exist before the notification
     * is posted. The apiService set here is replaced by the auth client later in onCreate.
     */
    private void startForegroundNotification() {
        Intent i = new Intent(this, SplashActivity.class);
        this.apiService = ApiClient.getInstance().createService(ApiService.class);
        PendingIntent pi = PendingIntent.getActivity(this, (int) System.currentTimeMillis(),
                i, PendingIntent.FLAG_UPDATE_CURRENT);
        String NOTIFICATION_CHANNEL_ID = Utilities.getPackageName(this);
        String channelName = this.getString(R.string.app_name);
        NotificationCompat.Builder _notificationBuilder;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationChannel _notificationChannel = new NotificationChannel(NOTIFICATION_CHANNEL_ID, channelName, NotificationManager.IMPORTANCE_DEFAULT);
            _notificationChannel.setLightColor(Color.BLUE);
            _notificationChannel.setLockscreenVisibility(Notification.VISIBILITY_PRIVATE);
            NotificationManager _notificationManager = (NotificationManager) this.getSystemService(NOTIFICATION_SERVICE);
            _notificationManager.createNotificationChannel(_notificationChannel);
            _notificationBuilder = new NotificationCompat.Builder(this, NOTIFICATION_CHANNEL_ID);
        } else {
            _notificationBuilder = new NotificationCompat.Builder(this, NOTIFICATION_CHANNEL_ID);
        }

        _notificationBuilder.setOngoing(true);
        _notificationBuilder.setSmallIcon(R.drawable.ic_notification);
        _notificationBuilder.setContentTitle(this.getString(R.string.pos_running));
        _notificationBuilder.setPriority(3);
        _notificationBuilder.setCategory(NotificationCompat.CATEGORY_SERVICE);
        _notificationBuilder.setContentIntent(pi);
        Notification notification = _notificationBuilder.build();

        int SERVICE_ID = 2;
        startForeground(SERVICE_ID, notification);


    }

    /**
     * Adds a local revision row for item_type through insertMissing. In onCreate this runs after
     * the first sync has already been started.
     */
    private void initLocalRevision() {
        ArrayList<SyncRecord> revs = new ArrayList<>();
        SyncRecord revision = new SyncRecord();
        revision.setTableName("item_type");
        revs.add(revision);

        revisionStore.insertMissing(revs);
    }

    /**
     * Does nothing without a signed-in member or a refresh token. A successful response is stored
     * by saveAuth, and 401 or 403 logs the member out. Any other error is ignored.
     */
    private void refreshAuth() {

        Member auth = App.getInstance().getMember();
        if (auth == null) return;

        String refreshToken = auth.getRefreshToken();
        if (TextUtils.isEmpty(refreshToken)) return;

        new ApiCall<UserResponse>().execute(apiService.refreshAuth(refreshToken),
                response -> saveAuth(response.getData()),
                error -> {

                    if (error.getErrorCode() == 401 || error.getErrorCode() == 403) {
                        //token error invalid, logout
                        Member.logout(App.getInstance());
                    }
                });
    }


    /**
     * Like getRevision, this needs a saved device code. On success the item types are cached as
     * JSON under KEY_ITEM_TYPE before syncRevision is called, so the revision advances only after
     * the data is stored. On error only a log line is written and syncRevision is not called.
     */
    private void getItemTypes() {
        DeviceInfo device = DeviceInfo.loadFromPrefs();
        String brand = device.getBrandId();
        ApiCall<ItemTypeResponse> request = new ApiCall<>();
        if (TextUtils.isEmpty(device.getDeviceCode())) return;
        request.execute(apiService.getItemTypes(brand), response -> {

            Logger.logDebug(TAG, "response itemtype ");
            ArrayList<ItemType> itemTypes = response.getData();

            String value = App.getInstance().getGson().toJson(itemTypes);
            preferences.putString("KEY_ITEM_TYPE", value);

            revisionStore.syncRevision("item_type".toLowerCase());

        }, error -> {

            Logger.logError(TAG, "Error itemtype " + error.getErrorMessage());
        });
    }


    /**
     * Stores the server's records with upsert, then walks every stored record comparing server and
     * local revision; only item_type is acted on. Example: server 7 and local 5 fetches item
     * types, while 7 and 7 does nothing. A null response or null data changes nothing.
     */
    private void handleRevision(RevisionResponse revision) {

        if (revision == null || revision.getData() == null) {
            return;
        }

        revisionStore.upsert(revision.getData());

        for (SyncRecord item : revisionStore.getAll()) {
            long serverRev = item.getServerRevision(); // rev on server
            Logger.logDebug(TAG, "Revision " + serverRev + "/ " + item.getLocalRevision() + "/ " + item.getTableName());

            if ("item_type".equals(item.getTableName())) {

                if (serverRev != item.getLocalRevision()) {
                    getItemTypes();
                }
            }
        }


    }

    /**
     * Skips registration when the platform gives no device code. The request sends the saved
     * device with model, code and default type filled in. On success the returned code, brand,
     * store and company go into preferences and the device is saved, which getRevision and
     * getItemTypes read later. A 404 or 401 clears the device code, wipes the database and logs
     * out; other errors are only logged.
     */
    private void registerDevice() {

        String deviceCode = Utilities.getDeviceCode();
        Logger.logDebug(TAG, "Register device " + deviceCode);

        if (TextUtils.isEmpty(deviceCode)) {
            return;
        }

        DeviceInfo currentDevice = DeviceInfo.loadFromPrefs();
        currentDevice.setDeviceName(Utilities.getDeviceModel());
        currentDevice.setDeviceCode(deviceCode);
        currentDevice.setType(DeviceInfo.defaultType);


        new ApiCall<DmItemResponse<DeviceInfo>>().execute(apiService.registerDevice(currentDevice), response -> {
            if (response.getData() != null) {

                DeviceInfo device = response.getData();
                PrefsHelper prefs = App.getInstance().getPrefs();
                prefs.putString("DEVICE_CODE", device.getDeviceCode());
                prefs.putString("KEY_BRAND", device.getBrandId());
                prefs.putString("KEY_STOREID", device.getStoreId());
                prefs.putString("KEY_COMPANY", device.getCompanyUid());
                device.save(this);
                // Replaces the display config loaded in onCreate with the server's extra data.
                deviceConfig = device.getExtraData();

                socketServerManager.ensureServerRunning();
                Logger.logDebug(TAG, "Register device succes " + device.getDeviceName());
            }
        }, error -> {
            if (error.getErrorCode() == 404 || error.getErrorCode() == 401) {
                //device not found or unauthorized, clear device data and logout

                App.getInstance().getPrefs().putString("DEVICE_CODE", "");
                DatabaseHelper.clearAll();
                Member.logout(this);
                Logger.logDebug(TAG, "Code Eror " + error.getErrorCode());

            }
            Logger.logDebug(TAG, "Error device " + error.getErrorMessage());
        });
    }


    /**
     * A null member is ignored, leaving lastAuthRefreshTime as it is.
     */
    private void saveAuth(Member auth) {

        if (auth != null) {
            lastAuthRefreshTime = System.currentTimeMillis();
            auth.save(this);
            App.getInstance().onAuthUpdated();
        }
    }

    /**
     * Order matters here. startForegroundNotification runs first, and the store, API service,
     * SocketServerManager, preferences and handler must all be assigned before
     * scheduleAutoSync(true) starts syncAll. The Handler is created on onCreate's thread, which
     * for a service is the main thread, so autoSyncRunnable runs there.
     */
    @Override
    public void onCreate() {
        super.onCreate();

        startForegroundNotification();
        revisionStore = RevisionDao.getInstance(this);
        DatabaseHelper.getInstance(this);
        this.apiService = ApiClient.getAuthInstance().createService(ApiService.class);
        this.deviceConfig = DisplayConfig.load();
        this.socketServerManager = new SocketServerManager();
        this.preferences = new PrefsHelper(this);
        this.handler = new Handler();


        this.syncCount = 0;
        Logger.logDebug(TAG, "ONCREATE");
        scheduleAutoSync(true);
        checkVersion();
        initLocalRevision(); // Init revision local
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Cancels the timer and stops the hub so neither outlives the service.
        handler.removeCallbacks(autoSyncRunnable);
        socketServerManager.shutdown();
        Logger.logDebug(TAG, "Ondestroy service");
    }

    /**
     * A missing action extra reads as 0. Every non-null intent first runs scheduleAutoSync(true),
     * which is a sync plus a fresh timer. Action 1 then zeroes syncCount and calls it again, 2
     * cancels the timer just armed, 5 queues the KEY_DATA string on the hub and 6 broadcasts
     * current sale data. A null intent skips all of this.
     */
    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        Logger.logDebug(TAG, "onStartCommand " + pendingMessages.size());
        checkVersion();

        if (intent != null) {

            int action = intent.getIntExtra("ACTION_SERVICE_SYN", 0);
            Logger.logDebug(TAG, "onStartCommand intent " + action);
            scheduleAutoSync(true);

            if (action == 1) {
                this.syncCount = 0;
                scheduleAutoSync(true);
            } else if (action == 2) {
                handler.removeCallbacks(autoSyncRunnable);
            } else if (action == 5) {

                String message = intent.getStringExtra("KEY_DATA");
                Logger.logDebug(TAG, "Message Send " + message);

                socketServerManager.enqueue(message);

            } else if (action == 6) {
                socketServerManager.broadcastDataChange();
            }

        }

        // Runs for every start, so a stopped hub is restarted and a running one sends its queued
        // messages.
        socketServerManager.ensureServerRunning();
        return super.onStartCommand(intent, flags, startId);
    }

    /**
     * Drops the foreground state and its notification before the stop request.
     */
    @Override
    public boolean stopService(Intent name) {
        Logger.logDebug(TAG, "StopService");
        stopForeground(true);
        return super.stopService(name);
    }


    /**
     * Starts with no action extra, which onStartCommand treats as action 0. On a new instance both
     * onCreate and onStartCommand run syncAll.
     */
    public static void start(Context context) {
        Logger.logDebug(TAG, "Call start ");
        Intent intent = new Intent(context, SynService.class);
        context.startService(intent);
    }

    /**
     * Starts the service (or wakes it) with action 1: the retry count is reset and a full sync runs.
     */
    public static void requestFullSync() {
        Logger.logDebug(TAG, "Call full sync ");
        Intent intent = new Intent(App.getInstance(), SynService.class);
        intent.putExtra("ACTION_SERVICE_SYN", 1);
        App.getInstance().startService(intent);
    }

    /**
     * Sends action 6, so the hub pushes current sale data to KDS clients and local listeners.
     * onStartCommand also runs a sync first.
     */
    public static void requestDataChangeBroadcast() {
        Logger.logDebug(TAG, "Call send startBroadLocktableToAllMessageRealtime ");
        Intent intent = new Intent(App.getInstance(), SynService.class);
        intent.putExtra("ACTION_SERVICE_SYN", 6);
        App.getInstance().startService(intent);
    }
}
