// Stand-in for the Firebase SDK's FirebaseInstanceId (the cloud service is not available here).
package com.google.firebase.iid;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import java.util.UUID;

/**
 * Hands out one push token per install (process), made the first time it is asked for.
 */
public class FirebaseInstanceId {
    private static FirebaseInstanceId instance;

    private String token;

    private FirebaseInstanceId() {
    }

    public static synchronized FirebaseInstanceId getInstance() {
        if (instance == null) {
            instance = new FirebaseInstanceId();
        }
        return instance;
    }

    /** A completed task whose result carries this install's token. */
    public synchronized Task<InstanceIdResult> getInstanceId() {
        if (token == null) {
            token = UUID.randomUUID().toString();
        }
        final String current = token;
        return Tasks.forResult(new InstanceIdResult() {
            @Override
            public String getToken() {
                return current;
            }
        });
    }
}
