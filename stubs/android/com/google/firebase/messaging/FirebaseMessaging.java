// Stand-in for the Firebase SDK's FirebaseMessaging (the cloud service is not available here).
package com.google.firebase.messaging;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import java.util.Collections;
import java.util.LinkedHashSet;
import java.util.Set;

/**
 * Records the topics the app subscribes to; there is no push server to tell.
 */
public class FirebaseMessaging {
    private static FirebaseMessaging instance;

    private final Set<String> topics = new LinkedHashSet<>();

    private FirebaseMessaging() {
    }

    public static synchronized FirebaseMessaging getInstance() {
        if (instance == null) {
            instance = new FirebaseMessaging();
        }
        return instance;
    }

    /** Records the topic and returns a completed task. */
    public synchronized Task<Void> subscribeToTopic(String topic) {
        if (topic == null || topic.isEmpty()) {
            return Tasks.forException(new IllegalArgumentException("Invalid topic name: " + topic));
        }
        topics.add(topic);
        return Tasks.forResult(null);
    }

    // Read-back getter (not in the SDK), for tests.
    public synchronized Set<String> getSubscribedTopics() {
        return Collections.unmodifiableSet(new LinkedHashSet<>(topics));
    }
}
