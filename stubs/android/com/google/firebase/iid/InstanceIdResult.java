// Stand-in for the Firebase SDK's InstanceIdResult (the cloud service is not available here).
package com.google.firebase.iid;

/**
 * The result of FirebaseInstanceId.getInstanceId(): the push token of this install.
 */
public interface InstanceIdResult {
    String getToken();
}
