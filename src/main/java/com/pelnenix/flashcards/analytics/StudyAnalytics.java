/*
 * Records study screen events: opening and leaving the screen, and the pronunciation, sides,
 * shuffle and font size settings. Each method builds a string-to-string map and passes it to
 * analyticsService.logEvent along with a fixed event name; only the long-click event has no
 * parameters. Card positions arrive zero-based and are logged one-based. The same parameter keys
 * are reused across events, so "Activate" and "Card number" mean different toggles or cards
 * depending on which event carries them.
 */
package com.pelnenix.flashcards.analytics;

import com.pelnenix.sdk.analytics.AnalyticsAgent;
import com.pelnenix.sdk.analytics.AnalyticsService;

import java.util.HashMap;
import java.util.Map;

import javax.inject.Inject;

public class StudyAnalytics extends AnalyticsAgent {

    private static final String EVT_STUDY_EXIT = "Study.Exit screen";

    private static final String EVT_STUDY_OPEN = "Study.Screen open";
    private static final String EVT_STUDY_PRONUNCIATION = "Study.Pronunciation";
    private static final String EVT_STUDY_PRONUNCIATION_LONG_CLICKED = "Study.Pronunciation long clicked";
    private static final String EVT_STUDY_SIDES = "Study.Sides";
    private static final String EVT_STUDY_SHUFFLE = "Study.Shuffle";
    private static final String EVT_FONT_SIZE = "Study.Font size";

    /**
     * These parameter keys are shared by several events. Each value is stored as text: numbers go
     * through String.valueOf and flags become "true" or "false".
     */
    private static final String PARAM_DECK_TITLE = "Deck Title";
    private static final String PARAM_CARD_NUMBER = "Card number";
    private static final String PARAM_ACTIVATE = "Activate";
    private static final String PARAM_FRONT_LANGUAGE = "Front Language";
    private static final String PARAM_BACK_LANGUAGE = "Back Language";
    private static final String PARAM_FIRST_CONFIG = "First config";
    private static final String PARAM_TOTAL_NUM_OF_CARDS = "Total num of cards";
    private static final String PARAM_NUMBER_OF_CARDS = "Number of cards";

    /**
     * The card number is the current position plus one, so position 0 is logged as "1". The total
     * is logged unchanged, so leaving on the last of 10 cards gives "10" of "10".
     */
    public void trackStudyExit(String title, int currentCardPosition, int numberOfCards) {
        Map<String, String> params = new HashMap<>();
        params.put(PARAM_DECK_TITLE, title);
        params.put(PARAM_CARD_NUMBER, String.valueOf(currentCardPosition + 1));
        params.put(PARAM_TOTAL_NUM_OF_CARDS, String.valueOf(numberOfCards));

        analyticsService.logEvent(EVT_STUDY_EXIT, params);
    }

    /**
     * Only the card count is sent here; the deck title is not included, unlike the exit event.
     */
    public void trackScreenOpen(int numOfCards) {
        Map<String, String> params = new HashMap<>();
        params.put(PARAM_NUMBER_OF_CARDS, String.valueOf(numOfCards));
        analyticsService.logEvent(EVT_STUDY_OPEN, params);
    }

    /**
     * Builds five parameters. The two flags become "true"/"false", the card position is shifted to
     * one-based, and the two language strings are stored exactly as passed.
     */
    public void trackPronunciationClicked(int cardPosition,
                                          boolean firstPronouncingAttempt,
                                          boolean isEnable,
                                          String deckLanguage,
                                          String translationLanguage) {
        Map<String, String> params = new HashMap<>();
        // "Activate" carries the new on/off state and "First config" whether this is the first
        // pronouncing attempt; for example, enabling on the first try at position 4 logs "true",
        // "true", "5".
        params.put(PARAM_ACTIVATE, String.valueOf(isEnable));
        params.put(PARAM_FIRST_CONFIG, String.valueOf(firstPronouncingAttempt));
        params.put(PARAM_CARD_NUMBER, String.valueOf(cardPosition + 1));
        params.put(PARAM_FRONT_LANGUAGE, deckLanguage);
        params.put(PARAM_BACK_LANGUAGE, translationLanguage);

        analyticsService.logEvent(EVT_STUDY_PRONUNCIATION, params);
    }

    /**
     * Long clicks on pronunciation are counted without a card number or language context.
     */
    public void trackPronunciationLongClicked() {
        analyticsService.logEvent(EVT_STUDY_PRONUNCIATION_LONG_CLICKED);
    }

    /**
     * Here "Activate" holds withText rather than an enable flag, again with a one-based card
     * number.
     */
    public void trackSideChanges(boolean withText, int position) {
        Map<String, String> params = new HashMap<>();
        params.put(PARAM_ACTIVATE, String.valueOf(withText));
        params.put(PARAM_CARD_NUMBER,  String.valueOf(position + 1));

        analyticsService.logEvent(EVT_STUDY_SIDES, params);
    }

    /**
     * Logs the shuffle state after the toggle together with the one-based position of the card
     * being shown.
     */
    public void trackShuffle(boolean shuffled, int currentCardPosition) {
        Map<String, String> params = new HashMap<>();
        params.put(PARAM_ACTIVATE, String.valueOf(shuffled));
        params.put(PARAM_CARD_NUMBER,  String.valueOf(currentCardPosition + 1));

        analyticsService.logEvent(EVT_STUDY_SHUFFLE, params);
    }

    /**
     * changedSize is logged under "Activate"; for example, a change at position 0 produces "true"
     * and "1".
     */
    public void trackFontSize(boolean changedSize, int currentCardPosition) {
        Map<String, String> params = new HashMap<>();
        params.put(PARAM_ACTIVATE, String.valueOf(changedSize));
        params.put(PARAM_CARD_NUMBER,  String.valueOf(currentCardPosition + 1));

        analyticsService.logEvent(EVT_FONT_SIZE, params);
    }

    @Inject
    protected StudyAnalytics(AnalyticsService analyticsService) {
        super(analyticsService);
    }

}
