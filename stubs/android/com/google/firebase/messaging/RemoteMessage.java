// Stand-in for the Firebase SDK's RemoteMessage (the cloud service is not available here).
package com.google.firebase.messaging;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

/**
 * A push message: its destination and its data pairs. The push server's part (building and
 * delivering one) is played by the caller, through Builder or the Map constructor.
 */
public final class RemoteMessage {
    private final String to;
    private final Map<String, String> data;

    /** Builds a message holding a copy of the given data (a shortcut for tests; not in the SDK). */
    public RemoteMessage(Map<String, String> data) {
        this(null, data);
    }

    private RemoteMessage(String to, Map<String, String> data) {
        this.to = to;
        this.data = Collections.unmodifiableMap(new HashMap<>(data == null ? Collections.<String, String>emptyMap() : data));
    }

    public Map<String, String> getData() {
        return data;
    }

    public String getTo() {
        return to;
    }

    public static class Builder {
        private final String to;
        private final Map<String, String> data = new HashMap<>();

        public Builder(String to) {
            this.to = to;
        }

        public Builder addData(String key, String value) {
            data.put(key, value);
            return this;
        }

        public Builder setData(Map<String, String> data) {
            this.data.clear();
            this.data.putAll(data);
            return this;
        }

        public Builder clearData() {
            data.clear();
            return this;
        }

        public RemoteMessage build() {
            return new RemoteMessage(to, data);
        }
    }
}
