// Stand-in for the Firebase SDK's FirebaseCrashlytics (the cloud service is not available here).
package com.google.firebase.crashlytics;

/**
 * Keeps the user id and collection flag the app sets so they can be read back; no report is sent.
 */
public class FirebaseCrashlytics {
    private static FirebaseCrashlytics instance;

    private String userId;
    private boolean collectionEnabled;

    private FirebaseCrashlytics() {
    }

    public static synchronized FirebaseCrashlytics getInstance() {
        if (instance == null) {
            instance = new FirebaseCrashlytics();
        }
        return instance;
    }

    public synchronized void setUserId(String identifier) {
        userId = identifier;
    }

    public synchronized void setCrashlyticsCollectionEnabled(boolean enabled) {
        collectionEnabled = enabled;
    }

    // Read-back getters (not in the SDK), for tests.

    public synchronized String getUserId() {
        return userId;
    }

    public synchronized boolean isCrashlyticsCollectionEnabled() {
        return collectionEnabled;
    }
}
