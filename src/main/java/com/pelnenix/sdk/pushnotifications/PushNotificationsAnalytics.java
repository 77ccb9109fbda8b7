/*
 * Reports push notification display and tap events to the shared AnalyticsService. Each event
 * carries a single "Message" parameter holding the notification body. The two tracking methods
 * differ only in the event name they send.
 */
package com.pelnenix.sdk.pushnotifications;

import com.pelnenix.sdk.analytics.AnalyticsAgent;
import com.pelnenix.sdk.analytics.AnalyticsService;

import java.util.HashMap;
import java.util.Map;

import javax.inject.Inject;
import javax.inject.Singleton;

/**
 * Push events; each carries the message body, which tells the campaigns apart.
 */
@Singleton
public class PushNotificationsAnalytics extends AnalyticsAgent {
    private static final String EVT_PUSH_DISPLAYED = "PushNotification.Displayed";
    private static final String EVT_PUSH_CLICKED = "PushNotification.Clicked";
    private static final String PARAM_MESSAGE = "Message";

    @Inject
    public PushNotificationsAnalytics(AnalyticsService analyticsService) {
        super(analyticsService);
    }

    public void trackPushDisplayed(String messageBody) {
        analyticsService.logEvent(EVT_PUSH_DISPLAYED, params(messageBody));
    }

    public void trackPushClicked(String messageBody) {
        analyticsService.logEvent(EVT_PUSH_CLICKED, params(messageBody));
    }

    /**
     * Builds a new map for each event, so no two logged events share a map. HashMap accepts a null
     * body as the value.
     */
    private static Map<String, String> params(String messageBody) {
        Map<String, String> params = new HashMap<>();
        params.put(PARAM_MESSAGE, messageBody);
        return params;
    }
}
