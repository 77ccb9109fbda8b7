/*
 * Sends deck-details screen events through the analyticsService inherited from AnalyticsAgent.
 * Most methods log one fixed event name with no parameters. trackStudy builds a parameter map
 * first, so the event also records where the study session was started from and the deck title.
 * Instances are created by the injector through the protected constructor.
 */
package com.pelnenix.flashcards.analytics;

import android.support.annotation.Nullable;

import com.pelnenix.flashcards.models.dbflow.Card;
import com.pelnenix.sdk.analytics.AnalyticsAgent;
import com.pelnenix.sdk.analytics.AnalyticsService;

import java.util.HashMap;
import java.util.Map;

import javax.inject.Inject;

public class DeckDetailsAnalytics extends AnalyticsAgent {

    private static final String EVT_STUDY = "Deck details.Go to study";
    private static final String EVT_SCREEN_OPEN = "Deck details.Screen open";
    private static final String EVT_SEARCH = "Deck details.Search clicked";
    private static final String EVT_LEARNED = "Deck details.Card learned";

    private static final String PARAM_STUDY_SOURCE = "Source";
    private static final String VALUE_STUDY_SOURCE_BTN = "Button";
    private static final String PARAM_STUDY_TITLE = "Title";

    public void trackScreenOpen() {
        analyticsService.logEvent(EVT_SCREEN_OPEN);
    }

    public void trackSearchClicked() {
        analyticsService.logEvent(EVT_SEARCH);
    }

    public void trackLearned() {
        analyticsService.logEvent(EVT_LEARNED);
    }

    public void trackStudy(String title, @Nullable Card selectedCard) {
        Map<String, String> params = new HashMap<>();
        // With no selected card the source is the constant "Button"; otherwise it is
        // selectedCard.getPosition() turned into a string with no offset, so a card whose position
        // is 3 is logged as "3".
        params.put(PARAM_STUDY_SOURCE, selectedCard == null ? VALUE_STUDY_SOURCE_BTN : String.valueOf(selectedCard.getPosition()));
        params.put(PARAM_STUDY_TITLE, title);

        analyticsService.logEvent(EVT_STUDY, params);
    }

    @Inject
    protected DeckDetailsAnalytics(AnalyticsService analyticsService) {
        super(analyticsService);
    }

}
