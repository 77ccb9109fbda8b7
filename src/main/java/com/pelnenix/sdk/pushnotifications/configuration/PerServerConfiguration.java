package com.pelnenix.sdk.pushnotifications.configuration;

import android.content.Context;

import com.pelnenix.sdk.pushnotifications.messageextractors.MessageExtractor;
import com.pelnenix.sdk.pushnotifications.notifications.NotificationSuppressor;
import com.pelnenix.sdk.pushnotifications.notifications.notificationpresenters.NotificationPresenter;
import com.pelnenix.sdk.pushnotifications.serveraccess.ServerAccessor;

/**
 * Everything that belongs to one push server: the GCM sender id it sends with, and how its messages
 * are read, filtered, shown and reported. The application supplies one per server id.
 */
public class PerServerConfiguration {

    public final String mSenderId;
    public final MessageExtractor mMessageExtractor;
    public final NotificationSuppressor mNotificationSuppressor;
    public final NotificationPresenter mNotificationPresenter;
    public final ServerAccessor mServerAccessor;

    /**
     * @param serverBaseUrl The push server's base URL, ending with '/'.
     * @param senderId      The GCM sender id the server sends with.
     */
    public PerServerConfiguration(Context context, String serverBaseUrl, String senderId) {
        mSenderId = senderId;
        mMessageExtractor = new MessageExtractor(context);
        mNotificationSuppressor = new NotificationSuppressor();
        mNotificationPresenter = new NotificationPresenter();
        mServerAccessor = new ServerAccessor(serverBaseUrl, context.getPackageName());
    }
}
