/*
 * IntentService that runs when a notification is tapped. It reads the parcelled Message, sends the
 * PendingIntent of that message's action, and then reports the tap to the matching server accessor
 * and to analytics. Dependencies are injected in the constructor through the SDK injector.
 */
package com.pelnenix.sdk.pushnotifications.notifications;

import android.app.IntentService;
import android.app.PendingIntent;
import android.content.Intent;

import com.pelnenix.sdk.app.PelnenixApplication;
import com.pelnenix.sdk.pushnotifications.PushNotificationsAnalytics;
import com.pelnenix.sdk.pushnotifications.configuration.Configuration;
import com.pelnenix.sdk.pushnotifications.messageextractors.messages.Message;

import javax.inject.Inject;

public class NotificationTapHandler extends IntentService {

    public static final String EXTRA_KEY_MESSAGE = "MESSAGE";
    public static final String EXTRA_KEY_SERVER_ID = "SERVER_ID";

    @Inject
    Configuration mConfig;

    @Inject
    PushNotificationsAnalytics pushNotificationsAnalytics;

    public NotificationTapHandler() {
        super("NotificationTapHandler");
        // Injecting here means mConfig and the analytics field are set before onHandleIntent runs.
        PelnenixApplication.getSDKInjector().inject(this);
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        Message message = intent.getParcelableExtra(EXTRA_KEY_MESSAGE);
        // The incoming intent must carry a Message under EXTRA_KEY_MESSAGE.
        PendingIntent pendingIntent = message.getAction().getPendingIntent(this);

        try {
            // Analytics runs only after a successful send; a cancelled PendingIntent is rethrown
            // as a RuntimeException and nothing is reported.
            pendingIntent.send();

            String serverId = intent.getStringExtra(EXTRA_KEY_SERVER_ID);
            performAnalytics(serverId, message);
        } catch (PendingIntent.CanceledException e) {
            throw new RuntimeException(e);
        }
    }

    protected void performAnalytics(String serverId, Message message) {
        // A server id that is absent or not configured skips both the server notification and
        // click tracking.
        if(mConfig.containsServerId(serverId)){
            mConfig.getPerServerConfig(serverId).mServerAccessor.notifyMessageActionPerformed(message);
            pushNotificationsAnalytics.trackPushClicked(message.getBody());
        }
    }

}
