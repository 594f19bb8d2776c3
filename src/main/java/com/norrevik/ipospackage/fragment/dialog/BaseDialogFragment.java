/*
 * Base for full-screen dialog fragments. While the dialog is being created, its window is styled:
 * no title, full size, and the DialogAnimation style. The background is translucent dark on phones
 * and transparent on tablets. On attach, the host is kept as a BaseActivity for subclasses, and on
 * create the locale is applied to the context.
 */
package com.norrevik.ipospackage.fragment.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.Window;
import android.view.WindowManager;

import androidx.fragment.app.DialogFragment;

import com.norrevik.ipospackage.R;
import com.norrevik.ipospackage.activities.BaseActivity;
import com.norrevik.ipospackage.app.App;

public class BaseDialogFragment extends DialogFragment {
    protected static final String logTag = BaseDialogFragment.class.getName();
    /**
     * Set in onAttach; the cast throws ClassCastException if the host is not a BaseActivity.
     */
    protected BaseActivity activity;

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog dialog = super.onCreateDialog(savedInstanceState);
        applyWindowStyle(dialog);
        return dialog;
    }

    protected void applyWindowStyle(Dialog dialog) {
        // requestFeature must be called before the window gets content, which is why it runs here
        // during dialog creation.
        dialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        dialog.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT);

        if (!App.getInstance().isTabletUi()) {
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(getResources().getColor(R.color.translucent_dark)));
        } else {
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        }

        WindowManager.LayoutParams wmlp = dialog.getWindow().getAttributes();
        // Changes the attributes object in place; a subclass can override it after calling super,
        // as SourceDialog does.
        wmlp.windowAnimations = R.style.DialogAnimation;
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        this.activity = (BaseActivity) activity;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Applies the app locale before any view is inflated, so strings load in that language.
        App.getInstance().updateContextLocale(getContext());
        App.getInstance().getPrefs();
    }
}
