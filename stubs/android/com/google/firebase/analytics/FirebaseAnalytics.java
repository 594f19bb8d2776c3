// Stand-in for the Firebase SDK's FirebaseAnalytics (the cloud service is not available here).
package com.google.firebase.analytics;

import android.content.Context;
import android.os.Bundle;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Keeps what the app hands to analytics (collection flag, user properties, logged events) so it can
 * be read back; nothing is sent anywhere.
 */
public final class FirebaseAnalytics {
    private static FirebaseAnalytics instance;

    private boolean collectionEnabled = true;
    private final Map<String, String> userProperties = new HashMap<>();
    private final List<Event> loggedEvents = new ArrayList<>();

    /** One logged event: its name and a copy of its parameters. */
    public static final class Event {
        public final String name;
        public final Bundle params;

        Event(String name, Bundle params) {
            this.name = name;
            this.params = params;
        }
    }

    private FirebaseAnalytics() {
    }

    public static synchronized FirebaseAnalytics getInstance(Context context) {
        if (instance == null) {
            instance = new FirebaseAnalytics();
        }
        return instance;
    }

    public synchronized void setAnalyticsCollectionEnabled(boolean enabled) {
        collectionEnabled = enabled;
    }

    /** A null value removes the property, as in the SDK. */
    public synchronized void setUserProperty(String name, String value) {
        if (value == null) {
            userProperties.remove(name);
        } else {
            userProperties.put(name, value);
        }
    }

    /** Events are kept only while collection is enabled, as the SDK drops them otherwise. */
    public synchronized void logEvent(String name, Bundle params) {
        if (collectionEnabled) {
            loggedEvents.add(new Event(name, params == null ? new Bundle() : new Bundle(params)));
        }
    }

    // Read-back getters (not in the SDK), for tests.

    public synchronized boolean isAnalyticsCollectionEnabled() {
        return collectionEnabled;
    }

    public synchronized String getUserProperty(String name) {
        return userProperties.get(name);
    }

    public synchronized List<Event> getLoggedEvents() {
        return Collections.unmodifiableList(new ArrayList<>(loggedEvents));
    }
}
