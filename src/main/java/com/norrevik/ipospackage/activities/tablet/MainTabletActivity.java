/*
 * Tablet variant of the main screen. It differs from MainActivity only in the layout returned by
 * getLayoutId.
 */
package com.norrevik.ipospackage.activities.tablet;

import android.os.Bundle;

import com.norrevik.ipospackage.R;
import com.norrevik.ipospackage.activities.MainActivity;

public class MainTabletActivity extends MainActivity {

    @Override
    protected int getLayoutId() {
        return R.layout.activity_main_tablet;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }
}
