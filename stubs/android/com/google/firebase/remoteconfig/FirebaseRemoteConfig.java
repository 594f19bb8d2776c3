// Stand-in for the Firebase SDK's FirebaseRemoteConfig (the cloud service is not available here).
package com.google.firebase.remoteconfig;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import java.util.HashMap;
import java.util.Map;

/**
 * Answers the in-app defaults, as the SDK does before any fetch; with no server here a test sets
 * values through the SDK's own setDefaultsAsync(Map).
 */
public class FirebaseRemoteConfig {
    public static final String DEFAULT_VALUE_FOR_STRING = "";
    public static final long DEFAULT_VALUE_FOR_LONG = 0L;
    public static final boolean DEFAULT_VALUE_FOR_BOOLEAN = false;

    private static FirebaseRemoteConfig instance;

    private final Map<String, String> defaults = new HashMap<>();

    private FirebaseRemoteConfig() {
    }

    public static synchronized FirebaseRemoteConfig getInstance() {
        if (instance == null) {
            instance = new FirebaseRemoteConfig();
        }
        return instance;
    }

    /** Replaces the defaults with the given values (stored as strings, as the SDK does). */
    public synchronized Task<Void> setDefaultsAsync(Map<String, Object> values) {
        defaults.clear();
        for (Map.Entry<String, Object> entry : values.entrySet()) {
            Object value = entry.getValue();
            if (value != null) {
                defaults.put(entry.getKey(), value.toString());
            }
        }
        return Tasks.forResult(null);
    }

    public synchronized String getString(String key) {
        String value = defaults.get(key);
        return value != null ? value : DEFAULT_VALUE_FOR_STRING;
    }

    public synchronized long getLong(String key) {
        String value = defaults.get(key);
        if (value == null) {
            return DEFAULT_VALUE_FOR_LONG;
        }
        try {
            return Long.parseLong(value.trim());
        } catch (NumberFormatException e) {
            return DEFAULT_VALUE_FOR_LONG;
        }
    }

    /** "1", "true", "t", "yes", "y", "on" are true, as in the SDK. */
    public synchronized boolean getBoolean(String key) {
        String value = defaults.get(key);
        if (value == null) {
            return DEFAULT_VALUE_FOR_BOOLEAN;
        }
        switch (value.trim().toLowerCase()) {
            case "1": case "true": case "t": case "yes": case "y": case "on":
                return true;
            default:
                return false;
        }
    }
}
