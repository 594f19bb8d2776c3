/*
 * Shows the data sync screen, forced to landscape when the tablet UI is active. It listens for the
 * all-data-done local broadcast from onCreate until onDestroy, with the action view hidden and
 * unclickable.
 */
package com.norrevik.ipospackage.activities;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.viewpager.widget.ViewPager;

import com.norrevik.ipospackage.R;
import com.norrevik.ipospackage.app.App;
import com.norrevik.ipospackage.app.IntentActions;
import com.viewpagerindicator.CirclePageIndicator;

public class ScreenSyncDataActivty extends BaseActivity {
    private TextView actionView;

    private class SyncDataReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
        }
    }

    private SyncDataReceiver receiver;

    /**
     * Uses LocalBroadcastManager, so only in-process broadcasts are received, such as those sent
     * through App.dispatchIntent. Must run before stopListening, which unregisters the same
     * receiver field.
     */
    private void listenForSync() {
        this.receiver = new SyncDataReceiver();
        final IntentFilter filter = new IntentFilter();
        filter.addAction(IntentActions.actionGetAllDataDone);
        LocalBroadcastManager.getInstance(this).registerReceiver(this.receiver, filter);
    }

    /**
     * Clearing the listener as well as hiding keeps a stale click handler from firing if the view
     * is shown again.
     */
    private void hideActionView() {
        actionView.setVisibility(View.GONE);
        actionView.setOnClickListener(null);
    }

    private void stopListening() {
        LocalBroadcastManager.getInstance(this).unregisterReceiver(this.receiver);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The orientation is requested before super.onCreate so the activity starts in landscape
        // rather than rotating after layout.
        if (App.getInstance().isTabletUi())
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_screen_sysn_data);
        CirclePageIndicator mIndicator = findViewById(R.id.indicator);
        ViewPager mPager = findViewById(R.id.pager);
        actionView = findViewById(R.id.action);
        actionView.setVisibility(View.GONE);
        listenForSync();
        hideActionView();
    }

    @Override
    protected void onDestroy() {
        // Unregistered before super.onDestroy so no broadcast reaches a destroyed activity.
        stopListening();
        super.onDestroy();
    }
}
