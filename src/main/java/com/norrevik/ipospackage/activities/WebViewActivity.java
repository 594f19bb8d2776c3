/*
 * Shows a web page full-screen inside a fragment, forced to landscape when the tablet UI is on.
 * The URL comes from the "KEY_DATA" intent extra.
 */
package com.norrevik.ipospackage.activities;

import android.content.pm.ActivityInfo;
import android.os.Bundle;

import com.norrevik.ipospackage.R;
import com.norrevik.ipospackage.app.App;
import com.norrevik.ipospackage.fragment.WebViewFragment;

public class WebViewActivity extends BaseActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        if (App.getInstance().isTabletUi()) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
        }
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_fragment_no_homebar);
        // Null when the extra is absent; it is passed to the fragment unchanged.
        String url = getIntent().getStringExtra("KEY_DATA");

        replaceFragment(WebViewFragment.newInstance(url), R.id.content, false, false);
    }
}
