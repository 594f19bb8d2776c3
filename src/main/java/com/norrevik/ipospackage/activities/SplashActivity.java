/*
 * Launch screen. It starts the socket service, shows the splash layout and, after a 1.5 second
 * delay on a main-thread Handler, routes to registration or home. The choice depends on whether a
 * device code is stored. Just before routing it starts the remote video service when the overlay
 * permission is granted. Enter and exit animations are suppressed so the hand-off looks instant,
 * and onDestroy removes the pending task.
 */
package com.norrevik.ipospackage.activities;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.provider.Settings;
import android.text.TextUtils;
import android.view.Window;
import android.view.WindowManager;

import com.norrevik.ipospackage.R;
import com.norrevik.ipospackage.app.App;
import com.norrevik.ipospackage.dualscreen.RemoteVideoService;
import com.norrevik.ipospackage.service.SocketService;

import app.config.DisplayConfig;
import app.util.Logger;
import app.util.Utilities;

public class SplashActivity extends BaseActivity {

    private static final String TAG = SplashActivity.class.getName();

    private Handler handler;
    // Opens registration when no device code is stored, otherwise the home screen
    private Runnable startMainTask = () -> {
        Logger.logDebug("SplashActivity", "Start Main");

        // Started before the route is chosen, so it runs whether the device is registered or not.
        startRemoteService();
        Intent intent;
        if (TextUtils.isEmpty(Utilities.getDeviceCode())) {
            intent = new Intent(this, RegisterDeviceActivity.class);
        } else {
            intent = Utilities.getHomeIntent(this);
        }
        // With CLEAR_TOP and finish, back from the next screen does not come back to the splash.
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(intent);
        finish();
    };

    public void startRemoteService(){
        Logger.logDebug(TAG, "Run service");
        // Settings.canDrawOverlays exists only from API 23. On older versions the remote video
        // service is never launched from here.
        if (Build.VERSION.SDK_INT >= 23) {
            Logger.logDebug(TAG, "Check service");
            if (Settings.canDrawOverlays(this)) {
                Logger.logDebug(TAG, "Start service");
                RemoteVideoService.launch(this);
            }
        }
    }

    @Override
    public void finish() {
        // Called after super.finish so the exit transition is replaced with none.
        super.finish();
        overridePendingTransition(0, 0);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        Logger.logDebug("SplashActivity", "OnCreate 1.1");
        // Started before super.onCreate and before the delay, so the socket connects while the
        // splash is showing.
        SocketService.start();
        if (App.getInstance().isTabletUi()) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
            // Window features must be requested before content is set, which is why this block
            // comes ahead of setContentView.
            requestWindowFeature(Window.FEATURE_NO_TITLE);
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                    WindowManager.LayoutParams.FLAG_FULLSCREEN);
        }
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash);

        handler = new Handler();
        // Clears any earlier post of the same Runnable so only one routing task is pending on this
        // handler.
        handler.removeCallbacks(startMainTask);
        // Delay in milliseconds. DisplayConfig and prefs below load during this wait, not after
        // it.
        handler.postDelayed(startMainTask, 1500);
        DisplayConfig.load();
        App.getInstance().getPrefs();
        Logger.logError("SplashActivity", "DeviceId " + Utilities.getDeviceCode());

    }

    @Override
    protected void onDestroy() {
        // A screen left before the delay ends does not route any more.
        handler.removeCallbacks(startMainTask);
        super.onDestroy();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Removes the enter animation each time the splash comes to the front.
        overridePendingTransition(0, 0);
    }
}
