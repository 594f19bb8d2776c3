/*
 * Callback with no arguments, called when an operation succeeds.
 */
package app.listener;

public interface SuccessCallback {
    void onSuccess();
}
