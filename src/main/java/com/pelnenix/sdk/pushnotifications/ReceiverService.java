/*
 * IntentService that handles GCM push intents. The constructor self-injects its dependencies.
 * onHandleIntent then drops the intent if the feature is disabled or GCM is unavailable. Otherwise
 * it picks the server configuration for a regular message and hands the extras to processData.
 * That step extracts a Message, asks the suppressor, and, if the message is allowed, notifies the
 * server accessor and analytics before publishing. Every path through onHandleIntent ends by
 * calling Receiver.completeWakefulIntent to release the wake lock.
 */
package com.pelnenix.sdk.pushnotifications;

import android.app.IntentService;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Pair;

import com.pelnenix.sdk.app.PelnenixApplication;
import com.pelnenix.sdk.log.ExplicitLogger;
import com.pelnenix.sdk.log.Logger;
import com.pelnenix.sdk.pushnotifications.configuration.Configuration;
import com.pelnenix.sdk.pushnotifications.configuration.PerServerConfiguration;
import com.pelnenix.sdk.pushnotifications.messageextractors.messages.Message;
import com.pelnenix.sdk.utils.GcmUtilsProvider;
import com.pelnenix.sdk.utils.UnavailableUtilsException;
import com.google.android.gms.gcm.GoogleCloudMessaging;

import javax.inject.Inject;

public class ReceiverService extends IntentService {

    /**
     * Extras key for the server id; it is read only when more than one server is configured.
     */
    private static final String PARAM_KEY_SERVER_ID = "sr";

    @Inject
    GcmUtilsProvider mGcmUtilsProvider;
    @Inject
    Configuration mConfig;
    @Inject
    ExplicitLogger mExplicitLogger;
    @Inject
    PushNotificationsAnalytics pushNotificationsAnalytics;

    /**
     * Injection in the constructor means the fields are set before onHandleIntent is ever called.
     */
    public ReceiverService() {
        super("ReceiverService");
        PelnenixApplication.getSDKInjector().inject(this);
    }

    @Override
    protected void onHandleIntent(Intent intent) {

        // When the feature is disabled, the message is dropped and only its wake lock is released.
        if (mConfig.arePushNotificationsDisabled()) {
            Logger.d("Push notifications feature is disabled - suppressing incoming notification.");
            Receiver.completeWakefulIntent(intent);
        } else {
            GoogleCloudMessaging gcm;
            // If the GCM utilities are unavailable, the failure goes to both loggers and the
            // intent is dropped, its wake lock released.
            try {
                gcm = mGcmUtilsProvider.get();

            } catch (UnavailableUtilsException e) {
                logDataHandlingFailed(e);
                Receiver.completeWakefulIntent(intent);
                return;
            }

            String messageType = gcm.getMessageType(intent);
	        Bundle data = intent.getExtras();

            // Only regular messages that carry extras are processed; other message types skip
            // straight to releasing the wake lock.
            if (messageType.equals(GoogleCloudMessaging.MESSAGE_TYPE_MESSAGE) && data != null) {
                Pair<String, PerServerConfiguration> serverIdAndPerServerConfig = getServerIdAndPerServerConfig(data);
                if (serverIdAndPerServerConfig != null) {
                    processData(data, serverIdAndPerServerConfig);
                } else {
	                Logger.e("could not get server configuration data for %s", data);
                }
            }

            // Reached after both the processed and the unprocessed case, so the wake lock is
            // released either way.
            Receiver.completeWakefulIntent(intent);
        }
    }

    private void logDataHandlingFailed(Exception e) {
        String message = String.format("Push Notifications consumer: failed to handle the received data. Cause -> %s",
                e.getMessage());

        mExplicitLogger.e(message);
        Logger.e(message);
    }

    /**
     * In single-server mode, the configured pair is returned whatever the extras contain.
     * Otherwise the "sr" value must be non-empty and known to the configuration. For example,
     * extras with "sr"="a" and no server "a" configured give null, which the caller logs as an
     * error.
     */
    private Pair<String, PerServerConfiguration> getServerIdAndPerServerConfig(Bundle data) {
        Pair<String, PerServerConfiguration> serverIdAndPerServerConfig;

        if (mConfig.isSingleServerConfig()) {
            serverIdAndPerServerConfig = mConfig.getSingleServer();
        } else {
            String serverId = extractServerId(data);
            if (!TextUtils.isEmpty(serverId) && mConfig.containsServerId(serverId)) {
                PerServerConfiguration perServerConfig = mConfig.getPerServerConfig(serverId);
                serverIdAndPerServerConfig = new Pair<String, PerServerConfiguration>(serverId, perServerConfig);
            } else {
                serverIdAndPerServerConfig = null;
            }
        }

        return serverIdAndPerServerConfig;
    }

    private String extractServerId(Bundle data) {
        return data.getString(PARAM_KEY_SERVER_ID);
    }

    /**
     * Order matters: the message is extracted once and checked by the suppressor; only
     * unsuppressed messages are reported to the server accessor and analytics and then published
     * with the server id.
     */
    private void processData(Bundle data, Pair<String, PerServerConfiguration> serverIdAndPerServerConfig) {
        String serverId = serverIdAndPerServerConfig.first;
        PerServerConfiguration perServerConfig = serverIdAndPerServerConfig.second;

        Message message = perServerConfig.mMessageExtractor.extractMessage(data);

        boolean suppressMessage = perServerConfig.mNotificationSuppressor.shouldSuppressNotification(message);
        if (!suppressMessage) {
            notifyMessageReceived(perServerConfig, message);
            perServerConfig.mNotificationPresenter.publishNotification(serverId, message, this);
        }
    }

    private void notifyMessageReceived(PerServerConfiguration perServerConfig, Message message) {
        perServerConfig.mServerAccessor.notifyMessageReceived(message);
        // Analytics records the message body at the point the notification is about to be
        // published.
        pushNotificationsAnalytics.trackPushDisplayed(message.getBody());
    }
}
