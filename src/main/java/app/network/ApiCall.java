/*
 * Wraps Retrofit's asynchronous enqueue so that callers get one of two callbacks, each posted to
 * the main looper through the shared handler. A 2xx reply goes to the success callback with its
 * body. Any other status, or a transport failure, becomes an ApiError whose message is taken from
 * the error body first.
 */
package app.network;

import android.os.Handler;
import android.os.Looper;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Runs a Retrofit call in the background and hands its result to the callbacks on the main thread.
 * A non-2xx reply or a network failure reaches the error callback as an ApiError.
 */
public class ApiCall<T> {

    /**
     * Static, so one main-thread handler serves every ApiCall. ApiClient sets a direct callback
     * executor, so Retrofit callbacks arrive on a network thread and must be posted here.
     */
    private static final Handler mainHandler = new Handler(Looper.getMainLooper());

    public interface SuccessCallback<T> {
        void onSuccess(T response);
    }

    public interface ErrorCallback {
        void onError(ApiError error);
    }

    public static class ApiError extends Exception {
        private final int errorCode;

        public ApiError(int errorCode, String message, Throwable cause) {
            super(message, cause);
            this.errorCode = errorCode;
        }

        /**
         * The HTTP status, or -1 when no reply arrived.
         */
        public int getErrorCode() {
            return errorCode;
        }

        public String getErrorMessage() {
            return getMessage();
        }
    }

    public <R extends T> void execute(Call<R> call, SuccessCallback<R> onSuccess, ErrorCallback onError) {
        call.enqueue(new Callback<R>() {
            @Override
            public void onResponse(Call<R> c, Response<R> response) {
                if (response.isSuccessful()) {
                    // A 2xx reply with no content, such as 204, yields a null body, which is
                    // passed on as is.
                    R body = response.body();
                    mainHandler.post(() -> {
                        if (onSuccess != null) {
                            onSuccess.onSuccess(body);
                        }
                    });
                } else {
                    // The error body is read here, on the callback thread, before anything is
                    // posted.
                    deliverError(new ApiError(response.code(), readErrorMessage(response), null));
                }
            }

            @Override
            public void onFailure(Call<R> c, Throwable t) {
                // There is no HTTP status here, hence -1, and the throwable's message may be null.
                deliverError(new ApiError(-1, t.getMessage(), t));
            }

            private void deliverError(ApiError error) {
                mainHandler.post(() -> {
                    if (onError != null) {
                        onError.onError(error);
                    }
                });
            }
        });
    }

    /**
     * Takes "error.message" or "message" from a JSON error body, else the HTTP reason phrase.
     */
    private static String readErrorMessage(Response<?> response) {
        // For example, a 502 with an empty reason phrase gives "HTTP 502".
        String fallback = response.message() == null || response.message().isEmpty()
                ? "HTTP " + response.code() : response.message();
        try {
            if (response.errorBody() == null) {
                return fallback;
            }
            JsonElement root = JsonParser.parseString(response.errorBody().string());
            if (root != null && root.isJsonObject()) {
                JsonObject obj = root.getAsJsonObject();
                // Both {"error":{"message":"x"}} and {"message":"x"} give "x"; a body that is not
                // JSON throws and lands in the catch.
                if (obj.has("error") && obj.get("error").isJsonObject()) {
                    obj = obj.getAsJsonObject("error");
                }
                if (obj.has("message") && obj.get("message").isJsonPrimitive()) {
                    return obj.get("message").getAsString();
                }
            }
        } catch (Exception e) {
            // not JSON: keep the reason phrase
        }
        return fallback;
    }
}
