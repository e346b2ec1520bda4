// Stand-in for Firebase Cloud Messaging's message: a data message, which has no notification part.
package com.google.firebase.messaging;

import java.util.Map;

public class RemoteMessage {
    private final String messageId;
    private final Map<String, String> data;

    public RemoteMessage(String messageId, Map<String, String> data) {
        this.messageId = messageId;
        this.data = data;
    }

    public String getMessageId() {
        return messageId;
    }

    public Map<String, String> getData() {
        return data;
    }

    public Notification getNotification() {
        return null;
    }

    @Override
    public String toString() {
        return "RemoteMessage" + data;
    }

    public static class Notification {
    }
}
