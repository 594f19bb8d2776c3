package com.norrevik.ipospackage.activities;

import android.content.Context;
import android.os.Bundle;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.kaopiz.kprogresshud.KProgressHUD;

import app.util.PrefsHelper;
import app.util.Utilities;

/**
 * Super class of the app's activities: the shared prefs helper, one progress HUD, fragment
 * swapping into a container and back handling.
 */
public class BaseActivity extends AppCompatActivity {
    protected String logTag = getClass().getSimpleName();
    protected PrefsHelper prefs;
    private KProgressHUD progressHud;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Built here because the activity has no context yet while its fields are initialised.
        prefs = new PrefsHelper(this);
    }

    /**
     * Shows the spinning HUD the same way BaseFragment does; a HUD already shown is dismissed
     * first, so only one is tracked.
     */
    public void showProgress(Context context) {
        dismissProgress();
        KProgressHUD hud = KProgressHUD.create(context);
        hud.setStyle(KProgressHUD.Style.SPIN_INDETERMINATE);
        hud.setDimAmount(0.5f);
        progressHud = hud;
        hud.show();
    }

    public void dismissProgress() {
        if (progressHud != null && progressHud.isShowing())
            progressHud.dismiss();
    }

    /**
     * Puts the fragment into containerId in place of the one there. With addToBackStack, back
     * returns to the previous fragment; animate fades the fragments in and out.
     */
    public void replaceFragment(Fragment fragment, int containerId, boolean addToBackStack, boolean animate) {
        String name = fragment.getClass().getSimpleName();
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        if (animate) {
            transaction.setCustomAnimations(android.R.anim.fade_in, android.R.anim.fade_out,
                    android.R.anim.fade_in, android.R.anim.fade_out);
        }
        transaction.replace(containerId, fragment, name);
        if (addToBackStack) {
            transaction.addToBackStack(name);
        }
        transaction.commit();
    }

    /**
     * Pops the last fragment added to the back stack, or closes the activity when there is none.
     */
    public void exitToPrevious() {
        FragmentManager fragmentManager = getSupportFragmentManager();
        if (fragmentManager.getBackStackEntryCount() > 0) {
            fragmentManager.popBackStack();
        } else {
            finish();
        }
    }

    /**
     * Hides the soft keyboard opened from view, then goes back as the back key does.
     */
    public void onBackPressFinishHidenKey(View view) {
        Utilities.hideKeyboard(view, this);
        onBackPressed();
    }
}
