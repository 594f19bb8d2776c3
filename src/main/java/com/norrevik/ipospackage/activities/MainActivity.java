package com.norrevik.ipospackage.activities;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;

import androidx.annotation.NonNull;

import com.norrevik.ipospackage.R;
import com.norrevik.ipospackage.app.App;
import com.norrevik.ipospackage.app.IntentActions;
import com.norrevik.ipospackage.fragment.HomeFragment;
import com.norrevik.ipospackage.fragment.account.LoginFragment;

import app.common.AppUpdater;
import app.common.PermissionHelper;
import app.user.Member;

/**
 * The home screen. It shows the orders (HomeFragment) once a member is logged in, the login form
 * until then. A logout sends the app back through SplashActivity's routing.
 */
public class MainActivity extends BaseActivity {
    private PermissionHelper permissionHelper;
    private LogoutReceiver logoutReceiver;

    /**
     * MainTabletActivity returns its own layout; both hold the R.id.container_main frame.
     */
    protected int getLayoutId() {
        return R.layout.activity_main;
    }

    private void showStartFragment() {
        Member member = App.getInstance().getMember();
        if (member != null && member.hasToken()) {
            replaceFragment(HomeFragment.newInstance(), R.id.container_main, false, false);
        } else {
            // LoginFragment's success reopens the home through Utilities.getHomeIntent.
            replaceFragment(new LoginFragment(), R.id.container_main, false, false);
        }
    }

    /**
     * Member.logout sends actionLogout with Context.sendBroadcast, so this is a plain receiver.
     */
    private void registerLogoutReceiver() {
        logoutReceiver = new LogoutReceiver();
        registerReceiver(logoutReceiver, new IntentFilter(IntentActions.actionLogout));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(getLayoutId());
        registerLogoutReceiver();
        // A recreated activity gets its fragment back from the saved state.
        if (savedInstanceState == null) {
            showStartFragment();
        }
        permissionHelper = new PermissionHelper(this);
        permissionHelper.start();
        AppUpdater.showUpdateDialog(this);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        permissionHelper.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    @Override
    protected void onDestroy() {
        unregisterReceiver(logoutReceiver);
        super.onDestroy();
    }

    /**
     * Clears the task and restarts at SplashActivity, which opens registration when the device
     * code was cleared and the login form otherwise.
     */
    private class LogoutReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            Intent splash = new Intent(MainActivity.this, SplashActivity.class);
            splash.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK | Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(splash);
            finish();
        }
    }
}
