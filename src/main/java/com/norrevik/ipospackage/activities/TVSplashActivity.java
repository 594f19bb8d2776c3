/*
 * Alternative launch screen with the same delayed routing to registration or home as the main
 * splash. It extends FragmentActivity instead of the app's base activity and starts neither the
 * socket service nor the remote video service. The pending routing task is cancelled if the screen
 * is destroyed first.
 */
package com.norrevik.ipospackage.activities;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.Window;
import android.view.WindowManager;

import androidx.fragment.app.FragmentActivity;

import com.norrevik.ipospackage.R;
import com.norrevik.ipospackage.app.App;

import app.config.DisplayConfig;
import app.util.Logger;
import app.util.Utilities;

public class TVSplashActivity extends FragmentActivity {

    private Handler handler;
    /**
     * Runs once, 1500 ms after onCreate. An empty or missing device code sends the user to
     * registration.
     */
    private Runnable startMainTask = () -> {
        Logger.logDebug("SplashActivity", "Start Main");
        App.getInstance().getMember();

        Intent intent;
        if (TextUtils.isEmpty(Utilities.getDeviceCode())) {
            intent = new Intent(this, RegisterDeviceActivity.class);
        } else {
            intent = Utilities.getHomeIntent(this);
        }

        // With CLEAR_TOP and finish, back never returns to this splash.
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(intent);
        finish();
    };


    @Override
    public void finish() {
        super.finish();
        // Replaces the exit animation with none.
        overridePendingTransition(0, 0);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        Logger.logDebug("SplashActivity", "OnCreate 1.1");
        if (App.getInstance().isTabletUi()) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
            // Requested before setContentView, as window features require.
            requestWindowFeature(Window.FEATURE_NO_TITLE);
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                    WindowManager.LayoutParams.FLAG_FULLSCREEN);
        }
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash);

        handler = new Handler();
        // Clears any earlier post of this Runnable so only one is pending.
        handler.removeCallbacks(startMainTask);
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
        overridePendingTransition(0, 0);
    }
}
