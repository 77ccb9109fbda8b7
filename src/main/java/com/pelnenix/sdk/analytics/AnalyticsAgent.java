package com.pelnenix.sdk.analytics;

/**
 * Base of the per-screen analytics classes: each names its events and parameters and sends them
 * through the shared AnalyticsService.
 */
public abstract class AnalyticsAgent {

    protected final AnalyticsService analyticsService;

    protected AnalyticsAgent(AnalyticsService analyticsService) {
        this.analyticsService = analyticsService;
    }
}
