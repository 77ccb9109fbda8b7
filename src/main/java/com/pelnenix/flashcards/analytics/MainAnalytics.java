/*
 * Logs a single parameterless event, for a test prep deep link, through the inherited analytics
 * service; instances come from the injector.
 */
package com.pelnenix.flashcards.analytics;

import com.pelnenix.sdk.analytics.AnalyticsAgent;
import com.pelnenix.sdk.analytics.AnalyticsService;

import javax.inject.Inject;

public class MainAnalytics extends AnalyticsAgent {

    private static final String EVT_TEST_PREP_DEEP_LINK = "Main.Test prep deep link";

    public void trackTestPrepDeepLink() {
        analyticsService.logEvent(EVT_TEST_PREP_DEEP_LINK);
    }

    @Inject
    protected MainAnalytics(AnalyticsService analyticsService) {
        super(analyticsService);
    }

}
