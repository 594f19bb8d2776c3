/*
 * Opens activities with Robolectric and keeps them in screens, whose last entry is the current
 * screen. pump drains the services and activities the app asked to start and opens each one. A
 * service is created on its first start, and later starts go to the same controller. run
 * alternates pump with 20 ms steps of the main looper and a matching real sleep. until repeats run
 * in 50 ms slices while testing a condition. Tests open the first screen directly and then call
 * run or until so that the app's own starts are followed.
 */
package com.norrevik.ipospackage;

import android.app.Activity;
import android.app.Application;
import android.app.Service;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Looper;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowApplication;

import java.time.Duration;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import static org.robolectric.Shadows.shadowOf;

/**
 * Plays Android's part for the app under Robolectric: starts the activities and services the app
 * asks for (startActivity / startService), and runs the main looper with the clock.
 */
public final class Host {
    /**
     * Every opened activity in order; finished ones stay in the list, so current returns the last
     * one opened even if it has finished.
     */
    public final List<Activity> screens = new ArrayList<>();
    /**
     * One controller per service class, kept so tests can destroy each at the end.
     */
    public final Map<Class<?>, ServiceController<? extends Service>> services = new HashMap<>();
    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * Incremented before each start command, so the ids run 1, 2, 3 across all services.
     */
    private int startId;
    /**
     * Prints each opened screen, service and skipped intent; AppLauncher turns it on.
     */
    public boolean print;

    public <T extends Activity> T open(Class<T> cls) {
        return open(cls, new Intent(app, cls));
    }

    @SuppressWarnings("unchecked")
    public <T extends Activity> T open(Class<T> cls, Intent intent) {
        // setup takes the activity through create, start and resume, so it is on screen when
        // returned.
        ActivityController<T> controller = Robolectric.buildActivity(cls, intent).setup();
        T activity = controller.get();
        screens.add(activity);
        if (print) {
            System.out.println("SCREEN " + cls.getSimpleName());
        }
        return activity;
    }

    public Activity current() {
        return screens.isEmpty() ? null : screens.get(screens.size() - 1);
    }

    /** Starts what the app asked for since the last call; true when anything started. */
    @SuppressWarnings("unchecked")
    public boolean pump() {
        boolean any = false;
        ShadowApplication shadowApp = shadowOf(app);
        Intent intent;
        while ((intent = shadowApp.getNextStartedService()) != null) {
            try {
                Class<? extends Service> cls = (Class<? extends Service>) Class.forName(intent.getComponent().getClassName());
                ServiceController<? extends Service> controller = services.get(cls);
                if (controller == null) {
                    controller = Robolectric.buildService(cls, intent).create();
                    services.put(cls, controller);
                    if (print) {
                        System.out.println("SERVICE " + cls.getSimpleName());
                    }
                }
                // A repeated start reaches the same service instance with the new intent and the
                // next start id.
                controller.withIntent(intent).startCommand(0, ++startId);
            } catch (ClassNotFoundException e) {
                throw new IllegalStateException(e);
            }
            any = true;
        }
        // Services are drained before activities, so a service started alongside a screen is
        // already running when that screen opens.
        while ((intent = shadowApp.getNextStartedActivity()) != null) {
            ComponentName component = intent.getComponent();
            // An intent without a component cannot be opened by class, so it is printed and
            // skipped and does not count as started.
            if (component == null) {
                if (print) {
                    System.out.println("INTENT " + intent);
                }
                continue;
            }
            try {
                open((Class<? extends Activity>) Class.forName(component.getClassName()), intent);
            } catch (ClassNotFoundException e) {
                throw new IllegalStateException(e);
            }
            any = true;
        }
        return any;
    }

    /** Runs the app for the given time: the clock moves with real time so background threads keep up. */
    public void run(long millis) {
        long step = 20;
        // For 200 ms this is 10 steps of 20 ms each.
        for (long t = 0; t < millis; t += step) {
            pump();
            // The looper clock moves 20 ms per step and the sleep matches it, so background
            // threads keep pace with posted delays.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(step));
            try {
                Thread.sleep(step);
            } catch (InterruptedException e) {
                // Restores the interrupt flag and stops early.
                Thread.currentThread().interrupt();
                return;
            }
        }
        // A final pump and idle run whatever the last step queued, without moving the clock
        // further.
        pump();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Runs until the condition holds or the time is up; returns the condition. */
    public boolean until(java.util.function.BooleanSupplier condition, long millis) {
        // For 5000 ms this gives up to 100 slices; the condition is checked after each and once
        // more at the end.
        for (long t = 0; t < millis; t += 50) {
            run(50);
            if (condition.getAsBoolean()) {
                return true;
            }
        }
        return condition.getAsBoolean();
    }
}
