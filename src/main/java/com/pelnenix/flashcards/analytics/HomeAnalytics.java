/*
 * Tracks home screen deck actions: sorting, deleting, undoing a delete and creating a deck. The
 * delete, undo and sort events attach a one-entry parameter map, holding either the deck title or
 * the sort type. The nested SortType annotation limits, at lint time, which sort strings callers
 * may pass. The class is marked @Singleton and receives its service through the public injected
 * constructor.
 */
package com.pelnenix.flashcards.analytics;

import android.support.annotation.StringDef;

import com.pelnenix.sdk.analytics.AnalyticsAgent;
import com.pelnenix.sdk.analytics.AnalyticsService;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.util.HashMap;
import java.util.Map;

import javax.inject.Inject;
import javax.inject.Singleton;

/**
 * The singleton scope is applied by the Dagger component; HomeAnalytics_Factory.get() itself still
 * builds a new object on each call.
 */
@Singleton
public class HomeAnalytics extends AnalyticsAgent {

    /**
     * These public constants serve two roles: they are what callers pass to trackSortDecks, and
     * they are the values logged under the "Type" key.
     */
    public static final String SORT_BY_NAME = "ByName";
    public static final String SORT_BY_DATE = "ByDate";

    private static final String EVT_SORT_DECKS = "Home.Sort";
    private static final String EVT_DELETE_DECK = "Home.Delete deck";
    private static final String EVT_UNDO_DELETE_DECK = "Home.Undo delete deck";
    private static final String EVT_CREATE_DECK = "Home.Create deck";
    private static final String PARAM_DECK_TITLE = "DeckTitle";
    private static final String PARAM_SORT_TYPE = "Type";

    public void trackSortDecks(@SortType String sort) {
        HashMap<String, String> params = new HashMap<>();
        params.put(PARAM_SORT_TYPE, sort);

        analyticsService.logEvent(EVT_SORT_DECKS, params);
    }

    /**
     * The deck title is logged as given; HashMap accepts a null value, so a null title is not
     * rejected here.
     */
    public void trackDeleteDeck(String deckTitle) {
        Map<String, String> params = new HashMap<>();
        params.put(PARAM_DECK_TITLE, deckTitle);

        analyticsService.logEvent(EVT_DELETE_DECK, params);
    }

    public void trackUndoDeleteDeck(String deckTitle) {
        HashMap<String, String> params = new HashMap<>();
        params.put(PARAM_DECK_TITLE, deckTitle);

        analyticsService.logEvent(EVT_UNDO_DELETE_DECK, params);
    }

    public void trackCreateNewDeck() {
        analyticsService.logEvent(EVT_CREATE_DECK);
    }

    @Inject
    public HomeAnalytics(AnalyticsService analytics) {
        super(analytics);
    }

    /**
     * Source-retention StringDef: lint flags calls that pass anything other than SORT_BY_NAME or
     * SORT_BY_DATE, but nothing checks the string at runtime.
     */
    @StringDef({
            SORT_BY_NAME,
            SORT_BY_DATE
    })
    @Retention(RetentionPolicy.SOURCE)
    public @interface SortType {
    }
}
