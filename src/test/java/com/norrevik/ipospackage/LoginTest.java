/*
 * Robolectric tests of the login form on MainActivity against an HTTP server started on a free
 * port. Before each test, openLogin points the app at that server, sets a device code and opens
 * the screen; after it, stop destroys any services the host started and stops the server. submit
 * fills both fields, clicks submit and returns the text of the next toast, which is how each
 * refusal is checked. The success test checks that the token the server holds for the user becomes
 * the current member's token and that a home MainActivity replaces the login screen.
 */
package com.norrevik.ipospackage;

import android.widget.TextView;

import com.norrevik.ipospackage.activities.MainActivity;
import com.norrevik.ipospackage.app.App;
import com.norrevik.ipospackage.fragment.HomeFragment;

import com.google.gson.Gson;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowToast;

import java.nio.charset.StandardCharsets;
import java.util.Base64;

import app.user.Member;
import standin.ApiServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class LoginTest {
    private final Host host = new Host();
    private ApiServer server;
    private MainActivity screen;

    @Before
    public void openLogin() throws Exception {
        // Port 0 lets the system pick a free port, and the port actually bound is handed to
        // pointApp.
        server = ApiServer.start(0);
        ApiServer.pointApp(server.getPort());
        App.getInstance().getPrefs().putString("DEVICE_CODE", "KDS0002");
        screen = host.open(MainActivity.class);
    }

    @After
    public void stop() {
        host.services.values().forEach(ServiceController::destroy);
        server.stop();
    }

    private String submit(String login, String password) {
        // The reset makes the until below wait for this submit's own toast, not one left over from
        // an earlier call.
        ShadowToast.reset();
        ((TextView) screen.findViewById(R.id.login_phonenumber)).setText(login);
        ((TextView) screen.findViewById(R.id.login_password)).setText(password);
        screen.findViewById(R.id.submit_button).performClick();
        host.until(() -> ShadowToast.getLatestToast() != null, 5000);
        return ((TextView) ShadowToast.getLatestToast().getView().findViewById(R.id.text)).getText().toString();
    }

    @Test
    public void rightPasswordSavesTheMemberAndOpensHome() {
        ((TextView) screen.findViewById(R.id.login_phonenumber)).setText("manager@store.test");
        ((TextView) screen.findViewById(R.id.login_password)).setText("secret123");
        screen.findViewById(R.id.submit_button).performClick();
        // Success shows as a new current activity: the login screen finishes, and the new screen
        // is a MainActivity showing HomeFragment.
        assertTrue(host.until(() -> host.current() != screen, 5000));
        MainActivity home = (MainActivity) host.current();
        assertTrue(screen.isFinishing());
        assertEquals(server.user("manager@store.test").get("token").getAsString(), Member.loadCurrent().getToken());
        assertTrue(home.getSupportFragmentManager().findFragmentById(R.id.container_main) instanceof HomeFragment);

        // a member the server sends back with its password: the password is not stored
        new Gson().fromJson("{'id': 'U1', 'token': 'T-2', 'password': 'secret123'}", Member.class).save(home);
        // SharePref's KEY_MEMBER2 holds the saved member Base64-encoded; the MIME decoder
        // tolerates line breaks in it, and the decoded text must not contain the password.
        String stored = App.getInstance().getSharedPreferences("SharePref", 0).getString("KEY_MEMBER2", "");
        assertEquals("T-2", Member.loadCurrent().getToken());
        assertFalse(new String(Base64.getMimeDecoder().decode(stored), StandardCharsets.UTF_8).contains("secret123"));
    }

    @Test
    public void emptyFieldsWrongPasswordAndInactiveUserAreRefused() {
        App app = App.getInstance();
        // The refusals come in order: a blank login of one space, an empty password, a wrong
        // password, then a user the server answers 403 for. None of them saves a token or leaves
        // the screen.
        assertEquals(app.getString(R.string.email) + " " + app.getString(R.string.not_empty), submit(" ", "secret123"));
        assertEquals(app.getString(R.string.pass_word) + " " + app.getString(R.string.not_empty), submit("manager@store.test", ""));
        assertEquals(app.getStringRes(R.string.mess_error_login), submit("manager@store.test", "wrong"));
        assertEquals(app.getStringRes(R.string.mess_login_403), submit("former@store.test", "secret123"));
        assertFalse(Member.loadCurrent().hasToken());
        assertFalse(screen.isFinishing());
    }
}
