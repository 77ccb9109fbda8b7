/*
 * Logs Edit Deck screen events for opening the screen, adding a new card and resetting learned
 * cards. Each is sent without parameters through the analytics service passed to the
 * AnalyticsAgent constructor.
 */
package com.pelnenix.flashcards.analytics;

import com.pelnenix.sdk.analytics.AnalyticsAgent;
import com.pelnenix.sdk.analytics.AnalyticsService;

import javax.inject.Inject;

public class EditDeckAnalytics extends AnalyticsAgent {

    /**
     * The "Edit Deck." prefix groups these event names apart from those sent by the other screens'
     * analytics classes.
     */
    private static final String EVT_ADD_NEW_CARD = "Edit Deck.Add new card";
    private static final String EVT_RESET_LEARNED_CARDS = "Edit Deck.Reset learned cards";
    private static final String EVT_SCREEN_OPEN = "Edit Deck.Screen open";

    public void trackScreenOpen() {
        analyticsService.logEvent(EVT_SCREEN_OPEN);
    }

    public void trackAddNewCard() {
        analyticsService.logEvent(EVT_ADD_NEW_CARD);
    }

    public void trackResetLearnedCards() {
        analyticsService.logEvent(EVT_RESET_LEARNED_CARDS);
    }

    @Inject
    protected EditDeckAnalytics(AnalyticsService analyticsService) {
        super(analyticsService);
    }

}
