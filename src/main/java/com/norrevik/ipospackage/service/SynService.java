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

import com.norrevik.ipospackage.R;
import com.norrevik.ipospackage.activities.SplashActivity;
import com.norrevik.ipospackage.app.App;
import com.norrevik.ipospackage.service.websocket.SocketServerManager;

import pos.shared.core.data.LocalDatabase;
import pos.shared.core.data.RevisionStore;
import pos.shared.core.data.SessionData;
import app.model.ItemType;
import pos.shared.core.model.Revision;
import pos.shared.core.model.auth.Auth;
import pos.shared.core.model.device.Device;
import pos.shared.core.model.device.DeviceConfig;
import app.network.ApiClient;
import pos.shared.core.network.ApiRequest;
import app.network.ApiService;
import pos.shared.core.response.ItemTypeResponse;
import pos.shared.core.response.RevisionResponse;
import pos.shared.core.util.DeviceUtils;
import app.util.Logger;
import pos.shared.core.util.Preferences;

import java.util.ArrayList;

import javax.annotation.Nullable;

public class SynService extends Service {

    private static final String TAG = SynService.class.getSimpleName();

    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        Logger.logDebug(TAG, "onBind ");
        return null;
    }

    private RevisionStore revisionStore;
    private ArrayList<Object> pendingMessages = new ArrayList<>();

    private int syncCount = 0;
    private int maxSyncCount = 10;//Số lần auto syn
    private Preferences preferences;
    private long lastAuthRefreshTime = 0;
    private Handler handler;
    private ApiService apiService;
    private Runnable autoSyncRunnable = () -> {

        Logger.logDebug(TAG, "Auto GetALL data");
        if (App.isNetworkConnected()) {
            syncAll();
        } else {
            syncCount++;
        }

        scheduleAutoSync(false);
    };
    private DeviceConfig deviceConfig;
    private SocketServerManager socketServerManager;

    private void scheduleAutoSync(boolean isResetCount) {

        handler.removeCallbacks(autoSyncRunnable);
        if (isResetCount) {
            Logger.logError(TAG, "Get data");
            syncAll();
        }

        Logger.logDebug(TAG, "Auto SYN " + syncCount + "/ " + maxSyncCount);

        if (syncCount < maxSyncCount) {
            handler.postDelayed(autoSyncRunnable, 150000);
        } else {
            Logger.logDebug(TAG, "STOP AUTO SYN");
            syncCount = 0;
        }

    }

    private void checkAuthExpired() {

        if (System.currentTimeMillis() - lastAuthRefreshTime > 1000 * 60 * 60) {
            refreshAuth();
        }
    }

    private void checkVersion() {
    }

    private void getRevision() {
        Logger.logDebug(TAG, "getRevision");
        Device device = Device.getInstance();
        String brand = device.getBrand();
        String storeId = device.getStoreId();

        ApiRequest<RevisionResponse> request = new ApiRequest<>();
        if (TextUtils.isEmpty(device.getDeviceCode())) return;
        request.execute(apiService.getRevisions(brand, storeId), response -> {
            Logger.logDebug(TAG, "response revision ");
            handleRevision(response);
        }, error -> {
            Logger.logError(TAG, "Error revision " + error.getMessage());
            error.printStackTrace();
        });

    }

    private void syncAll() {
        socketServerManager.ensureServerRunning();
        Logger.logDebug(TAG, "Check schedule => " + Thread.activeCount());
        registerDevice();
        checkAuthExpired();
        getRevision();
    }


    private void startForegroundNotification() {
        Intent i = new Intent(this, SplashActivity.class);
        this.apiService = ApiClient.getInstance().create(ApiService.class);
        PendingIntent pi = PendingIntent.getActivity(this, (int) System.currentTimeMillis(),
                i, PendingIntent.FLAG_UPDATE_CURRENT);
        String NOTIFICATION_CHANNEL_ID = DeviceUtils.getNotificationChannelId(this);
        String channelName = this.getString(R.string.app_name);
        androidx.core.app.h_2.d_2 _notificationBuilder;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationChannel _notificationChannel = new NotificationChannel(NOTIFICATION_CHANNEL_ID, channelName, NotificationManager.IMPORTANCE_NONE);
            _notificationChannel.setLightColor(Color.BLUE);
            _notificationChannel.setLockscreenVisibility(Notification.VISIBILITY_PRIVATE);
            NotificationManager _notificationManager = (NotificationManager) this.getSystemService(NOTIFICATION_SERVICE);
            _notificationManager.createNotificationChannel(_notificationChannel);
            _notificationBuilder = new androidx.core.app.h_2.d_2(this, NOTIFICATION_CHANNEL_ID);
        } else {
            _notificationBuilder = new androidx.core.app.h_2.d_2(this, NOTIFICATION_CHANNEL_ID);
        }

        _notificationBuilder.t(true);
        _notificationBuilder.w(R.drawable.ic_notification);
        _notificationBuilder.l(this.getString(R.string.pos_running));
        _notificationBuilder.u(3);
        _notificationBuilder.g("service");
        _notificationBuilder.j(pi);
        Notification notification = _notificationBuilder.b();

        int SERVICE_ID = 2;
        startForeground(SERVICE_ID, notification);


    }

    private void initLocalRevision() {
        ArrayList<Revision> revs = new ArrayList<>();
        Revision revision = new Revision();
        revision.setName("item_type");
        revs.add(revision);

        revisionStore.init(revs);
    }

    private void refreshAuth() {

        Auth auth = App.getInstance().getAuth();
        if (auth == null) return;

        String revision = auth.getRefreshToken();
        if (TextUtils.isEmpty(revision)) return;

        new ApiRequest<>().execute(apiService.refreshAuth(revision),
                response -> saveAuth(response.getData()),
                error -> {

                    if (error.getCode() == 401 || error.getCode() == 403) {
                        //token error invalid, logout
                        Auth.logout(App.getInstance());
                    }
                });
    }


    private void getItemTypes() {
        Device device = Device.getInstance();
        String brand = device.getBrand();
        ApiRequest<ItemTypeResponse> request = new ApiRequest<>();
        if (TextUtils.isEmpty(device.getDeviceCode())) return;
        request.execute(apiService.getItemTypes(brand), response -> {

            Logger.logDebug(TAG, "response itemtype ");
            ArrayList<ItemType> itemTypes = response.getData();

            String value = App.getInstance().getGson().r(itemTypes);
            preferences.putString("KEY_ITEM_TYPE", value);

            revisionStore.markUpdated("item_type".toLowerCase());

        }, error -> {

            Logger.logError(TAG, "Error itemtype " + error.getMessage());
        });
    }


    private void handleRevision(RevisionResponse revision) {

        if (revision == null || revision.getData() == null) {
            return;
        }

        revisionStore.updateServerRevisions(revision.getData());

        for (Revision item : revisionStore.getRevisions()) {
            long serverRev = item.getServerRevision(); // rev on server
            Logger.logDebug(TAG, "Revision " + serverRev + "/ " + item.getLocalRevision() + "/ " + item.getName());

            if ("item_type".equals(item.getName())) {

                if (serverRev != item.getLocalRevision()) {
                    getItemTypes();
                }
            }
        }


    }

    private void registerDevice() {

        String deviceCode = DeviceUtils.getDeviceCode();
        Logger.logDebug(TAG, "Register device " + deviceCode);

        if (TextUtils.isEmpty(deviceCode)) {
            return;
        }

        Device currentDevice = Device.getInstance();
        currentDevice.setDeviceName(DeviceUtils.getDeviceName(this));
        currentDevice.setDeviceCode(deviceCode);
        currentDevice.setDeviceType(Device.DEFAULT_TYPE);


        new ApiRequest<>().execute(apiService.registerDevice(currentDevice), response -> {
            if (response.getData() != null) {

                Device device = response.getData();
                Preferences prefs = App.getInstance().getPreferences();
                prefs.putString("DEVICE_CODE", device.getDeviceCode());
                prefs.putString("KEY_BRAND", device.getBrand());
                prefs.putString("KEY_STOREID", device.getStoreId());
                prefs.putString("KEY_COMPANY", device.getCompany());
                device.save(this);
                deviceConfig = device.getConfig();

                socketServerManager.ensureServerRunning();
                Logger.logDebug(TAG, "Register device succes " + deviceConfig.getName());
            }
        }, error -> {
            if (error.getCode() == 404 || error.getCode() == 401) {
                //device not found or unauthorized, clear device data and logout

                App.getInstance().getPreferences().putString("DEVICE_CODE", "");
                SessionData.clear();
                Auth.logout(this);
                Logger.logDebug(TAG, "Code Eror " + error.getCode());

            }
            Logger.logDebug(TAG, "Error device " + error.getMessage());
        });
    }


    private void saveAuth(Auth auth) {

        if (auth != null) {
            lastAuthRefreshTime = System.currentTimeMillis();
            auth.save(this);
            App.getInstance().onAuthUpdated();
        }
    }

    @Override
    public void onCreate() {
        super.onCreate();

        startForegroundNotification();
        revisionStore = RevisionStore.getInstance(this);
        LocalDatabase.init(this);
        this.apiService = ApiClient.getAuthInstance().create(ApiService.class);
        this.deviceConfig = DeviceConfig.load();
        this.socketServerManager = new SocketServerManager();
        this.preferences = new Preferences(this);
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
        Logger.logDebug(TAG, "Ondestroy service");
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        Logger.logDebug(TAG, "onStartCommand " + pendingMessages.size());
        checkVersion();

        if (intent != null) {

            int action_pos = intent.getIntExtra("ACTION_SERVICE_SYN", 0);
            Logger.logDebug(TAG, "onStartCommand intent " + action_pos);
            scheduleAutoSync(true);

            if (action_pos == 1) {
                this.syncCount = 0;
                scheduleAutoSync(true);
            } else if (action_pos == 2) {
                handler.removeCallbacks(autoSyncRunnable);
            } else if (action_pos == 5) {

                String message = intent.getStringExtra("KEY_DATA");
                Logger.logDebug(TAG, "Message Send " + message);

                socketServerManager.enqueue(message);

            } else if (action_pos == 6) {
                socketServerManager.stopServer();
            }

        }

        socketServerManager.ensureServerRunning();
        return super.onStartCommand(intent, flags, startId);
    }

    @Override
    public boolean stopService(Intent name) {
        Logger.logDebug(TAG, "StopService");
        stopForeground(true);
        return super.stopService(name);
    }


    public static void start(Context context) {
        Logger.logDebug(TAG, "Call start ");
        Intent intent = new Intent(context, SynService.class);
        context.startService(intent);
    }

    public static void requestDataChangeBroadcast() {
        Logger.logDebug(TAG, "Call send startBroadLocktableToAllMessageRealtime ");
        Intent intent = new Intent(App.getInstance(), SynService.class);
        intent.putExtra("ACTION_SERVICE_SYN", 6);
        App.getInstance().startService(intent);
    }
}
