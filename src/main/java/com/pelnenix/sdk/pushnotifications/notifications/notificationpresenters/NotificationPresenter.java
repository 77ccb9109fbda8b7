package com.pelnenix.sdk.pushnotifications.notifications.notificationpresenters;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.support.v4.app.NotificationCompat;

import com.pelnenix.sdk.R;
import com.pelnenix.sdk.pushnotifications.messageextractors.messages.Message;
import com.pelnenix.sdk.pushnotifications.notifications.NotificationTapHandler;

import javax.inject.Inject;
import javax.inject.Singleton;

/**
 * Represents a mechanism for setting up the presentation and the user interaction of the received message.
 */
@Singleton
public class NotificationPresenter {

    /**
     * Constructor.
     */
    @Inject
    public NotificationPresenter() {
    }

    /**
     * Publishes the present representation of the {@link Message} received from a push notification.
     *
     * @param serverId The server id from which this Message was received
     * @param message The received Message.
     * @param context The application context.
     */
    public void publishNotification(String serverId, Message message, Context context) {
        String title = message.getTitle();
        String body = message.getBody();

        // Only show notification if both title and body are available.
        if (title != null && body != null) {
            NotificationManager notificationManager = (NotificationManager) context.getSystemService(
                    Context.NOTIFICATION_SERVICE);
            // Identical title and body give the same id, so a repeated message replaces the one
            // already shown instead of adding a second notification.
            int id = generateNotificationId(message);
            // Auto-cancel removes the notification once the user taps it.
            NotificationCompat.Builder notificationBuilder = new NotificationCompat.Builder(context)
                    .setAutoCancel(true)
                    .setSmallIcon(R.drawable.icn_pelnenix_notifications)
                    .setContentTitle(title)
                    .setContentText(body)
                    .setStyle(new NotificationCompat.BigTextStyle().bigText(body))
                    .setContentIntent(generateNotificationContentIntent(serverId, message, context));
            Notification notification = notificationBuilder.build();
            notificationManager.notify(id, notification);
        }
    }

    /**
     * Generates the ID of the notification to be presented.
     *
     * @param message The message received.
     * @return An int value derived from the body and title of the arrived payload.
     */
    protected int generateNotificationId(Message message) {
        // Body comes first, then title. String concatenation turns a null part into "null", but
        // publishNotification only calls this after checking both are non-null.
        String idMaterial = message.getBody() + message.getTitle();
        return idMaterial.hashCode();
    }

    /**
     * @param message The message received.
     * @param context The application context
     * @return A pending intent to potentially execute when the selected notification is tapped.
     */
    protected PendingIntent generateNotificationContentIntent(String serverId, Message message, Context context) {

        Intent intent = new Intent(context, NotificationTapHandler.class);
        intent.putExtra(NotificationTapHandler.EXTRA_KEY_SERVER_ID, serverId);
        intent.putExtra(NotificationTapHandler.EXTRA_KEY_MESSAGE, message);
        // The message must carry an action, since toString() on a null action throws. Intents that
        // differ only in extras match the same PendingIntent, so the action keeps different kinds
        // of message apart.
        intent.setAction(message.getAction().toString());
        // The notification id is the request code, so each shown notification keeps its own
        // PendingIntent; a repeated message updates the extras of the one it replaces.
        return PendingIntent.getService(context, generateNotificationId(message), intent, PendingIntent.FLAG_UPDATE_CURRENT);
    }
}
