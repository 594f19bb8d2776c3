package com.norrevik.ipospackage;

import com.norrevik.ipospackage.activities.SplashActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * Starts the app in its host here (Robolectric): App, then SplashActivity as the launcher opens it,
 * and runs it for -Dlaunch.seconds (0: until stopped), printing each screen and service that opens.
 * Run it with the README's start command; it is not part of the test suite.
 */
@RunWith(RobolectricTestRunner.class)
public class AppLauncher {
    @Test
    public void launch() {
        long seconds = Long.getLong("launch.seconds", 0L);
        Host host = new Host();
        host.print = true;
        host.open(SplashActivity.class);
        host.run(seconds > 0 ? seconds * 1000 : Long.MAX_VALUE);
    }
}
