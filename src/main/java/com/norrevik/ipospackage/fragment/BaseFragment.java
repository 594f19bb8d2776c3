/*
 * A base for the app's fragments. On attach it keeps the host as BaseActivity, builds a
 * PrefsHelper and applies the app locale to the fragment's context. By default it inflates the
 * order layout, and subclasses override getLayoutId to change it. It also tracks at most one
 * progress HUD.
 */
package com.norrevik.ipospackage.fragment;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

import com.norrevik.ipospackage.R;
import com.norrevik.ipospackage.activities.BaseActivity;
import com.norrevik.ipospackage.app.App;
import com.kaopiz.kprogresshud.KProgressHUD;

import app.util.PrefsHelper;

public class BaseFragment extends Fragment {

    protected BaseActivity activity;
    protected final String tag = getClass().getSimpleName();
    protected KProgressHUD progressHud;
    protected PrefsHelper helper;

    public void hideProgress() {
        // Does nothing when no HUD exists or when it is already hidden.
        if (progressHud != null && progressHud.isShowing())
            progressHud.dismiss();
    }

    protected int getLayoutId() {
        return R.layout.fragment_order;
    }

    public void navigateBack() {
        activity.exitToPrevious();
    }

    public void showProgress(Activity activity) {
        // Dismisses any earlier HUD first, so progressHud always points to the one shown. The
        // spinner dims the screen behind it by half.
        hideProgress();
        KProgressHUD hud = KProgressHUD.create(activity);
        hud.setStyle(KProgressHUD.Style.SPIN_INDETERMINATE);
        hud.setDimAmount(0.5f);
        progressHud = hud;
        hud.show();
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // Every host must be a BaseActivity, or this cast throws ClassCastException.
        this.activity = (BaseActivity) activity;
        helper = new PrefsHelper(this.activity);
        App application = (App) this.activity.getApplication();
        application.getFrescoInitializer();
        application.getDataStore();
        new Handler();
        App.getInstance().updateContextLocale(getContext());
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflating with a null parent drops the layout_* attributes on the layout's root view.
        View v = inflater.inflate(getLayoutId(), null);
        return v;
    }
}
