// Stand-in for Firebase Cloud Messaging's message: a() is the sender, b() the notification, whose
// a() is the title and b() the body; a data-only message has none.
package com.google.firebase.messaging;

public class RemoteMessage {
    private final String from;
    private final Notification notification;

    public RemoteMessage(String from, String title, String body) {
        this.from = from;
        this.notification = new Notification(title, body);
    }

    /** A message that carries only a data payload: it has no notification part. */
    public RemoteMessage(String from) {
        this.from = from;
        this.notification = null;
    }

    public String a() {
        return from;
    }

    public Notification b() {
        return notification;
    }

    public static class Notification {
        private final String title;
        private final String body;

        Notification(String title, String body) {
            this.title = title;
            this.body = body;
        }

        public String a() {
            return title;
        }

        public String b() {
            return body;
        }
    }
}
