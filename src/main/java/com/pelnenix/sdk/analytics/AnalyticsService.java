package com.pelnenix.sdk.analytics;

import android.app.Application;
import android.content.Context;

import com.pelnenix.sdk.analytics.adobe.AdobeAnalyticsHelper;
import com.pelnenix.sdk.config.Foundation;
import com.pelnenix.sdk.config.PelnenixFoundationConfiguration;
import com.pelnenix.sdk.log.Logger;
import com.pelnenix.sdk.log.logentries.logger.AnalyticsEventReport;
import com.pelnenix.sdk.log.logentries.logger.AndroidLogger;

import java.util.HashMap;
import java.util.Map;

import javax.inject.Inject;
import javax.inject.Singleton;

/**
 * Tracks the app's analytics events: each event, with the Adobe super properties merged in when
 * Foundation.adobeAnalyticsEnabled, is sent as an AnalyticsEventReport to the remote log.
 */
@Singleton
public class AnalyticsService {

    public static final String TAG = "Analytics";

    private final Context context;
    private final PelnenixFoundationConfiguration foundationConfiguration;
    private final AdobeAnalyticsHelper adobeAnalyticsHelper;
    private boolean adobeInitialized;

    @Inject
    public AnalyticsService(Context context, PelnenixFoundationConfiguration foundationConfiguration,
                            Application application, AdobeAnalyticsHelper adobeAnalyticsHelper) {
        this.context = context;
        this.foundationConfiguration = foundationConfiguration;
        this.adobeAnalyticsHelper = adobeAnalyticsHelper;
    }

    public void logEvent(String eventName) {
        logEvent(eventName, null);
    }

    public void logEvent(String eventName, Map<String, String> params) {
        Map<String, String> eventParams = params == null ? new HashMap<String, String>() : new HashMap<>(params);
        if (isAdobeAnalyticsEnabled()) {
            for (Map.Entry<String, Object> entry : adobeAnalyticsHelper.addActionSuperProperties(null).entrySet()) {
                // The event's own parameters win over a super property of the same name.
                if (!eventParams.containsKey(entry.getKey()) && entry.getValue() != null) {
                    eventParams.put(entry.getKey(), String.valueOf(entry.getValue()));
                }
            }
        }
        Logger.dTag(TAG, "event %s %s", eventName, eventParams);
        // AndroidLogger reads the config once, so it must not be built before the config is loaded.
        if (foundationConfiguration.data() != null) {
            AndroidLogger remoteLogger = AndroidLogger.getInstance(context);
            if (remoteLogger.isEnabled()) {
                remoteLogger.log(new AnalyticsEventReport(eventName, eventParams));
            }
        }
    }

    private synchronized boolean isAdobeAnalyticsEnabled() {
        Foundation foundation = foundationConfiguration.data();
        boolean enabled = foundation != null && Boolean.TRUE.equals(foundation.getAdobeAnalyticsEnabled());
        // The config is loaded after the injector is built, so the super properties start on first use.
        if (enabled && !adobeInitialized) {
            adobeAnalyticsHelper.initSuperProperties(foundation.getAdobeConfig(), null);
            adobeInitialized = true;
        }
        return enabled;
    }
}
