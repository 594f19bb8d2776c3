/*
 * Process-wide application object that every screen reaches through getInstance for prefs, APIs,
 * players, settings and localized strings. onCreate first publishes the static instance, then
 * builds the components in a fixed order. Prefs come first, then analytics, then the member and
 * POS settings, which in turn feed the analytics properties. The locale-bound resources are built
 * next, and Crashlytics is tagged with the device code last.
 */
package com.norrevik.ipospackage.app;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.content.res.Configuration;
import android.content.res.Resources;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.multidex.MultiDex;
import androidx.multidex.MultiDexApplication;

import com.facebook.stetho.Stetho;
import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.google.gson.Gson;
import com.norrevik.ipospackage.R;
import com.norrevik.ipospackage.service.websocket.callback.CallbackDispatcher;

import app.common.DataStore;
import app.common.FrescoInitializer;
import app.common.LogUploader;
import app.common.OrderDataControl;
import app.common.SoundPlayer;
import app.common.VoicePlayer;
import app.model.PosSettings;
import app.config.DisplayConfig;
import app.user.Member;
import app.network.ApiClient;
import app.network.ApiService;
import app.util.LocaleHelper;
import app.util.Logger;
import app.util.NumberFormatter;
import app.util.PrefsHelper;
import app.util.Utilities;

import java.util.Locale;

public class App extends MultiDexApplication {
    /**
     * Assigned in onCreate; getInstance returns null before that.
     */
    private static App instance;
    private Gson gson;

    private FrescoInitializer frescoInitializer;
    private PrefsHelper prefs;
    private DataStore dataStore;
    private VoicePlayer voicePlayer;
    private LogUploader logUploader;
    private OrderDataControl orderDataControl;

    private Member member;
    private SoundPlayer soundPlayer;
    private PosSettings posSettings;
    private LocalBroadcastManager localBroadcastManager;
    private Resources localizedResources;
    /**
     * False until setDebuggable is called.
     */
    private static boolean debuggable;

    public static synchronized App getInstance() {
        return instance;
    }

    public static boolean isDebuggable() {
        return debuggable;
    }

    private void initComponents() {
        gson = new Gson();
        prefs = new PrefsHelper(this);
        // Must run before initRepositories, whose afterInit reads the analytics instance. Run
        // later, the user properties would silently be skipped.
        AnalyticsHelper.initAnalytics(this);
        // Loads the member and POS settings before the Fresco, data store and order helpers are
        // built.
        initRepositories();
        // Only constructed; App keeps no reference to it.
        new CallbackDispatcher(this);
        frescoInitializer = new FrescoInitializer(this);
        dataStore = new DataStore(this);
        orderDataControl = new OrderDataControl(this);
        logUploader = new LogUploader();
        DisplayConfig.load();

        // Also rebuilds localizedResources through updateLocale, so getStringRes works from here
        // on.
        updateContextLocale(this);

        soundPlayer = SoundPlayer.getInstance();
        // A failure while loading sounds is only printed, so startup continues without them.
        try {
            soundPlayer.load(this, () -> {
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Tags crash reports with the stored device code. Any exception is caught and logged, so a
     * crash-reporting problem cannot stop app start.
     */
    public static void initCrashlytics() {
        try {
            String deviceCode = Utilities.getDeviceCode();
            FirebaseCrashlytics.getInstance().setUserId(deviceCode);
            FirebaseCrashlytics.getInstance().setCrashlyticsCollectionEnabled(true);

        } catch (Exception e) {
            e.printStackTrace();
            Logger.logDebug("Crash ===>", "Oh no " + e.getMessage());
        }
    }

    // Builds a resource set bound to the app's chosen locale
    private void updateLocale() {
        // The result backs getStringRes. Locale.setDefault also changes the process default used
        // by formatting.
        Locale locale;
        locale = LocaleHelper.getCurrentLocale();
        Locale.setDefault(locale);
        Configuration config = getResources().getConfiguration();
        config.setLocale(locale);
        localizedResources = new Resources(getResources().getAssets(), getResources().getDisplayMetrics(), config);
    }

    public static void setDebuggable(boolean isDebug) {
        debuggable = isDebug;
    }

    /**
     * Each call asks getKdsClient for a client and creates the ApiService from it; the
     * registration screen uses this one.
     */
    public ApiService getServerApi() {
        ApiClient apiClient = ApiClient.getKdsClient();
        ApiService api = apiClient.createService(ApiService.class);
        return api;
    }

    /**
     * Same as getServerApi but built from getApiClient.
     */
    public ApiService getLocalApi() {
        ApiClient apiClient = ApiClient.getApiClient();
        ApiService api = apiClient.createService(ApiService.class);
        return api;
    }


    public DataStore getDataStore() {
        return dataStore;
    }

    public Gson getGson() {
        return gson;
    }

    public FrescoInitializer getFrescoInitializer() {
        return frescoInitializer;
    }

    public LogUploader getLogUploader() {
        return logUploader;
    }

    public Member getMember() {
        return member;
    }

    public PrefsHelper getPrefs() {
        return prefs;
    }


    /**
     * Resolves through localizedResources, so text follows the app's chosen locale instead of the
     * system one.
     */
    public String getStringRes(int id) {
        return localizedResources.getString(id);
    }

    public VoicePlayer getVoicePlayer() {
        return voicePlayer;
    }

    public OrderDataControl getOrderDataControl() {
        return orderDataControl;
    }

    public PosSettings getPosSettings() {
        return posSettings;
    }

    public SoundPlayer getSoundPlayer() {
        return soundPlayer;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        MultiDex.install(this);
        // Set before initComponents, whose analytics and settings code calls App.getInstance.
        instance = this;
        Logger.logDebug("ApplicationAndroid", "ON APP");
        // Created outside initComponents, before the other components.
        voicePlayer = new VoicePlayer();
        // Backs dispatchIntent; it must exist before any broadcast is sent.
        localBroadcastManager = LocalBroadcastManager.getInstance(this);
        // Uses its own PrefsHelper because the prefs field does not exist yet. Stetho is on only
        // when the value is "1"; it is off while unset.
        if ("1".equals(new PrefsHelper(this).getString("KEYANDROIDSTETHO", "0"))) {
            Stetho.initializeWithDefaults(this);
        }
        initComponents();
        // Runs again after initComponents, so localizedResources reflects the final locale.
        updateLocale();
        initCrashlytics();
    }


    /**
     * Can be called again to reload the settings. NumberFormatter is reconfigured afterwards so
     * number formats follow the new settings.
     */
    public void loadPosSettings() {
        posSettings = PosSettings.load();
        NumberFormatter.configure();
    }

    /**
     * Called from initComponents before the Fresco, data store and order helpers are built.
     */
    public void initRepositories() {
        member = Member.loadCurrent();
        loadPosSettings();
        afterInit();
    }

    /**
     * Relies on analytics and posSettings already being set, as initRepositories ensures.
     */
    public void afterInit() {
        AnalyticsHelper.setUserProperties();
        AnalyticsHelper.logPosName();
    }

    /**
     * Re-reads the stored member, so getMember follows a saved (refreshed) login.
     */
    public void onAuthUpdated() {
        member = Member.loadCurrent();
    }

    /**
     * True when the active network is connected; false before onCreate or without a network.
     */
    public static boolean isNetworkConnected() {
        if (instance == null) return false;
        ConnectivityManager cm = (ConnectivityManager) instance.getSystemService(Context.CONNECTIVITY_SERVICE);
        // Null-checks the service so a missing ConnectivityManager yields false instead of
        // throwing.
        NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }

    // Tablet layout unless the phone UI has been forced in the preferences
    public boolean isTabletUi() {
        // The phone override is read only on tablet-sized resources. For example, is_tablet true
        // with KEYUI_PHONE true returns false. Reads the prefs field, so it needs initComponents
        // to have run first.
        boolean isTabletUI = getResources().getBoolean(R.bool.is_tablet);
        if (!isTabletUI) {
            return isTabletUI;
        }
        boolean isUIPhone = prefs.getBoolean("KEYUI_PHONE", false);

        if (isUIPhone) {
            Logger.logDebug("ApplicationAndroid", "UI PHONE " + isUIPhone);
            return false;
        }
        return isTabletUI;
    }

    public void dispatchIntent(Intent intent) {
        localBroadcastManager.sendBroadcast(intent);
    }

    /**
     * Applies a Configuration holding only the locale to the given context's resources, then
     * rebuilds localizedResources via updateLocale.
     */
    public void updateContextLocale(Context context) {
        Locale locale = LocaleHelper.getCurrentLocale();
        Locale.setDefault(locale);
        Configuration config = new Configuration();
        config.setLocale(locale);
        context.getResources().updateConfiguration(config, null);
        updateLocale();
    }
}
