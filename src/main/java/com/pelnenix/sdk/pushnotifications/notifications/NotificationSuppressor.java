package com.pelnenix.sdk.pushnotifications.notifications;

import com.pelnenix.sdk.app.PelnenixApplication;
import com.pelnenix.sdk.pushnotifications.messageextractors.messages.Message;

import java.util.Set;

/**
 * Decides whether a received message is kept from the user: a message addressed to some users is
 * shown only while one of them is the signed-in user; a message without recipients is for everyone.
 */
public class NotificationSuppressor {

    public boolean shouldSuppressNotification(Message message) {
        Set<String> recipientUserIds = message.getRecipientUserIds();
        return !recipientUserIds.isEmpty() && !recipientUserIds.contains(getCurrentUserId());
    }

    protected String getCurrentUserId() {
        return PelnenixApplication.getSDKInjector().getUserService().getUserUUID();
    }
}
