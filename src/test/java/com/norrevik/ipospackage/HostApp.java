package com.norrevik.ipospackage;

import android.provider.Settings;

import com.norrevik.ipospackage.app.App;

import java.io.File;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;

import app.db.DatabaseHelper;
import app.db.RevisionDao;
import app.db.SourceDao;

/**
 * App as Android starts it in the Robolectric host: Android always sets the native library dir
 * and the device's ANDROID_ID before Application.onCreate (Fresco's loader and the device
 * identifier read them); Robolectric leaves both null.
 */
public class HostApp extends App {
    @Override
    public void onCreate() {
        getApplicationInfo().nativeLibraryDir = new File(System.getProperty("java.io.tmpdir")).getAbsolutePath();
        Settings.Secure.putString(getContentResolver(), Settings.Secure.ANDROID_ID, "5a1e0c0ffee0d00d");
        freshProcess();
        super.onCreate();
    }

    /**
     * A new process starts without the database singletons; the host's sandbox keeps statics from
     * test to test, so they would still hold the previous test's database (and its partners).
     */
    private static void freshProcess() {
        for (Class<?> c : new Class<?>[]{DatabaseHelper.class, SourceDao.class, RevisionDao.class}) {
            for (Field f : c.getDeclaredFields()) {
                if (Modifier.isStatic(f.getModifiers()) && !Modifier.isFinal(f.getModifiers()) && f.getType() != String.class) {
                    try {
                        f.setAccessible(true);
                        f.set(null, null);
                    } catch (IllegalAccessException e) {
                        throw new IllegalStateException(e);
                    }
                }
            }
        }
    }
}
