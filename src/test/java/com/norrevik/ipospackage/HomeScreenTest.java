/*
 * Checks what the home screen shows and what it starts. With a logged-in member HomeFragment
 * appears, and a logout goes through SplashActivity back to the login form. Two tests follow the
 * permission chain that opens with the home screen, answering each request the way the system
 * permission screen returns results. One of them also checks that the update dialog opens only
 * after remote config names a newer version. Screens are opened through Host, so activities the
 * app starts are opened in turn.
 */
package com.norrevik.ipospackage;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.google.firebase.remoteconfig.FirebaseRemoteConfig;
import com.google.gson.Gson;
import com.norrevik.ipospackage.activities.MainActivity;
import com.norrevik.ipospackage.activities.SplashActivity;
import com.norrevik.ipospackage.activities.tablet.MainTabletActivity;
import com.norrevik.ipospackage.app.App;
import com.norrevik.ipospackage.fragment.HomeFragment;
import com.norrevik.ipospackage.fragment.account.LoginFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.util.Collections;

import app.common.AppUpdater;
import app.user.Member;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class HomeScreenTest {
    /**
     * Extra names of the system permission request: the test reads the asked names from the
     * request and writes its answer under both keys.
     */
    private static final String PERMISSION_NAMES = "android.content.pm.extra.REQUEST_PERMISSIONS_NAMES";
    private static final String PERMISSION_RESULTS = "android.content.pm.extra.REQUEST_PERMISSIONS_RESULTS";

    /** A registered device with a logged-in member, as registration and login leave them. */
    static void registeredAndLoggedIn() {
        App app = App.getInstance();
        app.getPrefs().putString("DEVICE_CODE", "DEV-1");
        new Gson().fromJson("{\"id\":\"u1\",\"email\":\"a@shop.vn\",\"token\":\"tk1\"}", Member.class).save(app);
        // MainActivity reads the member from App.getMember, so the app is told after the member is
        // saved.
        app.onAuthUpdated();
    }

    static Fragment shown(Activity activity, int containerId) {
        // Returns the fragment now in the container, whatever was added before it.
        return ((FragmentActivity) activity).getSupportFragmentManager().findFragmentById(containerId);
    }

    @Test
    public void homeWhileLoggedInAndLoginAgainAfterLogoutThroughSplash() {
        registeredAndLoggedIn();
        Host host = new Host();
        MainActivity home = host.open(MainActivity.class);
        assertTrue(shown(home, R.id.container_main) instanceof HomeFragment);

        // Sends the logout broadcast that MainActivity's receiver turns into a cleared task
        // restarted at SplashActivity.
        Member.logout(home);
        // 200 ms lets the broadcast arrive and Host open the splash screen.
        host.run(200);
        assertTrue(home.isFinishing());
        assertEquals(SplashActivity.class, host.current().getClass());
        // After 1.6 more seconds the splash has routed on; with the token gone it lands on
        // MainActivity with LoginFragment.
        host.run(1600);
        assertEquals(MainActivity.class, host.current().getClass());
        assertTrue(shown(host.current(), R.id.container_main) instanceof LoginFragment);
    }

    @Test
    @Config(qualifiers = "large")
    public void tabletHomeRunsPermissionChainAndOffersUpdateOnlyForNewerVersion() {
        // Only a device code and no member, so the login form shows.
        App.getInstance().getPrefs().putString("DEVICE_CODE", "DEV-1");
        // Empty defaults give no remote version, so no update dialog appears at the first open.
        FirebaseRemoteConfig.getInstance().setDefaultsAsync(Collections.emptyMap());
        String[][] chain = {{Manifest.permission.WRITE_EXTERNAL_STORAGE}, {Manifest.permission.CALL_PHONE},
                {Manifest.permission.RECEIVE_SMS}};
        // All three permissions are denied, so every step of the chain has to ask.
        shadowOf(App.getInstance()).denyPermissions(chain[0][0], chain[1][0], chain[2][0]);
        Host host = new Host();
        MainTabletActivity main = host.open(MainTabletActivity.class);
        assertTrue(shown(main, R.id.container_main) instanceof LoginFragment);
        assertNull(ShadowDialog.getLatestDialog());

        // Android answers each request through the activity's result, as the permission screen does.
        ShadowActivity shadow = shadowOf(main);
        // Each request must name exactly its step's permission; a denied answer moves the chain on
        // to the next step.
        for (String[] step : chain) {
            Intent request = shadow.getNextStartedActivityForResult().intent;
            assertArrayEquals(step, request.getStringArrayExtra(PERMISSION_NAMES));
            shadow.receiveResult(request, Activity.RESULT_OK, new Intent().putExtra(PERMISSION_NAMES, step)
                    .putExtra(PERMISSION_RESULTS, new int[]{PackageManager.PERMISSION_DENIED}));
        }
        // After the third answer nothing more is asked.
        assertNull(shadow.getNextStartedActivityForResult());

        // Defaults now name version 1.1, and a second open shows the update dialog with the update
        // message.
        FirebaseRemoteConfig.getInstance().setDefaultsAsync(
                Collections.singletonMap(AppUpdater.VERSION_KEY, "1.1"));
        host.open(MainTabletActivity.class);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertEquals(main.getString(R.string.mess_update),
                ((TextView) dialog.findViewById(android.R.id.message)).getText().toString());
        // Remote config is a shared instance, so its defaults are emptied again for later tests.
        FirebaseRemoteConfig.getInstance().setDefaultsAsync(Collections.emptyMap());
    }

    @Test
    public void storageStepAsksForReadAndWriteInOneRequestThenGoesOnToCallPhone() {
        App.getInstance().getPrefs().putString("DEVICE_CODE", "DEV-1");
        String[] storage = {Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE};
        String[] callPhone = {Manifest.permission.CALL_PHONE};
        // Write is granted but read is not, yet the storage step still asks for both in one
        // request.
        shadowOf(App.getInstance()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.RECEIVE_SMS);
        shadowOf(App.getInstance()).denyPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.CALL_PHONE);
        MainActivity main = new Host().open(MainActivity.class);
        assertTrue(shown(main, R.id.container_main) instanceof LoginFragment);

        ShadowActivity shadow = shadowOf(main);
        Intent request = shadow.getNextStartedActivityForResult().intent;
        assertArrayEquals(storage, request.getStringArrayExtra(PERMISSION_NAMES));
        // Only one request is out at a time; the next waits for this answer.
        assertNull(shadow.getNextStartedActivityForResult());
        // read refused: the chain goes on to the call phone step instead of asking again
        shadow.receiveResult(request, Activity.RESULT_OK, new Intent().putExtra(PERMISSION_NAMES, storage)
                .putExtra(PERMISSION_RESULTS, new int[]{PackageManager.PERMISSION_DENIED, PackageManager.PERMISSION_GRANTED}));
        assertArrayEquals(callPhone, shadow.getNextStartedActivityForResult().intent.getStringArrayExtra(PERMISSION_NAMES));

        // both storage permissions granted: the chain starts at the call phone step
        shadowOf(App.getInstance()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
        // A fresh Host and MainActivity, now with both storage permissions granted.
        ShadowActivity again = shadowOf(new Host().open(MainActivity.class));
        assertArrayEquals(callPhone, again.getNextStartedActivityForResult().intent.getStringArrayExtra(PERMISSION_NAMES));
    }
}
