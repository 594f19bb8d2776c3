/*
 * Management screen for the tablet layout. It reads a "TYPE" intent extra, and only for type 1
 * places the settings fragment in the menu container.
 */
package com.norrevik.ipospackage.activities.tablet;

import android.os.Bundle;

import androidx.fragment.app.Fragment;

import com.norrevik.ipospackage.R;
import com.norrevik.ipospackage.activities.BaseActivity;
import com.norrevik.ipospackage.fragment.SettingFragment;

public class ManagementTabletActivity extends BaseActivity {
    public Fragment menuFragment;
    public int type = 0;

    private void showMenuFragment() {
        // The fragment is created lazily and kept in the field, so repeat calls reuse the same
        // instance.
        if (menuFragment == null) {
            menuFragment = SettingFragment.newInstance();
        }
        replaceFragment(menuFragment, R.id.framemenu, false, false);
    }

    protected int getLayoutResId() {
        return R.layout.activity_management_tablet;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(getLayoutResId());
        // Defaults to 0 when the extra is missing. Any value other than 1 leaves the menu
        // container empty.
        type = getIntent().getIntExtra("TYPE", 0);
        if (type == 1) {
            showMenuFragment();
        }

    }
}
