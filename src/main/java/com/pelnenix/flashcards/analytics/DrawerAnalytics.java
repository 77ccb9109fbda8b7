/*
 * Reports navigation drawer events: the drawer being opened and the HOME, ABOUT and TOS entries
 * being chosen. Each is one event with no parameters, sent through the inherited analytics
 * service.
 */
package com.pelnenix.flashcards.analytics;

import com.pelnenix.sdk.analytics.AnalyticsAgent;
import com.pelnenix.sdk.analytics.AnalyticsService;

import javax.inject.Inject;

public class DrawerAnalytics extends AnalyticsAgent {

    private static final String EVT_DRAWER_OPEN = "Drawer.Opened";
    private static final String EVT_DRAWER_HOME = "Drawer.HOME";
    private static final String EVT_DRAWER_ABOUT = "Drawer.ABOUT";
    private static final String EVT_DRAWER_TOS = "Drawer.TOS";

    public void trackDrawerOpened() {
        analyticsService.logEvent(EVT_DRAWER_OPEN);
    }

    public void trackDrawerHome() {
        analyticsService.logEvent(EVT_DRAWER_HOME);
    }

    public void trackDrawerAbout() {
        analyticsService.logEvent(EVT_DRAWER_ABOUT);
    }

    public void trackDrawerTOS() {
        analyticsService.logEvent(EVT_DRAWER_TOS);
    }

    @Inject
    protected DrawerAnalytics(AnalyticsService analyticsService) {
        super(analyticsService);
    }

}
