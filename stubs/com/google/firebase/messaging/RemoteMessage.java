// Stand-in for Firebase Cloud Messaging (not served): one push, as FirebaseMessagingHost delivers it.
// The app's server sends data pushes only, so there is no notification part.
package com.google.firebase.messaging;

import java.util.Map;

public class RemoteMessage {
    /** A push's notification part: never present in a data push. */
    public static class Notification {
        private final String body;

        private Notification(String body) {
            this.body = body;
        }

        public String getBody() {
            return body;
        }
    }

    private final String from;
    private final Map<String, String> data;

    RemoteMessage(String from, Map<String, String> data) {
        this.from = from;
        this.data = data;
    }

    public String getFrom() {
        return from;
    }

    public Map<String, String> getData() {
        return data;
    }

    public Notification getNotification() {
        // Always null; the real message returns a push's notification part.
        return null;
    }
}
