/*
 * Logs a user in with an email-or-phone and password typed on either a tablet or a phone layout,
 * and shows the device code. The button runs attemptLogin, which rejects empty fields and then
 * calls login. login sends the credentials together with the store and brand uid from the saved
 * device info. On success the member is saved, repositories are set up, the home screen is started
 * and this activity finishes. Any failure shows a message chosen by status code. A local broadcast
 * receiver, registered in onActivityCreated and removed in onDestroy, scrolls the form when the
 * keyboard appears.
 */
package com.norrevik.ipospackage.fragment.account;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.norrevik.ipospackage.R;
import com.norrevik.ipospackage.app.App;
import com.norrevik.ipospackage.fragment.SimpleFragment;

import app.config.DeviceInfo;
import app.user.Member;
import app.network.ApiCall;
import app.model.response.UserResponse;
import app.util.ToastHelper;
import app.util.Utilities;

public class LoginFragment extends SimpleFragment {

    private TextView myIdText,  loginButton;
    private EditText phoneInput, passwordInput;
    /**
     * Set in onActivityCreated and removed in onDestroy; the scroll view it uses must already be
     * bound.
     */
    private LoginFragment.KeyboardReceiver keyboardReceiver;
    private ScrollView scrollView;
    private ImageView settingsButton;

    /**
     * Both fields are trimmed, so "  a@b  " is sent as "a@b". The username is checked first, so if
     * both are empty only the username message appears.
     */
    private void attemptLogin() {
        String username = phoneInput.getText().toString().trim();
        String password = passwordInput.getText().toString().trim();
        if (TextUtils.isEmpty(username)) {
            ToastHelper.makeToast(App.getInstance(), getResources().getString(R.string.email) + " " + getResources().getString(R.string.not_empty));
            return;
        }
        if (TextUtils.isEmpty(password)) {
            ToastHelper.makeToast(App.getInstance(), getResources().getString(R.string.pass_word) + " " + getResources().getString(R.string.not_empty));
            return;
        }
        login(username, password);
    }

    /**
     * Listens for the local "ACTION_KEYBOARD" broadcast. onDestroy unregisters it.
     */
    private void registerKeyboardReceiver() {
        keyboardReceiver = new LoginFragment.KeyboardReceiver();
        IntentFilter filter = new IntentFilter();
        filter.addAction("ACTION_KEYBOARD");
        // Registered with LocalBroadcastManager, so it only receives broadcasts sent through the
        // same manager within this app.
        LocalBroadcastManager.getInstance(activity).registerReceiver(keyboardReceiver, filter);
    }

    private void showMyId() {
        myIdText.setText(Utilities.getDeviceCode());
    }

    /**
     * Shows the progress indicator and builds the request: typed credentials, a null permission,
     * active set to 1, and the store and brand uid from the saved device info.
     */
    private void login(String username, String password) {
        showProgress(activity);
        Member member = new Member();
        member.setEmail(username);
        member.setPassword(password);
        member.setPermission(null);
        // The device info is read again from preferences on every login attempt.
        DeviceInfo deviceInfo = DeviceInfo.loadFromPrefs();
        member.setActive(1);
        member.setStoreUid(deviceInfo.getStoreUid());
        member.setBrandUid(deviceInfo.getBrandUid());

        new ApiCall<UserResponse>().execute(App.getInstance().getLocalApi().login(member),
                response -> {
                    // A success whose data is null only hides the progress indicator and stays on
                    // this screen.
                    onLoginResponse(response.getData());
                },
                throwable -> {
                    throwable.printStackTrace();
                    // 401 shows the wrong-credentials text and 403 the forbidden text. Any other
                    // code, for example 500, shows the message carried by the error itself.
                    if (throwable.getErrorCode() == 401)
                        ToastHelper.makeToast(activity, App.getInstance().getStringRes(R.string.mess_error_login));
                    else if (throwable.getErrorCode() == 403)
                        ToastHelper.makeToast(activity, App.getInstance().getStringRes(R.string.mess_login_403));
                    else
                        ToastHelper.makeToast(activity, throwable.getErrorMessage());

                    // Passing null hides the progress indicator without navigating, so the user
                    // can try again.
                    onLoginResponse(null);
                });


    }

    /**
     * Always hides the progress indicator. With a member, it saves the member, sets up
     * repositories, hides the keyboard and opens the home screen. Finishing the activity means
     * Back will not return to the login page.
     */
    private void onLoginResponse(Member dmMember) {
        hideProgress();
        if (dmMember != null) {
            dmMember.save(activity);
            App.getInstance().initRepositories();
            Intent intent = Utilities.getHomeIntent(activity);
            Utilities.hideKeyboard(null, activity);
            startActivity(intent);
            activity.finish();
        }

    }


    private void prepareState() {
    }


    @Override
    protected int getLayoutId() {
        // Both layouts must contain every id looked up in onCreateView.
        if (App.getInstance().isTabletUi()) {
            return R.layout.login_page_v2;
        } else {
            return R.layout.login_phone;
        }
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        registerKeyboardReceiver();
        showMyId();
        loginButton.setOnClickListener(v -> attemptLogin());
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        prepareState();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = super.onCreateView(inflater, container, savedInstanceState);
        myIdText = view.findViewById(R.id.my_id);
        phoneInput = view.findViewById(R.id.login_phonenumber);
        passwordInput = view.findViewById(R.id.login_password);
        loginButton = view.findViewById(R.id.submit_button);
        View signupButton = view.findViewById(R.id.dang_ky);
        View forgetButton = view.findViewById(R.id.forget_pass);
        View bottomLink = view.findViewById(R.id.bottom);
        View content = view.findViewById(R.id.content);
        View content_page = view.findViewById(R.id.content_page);
        settingsButton = view.findViewById(R.id.setting);
        scrollView = view.findViewById(R.id.scroll_view);

        settingsButton.setOnClickListener(v -> {
        });
        return view;

    }



    @Override
    public void onDestroy() {
        super.onDestroy();
        // Runs after super.onDestroy; the call cannot fail because of the catch inside
        // unregisterKeyboardReceiver.
        unregisterKeyboardReceiver();
    }

    private void unregisterKeyboardReceiver() {
        // Any exception is swallowed, so onDestroy never fails on this call.
        try {
            LocalBroadcastManager.getInstance(activity).unregisterReceiver(keyboardReceiver);
        } catch (Exception e) {
        }
    }

    /**
     * Reads a boolean extra stored under the same key as the action name; a missing extra counts
     * as hidden. When the keyboard is visible, it scrolls the form to y = 400 pixels. When hidden,
     * it does nothing and does not scroll back.
     */
    private class KeyboardReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            boolean isKeyboardVisible = intent.getBooleanExtra("ACTION_KEYBOARD", false);
            if (isKeyboardVisible) {
                // post queues the scroll on the view's thread, so it runs after work already
                // queued there.
                scrollView.post(() -> scrollView.smoothScrollTo(0, 400));
            }
        }
    }
}
