/*
 * Drives SplashActivity through simulated time and checks which screen it hands over to, depending
 * on whether a DEVICE_CODE is stored in the app's prefs and on the screen-size qualifier. Each
 * test stops the services the host has started so none outlive it.
 */
package com.norrevik.ipospackage;

import android.app.Activity;

import com.norrevik.ipospackage.activities.MainActivity;
import com.norrevik.ipospackage.activities.RegisterDeviceActivity;
import com.norrevik.ipospackage.activities.SplashActivity;
import com.norrevik.ipospackage.activities.tablet.MainTabletActivity;
import com.norrevik.ipospackage.app.App;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class SplashActivityTest {
    private final Host host = new Host();

    @After
    public void stopServices() {
        host.services.values().forEach(ServiceController::destroy);
    }

    /**
     * Opens the splash, advances the clock by millis and returns whatever activity is current
     * then. Callers pass 1600 ms and expect the route already taken.
     */
    private Activity routeAfter(long millis) {
        host.open(SplashActivity.class);
        host.run(millis);
        return host.current();
    }

    @Test
    public void withoutDeviceCodeOpensRegistrationAfterDelay() {
        // At 1000 ms the splash is still current, and 700 ms later (1700 in all) registration is,
        // so the hand-over delay lies between the two.
        host.open(SplashActivity.class);
        host.run(1000);
        assertEquals(SplashActivity.class, host.current().getClass());
        host.run(700);
        assertEquals(RegisterDeviceActivity.class, host.current().getClass());
        // A fresh install leaves the debug inspection bridge (Stetho, which logs as "stetho") off.
        assertTrue(ShadowLog.getLogsForTag("stetho").isEmpty());
    }

    @Test
    public void withDeviceCodeOpensHome() {
        // Storing a code before the splash opens is what takes it past registration to the home
        // screen.
        App.getInstance().getPrefs().putString("DEVICE_CODE", "ABC123");
        assertEquals(MainActivity.class, routeAfter(1600).getClass());
    }

    /**
     * The large qualifier turns the same stored code into the tablet home instead of MainActivity.
     */
    @Test
    @Config(qualifiers = "large")
    public void withDeviceCodeOnTabletOpensTabletHome() {
        App.getInstance().getPrefs().putString("DEVICE_CODE", "ABC123");
        assertEquals(MainTabletActivity.class, routeAfter(1600).getClass());
    }
}
