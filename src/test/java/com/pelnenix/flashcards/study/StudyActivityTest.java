/*
 * Opens StudyActivity with the extras that deck details pass (deck id, card filter, card position)
 * over a three-card deck, and drives it through taps, swipes, toolbar clicks and the pronunciation
 * panel. start builds the activity and waits for the position label to fill; currentCard finds the
 * page on show by the adapter's item at the pager's current index. Several tests read cards or the
 * deck back through FlashcardsQueries after awaitDao, so changes are checked in storage as well as
 * on screen. The speech tests install an engine through SpeechEngine and wait for spoken text,
 * while the last test runs with none.
 */
package com.pelnenix.flashcards.study;

import static com.pelnenix.flashcards.TestSupport.idleFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.SystemClock;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AlertDialog;
import android.view.MotionEvent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.SeekBar;
import android.widget.TextView;

import com.pelnenix.flashcards.R;
import com.pelnenix.flashcards.TestSupport;
import com.pelnenix.flashcards.data.FlashcardsDAO;
import com.pelnenix.flashcards.data.FlashcardsQueries;
import com.pelnenix.flashcards.models.dbflow.Card;
import com.pelnenix.flashcards.models.dbflow.Deck;
import com.pelnenix.flashcards.tts.SpeechEngine;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowTextToSpeech;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Locale;

/** The study screen as deck details opens it: the tab's filter and the tapped card's position. */
@RunWith(RobolectricTestRunner.class)
public class StudyActivityTest {

    /**
     * The deck each test starts from; the assertions expect its cards to read front 1 to front 3
     * and back 1 to back 3.
     */
    private Deck deck;
    /**
     * Set by start and read by the helpers below.
     */
    private StudyActivity activity;

    @Before
    public void threeCards() throws Exception {
        TestSupport.awaitDao();
        FlashcardsDAO.clearDecksBlocking();
        deck = FlashcardsQueries.createTestDeck(3, "Words");
    }

    private ActivityController<StudyActivity> start(String filter, int position) throws Exception {
        // extra.card_filter takes a name such as ALL_CARDS or TO_LEARN_CARDS, and
        // extra.card_position the index of the card to open.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), StudyActivity.class)
                .putExtra("extra.deck_id", deck.getId())
                .putExtra("extra.card_filter", filter)
                .putExtra("extra.card_position", position);
        ActivityController<StudyActivity> controller = Robolectric.buildActivity(StudyActivity.class, intent).setup();
        activity = controller.get();
        // The label is empty until the cards load, so non-empty text marks the screen as ready.
        TestSupport.idleUntil(() -> !position().isEmpty());
        // The controller is returned so tests can pause and resume the screen.
        return controller;
    }

    private String position() {
        return ((TextView) activity.findViewById(R.id.text_position)).getText().toString();
    }

    private ViewPager pager() {
        return (ViewPager) activity.findViewById(R.id.viewpager);
    }

    private View currentCard() {
        // Each page's view is tagged with its card, so the tag of the adapter's item at the
        // current index finds the page on show and not a neighbour the pager keeps.
        return pager().findViewWithTag(((StudyPagerAdapter) pager().getAdapter()).getItem(pager().getCurrentItem()));
    }

    private static String text(View card, int id) {
        return ((TextView) card.findViewById(id)).getText().toString();
    }

    /** A finger tapping the middle of the view. */
    private static void tap(View view) {
        long now = SystemClock.uptimeMillis();
        // Down and up 80 ms apart at the same point, with no move between them.
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, view.getWidth() / 2f, view.getHeight() / 2f, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(now, now + 80, MotionEvent.ACTION_UP, view.getWidth() / 2f, view.getHeight() / 2f, 0));
    }

    /** A finger dragging the pager from right to left. */
    private void swipeLeft() {
        ViewPager pager = pager();
        long now = SystemClock.uptimeMillis();
        float y = pager.getHeight() / 2f;
        // Starts at 80% of the width and moves 6% per step over ten steps, ending at 20%: on a
        // 1000 px pager that is 800 to 200 px in 100 ms, released at 110 ms.
        float x = pager.getWidth() * 0.8f;
        pager.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        for (int i = 1; i <= 10; i++) {
            pager.dispatchTouchEvent(MotionEvent.obtain(now, now + i * 10, MotionEvent.ACTION_MOVE, x - i * pager.getWidth() * 0.06f, y, 0));
        }
        pager.dispatchTouchEvent(MotionEvent.obtain(now, now + 110, MotionEvent.ACTION_UP, x - pager.getWidth() * 0.6f, y, 0));
    }

    @Test
    public void opensTheTappedCardOfTheTab() throws Exception {
        // With card one learned, cards two and three are left to learn; position 2 is card three,
        // which the test expects shown as the second of two.
        Card first = (Card) FlashcardsQueries.getAllCardsForDeck(deck.getId()).queryList().get(0);
        first.setIsLearned(true);
        first.saveBlocking();
        start("TO_LEARN_CARDS", 2);
        assertEquals("2 of 2", position());
        assertEquals("front 3", text(currentCard(), R.id.front_text));
        assertEquals("Words", activity.getSupportActionBar().getTitle().toString());
    }

    @Test
    public void tapFlipsSwipePagesAndLearnedIsSavedAndMovesOn() throws Exception {
        start("ALL_CARDS", 0);
        assertEquals("1 of 3", position());
        View card = currentCard();
        assertEquals("front 1", text(card, R.id.front_text));
        tap(card);
        // 400 ms lets the flip animation end before the sides' visibility is checked.
        idleFor(400);
        assertEquals(View.GONE, card.findViewById(R.id.card_front).getVisibility());
        assertEquals(View.VISIBLE, card.findViewById(R.id.card_back).getVisibility());
        assertEquals("back 1", text(card, R.id.back_text));

        swipeLeft();
        idleFor(1000);
        assertEquals("2 of 3", position());
        // Marking card two learned should save it and move on to card three, whose checkbox is
        // then unchecked.
        activity.findViewById(R.id.card_learned_state_container).performClick();
        idleFor(1000);
        assertEquals("3 of 3", position());
        assertFalse(((CheckBox) activity.findViewById(R.id.card_learned_state)).isChecked());
        TestSupport.awaitDao();
        List<Card> cards = FlashcardsQueries.getAllCardsForDeck(deck.getId()).queryList();
        // Only card two is learned in storage; the cards come back in deck order.
        assertEquals(Arrays.asList(false, true, false), Arrays.asList(cards.get(0).isLearned(), cards.get(1).isLearned(), cards.get(2).isLearned()));
    }

    @Test
    public void largeTextFlipAllAndShuffle() throws Exception {
        start("ALL_CARDS", 0);
        // Toggles large text; 100 ms lets the change reach the page on show.
        activity.findViewById(R.id.text_resize_bottom_toolbar).performClick();
        idleFor(100);
        float large = activity.getResources().getDimension(R.dimen.large_text_size_front);
        assertEquals(large, ((TextView) currentCard().findViewById(R.id.front_text)).getTextSize(), 0.1f);

        // Flip-all turns every page to its back; after the animation the pager shows again and the
        // mask and touch blocker are hidden, so the pager takes input.
        activity.findViewById(R.id.flipcard_bottom_toolbar).performClick();
        idleFor(1000);
        assertEquals(View.VISIBLE, pager().getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.flipcards_mask_scroll).getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.touch_blocker).getVisibility());
        // Moving to page 1 checks that the flip also reaches pages other than the first.
        pager().setCurrentItem(1);
        idleFor(100);
        assertEquals(View.VISIBLE, currentCard().findViewById(R.id.card_back).getVisibility());

        // Shuffling returns to the first page; with three cards the test expects a different card
        // first, and the large text size to carry over to the new pages.
        activity.findViewById(R.id.shuffle_bottom_toolbar).performClick();
        idleFor(1000);
        assertEquals("1 of 3", position());
        assertNotEquals("front 1", text(currentCard(), R.id.front_text));
        assertEquals(large, ((TextView) currentCard().findViewById(R.id.front_text)).getTextSize(), 0.1f);
    }

    /** The fronts of every page, reached by paging through the pager, sorted. */
    private List<String> pageFronts() {
        List<String> fronts = new ArrayList<>();
        // Visits each page in turn, since the pager keeps only nearby pages as views; sorting
        // makes the result independent of shuffle order.
        for (int i = 0; i < pager().getAdapter().getCount(); i++) {
            pager().setCurrentItem(i);
            idleFor(100);
            fronts.add(text(currentCard(), R.id.front_text));
        }
        Collections.sort(fronts);
        return fronts;
    }

    private void addCard(String front, int position) {
        Card card = new Card(front, "back");
        card.setDeck(deck);
        // The position is set by hand so the new card goes after the existing ones.
        card.setPosition(position);
        card.saveBlocking();
    }

    /** The screen reloads the deck's cards when it comes back to the front. */
    @Test
    public void shuffledPagesFollowTheReloadedDeck() throws Exception {
        ActivityController<StudyActivity> controller = start("ALL_CARDS", 0);
        View shuffle = activity.findViewById(R.id.shuffle_bottom_toolbar);
        shuffle.performClick();
        idleFor(1000);
        // A card joins the deck while the shuffled screen is away.
        controller.pause();
        // Added while the screen is paused, so only the reload on resume can pick the card up.
        addCard("front 4", 3);
        controller.resume();
        // idleFor inside the condition moves time forward on each poll until the reloaded count
        // reaches four.
        TestSupport.idleUntil(() -> {
            idleFor(100);
            return position().equals("1 of 4");
        });
        assertEquals(Arrays.asList("front 1", "front 2", "front 3", "front 4"), pageFronts());

        // Shuffle off, one card replaced by another while away, shuffle on again.
        shuffle.performClick();
        idleFor(1000);
        controller.pause();
        ((Card) FlashcardsQueries.getAllCardsForDeck(deck.getId()).queryList().get(1)).deleteCard(true);
        addCard("front 5", 4);
        controller.resume();
        // With shuffle off the cards sit in position order, so after front 2 at index 1 is deleted
        // and front 5 is added at position 4, reloaded index 3 should be front 5.
        TestSupport.idleUntil(() -> {
            idleFor(100);
            return "front 5".equals(((StudyPagerAdapter) pager().getAdapter()).getItem(3).getFront());
        });
        // Shuffling again must draw from the reloaded cards, so front 2 is gone and front 5 is
        // there.
        shuffle.performClick();
        idleFor(1000);
        assertEquals(Arrays.asList("front 1", "front 3", "front 4", "front 5"), pageFronts());
    }

    @Test
    public void pronunciationSpeaksTheVisibleSideInItsLanguage() throws Exception {
        SpeechEngine.install();
        // Front in Spanish, back in US English, saved before start so the screen reads them when
        // it loads the deck.
        deck.setTTSLocaleFrontLanguage("es-ES");
        deck.setTTSLocaleBackLanguage("en-US");
        deck.saveBlocking();
        start("ALL_CARDS", 0);
        activity.findViewById(R.id.pronunciation_bottom_toolbar).performClick();
        // The test waits on the engine the activity set up, then for front 1 to be spoken in
        // Spanish.
        ShadowTextToSpeech tts = SpeechEngine.ready(activity);
        SpeechEngine.awaitSpoken(tts, "front 1");
        assertEquals(SpeechEngine.SPANISH, tts.getCurrentLanguage());

        // Flipping the card should speak the back in its own language.
        tap(currentCard());
        idleFor(400);
        SpeechEngine.awaitSpoken(tts, "back 1");
        assertEquals(Locale.US, tts.getCurrentLanguage());
    }

    @Test
    public void settingsPanelChoosesLanguagesAndRateSavedOnTheDeck() throws Exception {
        SpeechEngine.install();
        ActivityController<StudyActivity> controller = start("ALL_CARDS", 0);
        TextView frontTitle = (TextView) activity.findViewById(R.id.textView_study_pronunciation_settings_front_side_lang_title);
        assertEquals("Choose front side language", frontTitle.getText().toString());
        // No language yet: the engine's first use opens the settings panel.
        activity.findViewById(R.id.pronunciation_bottom_toolbar).performClick();
        ShadowTextToSpeech tts = SpeechEngine.ready(activity);
        // 400 ms lets the panel slide in; a translationY of 0 means it sits fully in place.
        idleFor(400);
        assertEquals(View.VISIBLE, activity.findViewById(R.id.study_pronunciation_settings_big_bg).getVisibility());
        assertEquals(0f, activity.findViewById(R.id.study_pronunciation_settings_main_container).getTranslationY(), 0f);

        // Each language row opens a choice that SpeechEngine.choose answers with the deck name and
        // the language shown.
        activity.findViewById(R.id.study_pronunciation_settings_front_lang_container).performClick();
        SpeechEngine.choose(activity, "Words", "Spanish (Spain)");
        activity.findViewById(R.id.study_pronunciation_settings_back_lang_container).performClick();
        SpeechEngine.choose(activity, "Words", "English (United States)");
        // Once a front language is set, the title changes from the prompt to a plain label.
        assertEquals("Front side language", frontTitle.getText().toString());
        assertEquals("English (United States)", ((TextView) activity.findViewById(R.id.textView_study_pronunciation_settings_back_side_lang)).getText().toString());

        SeekBar rate = (SeekBar) activity.findViewById(R.id.study_seekBar_pronunciation_settings_speed);
        assertTrue(rate.isEnabled());
        // setProgress does not call onStopTrackingTouch, so the listener is called by hand as a
        // finished drag would; the test phrase should then be spoken.
        rate.setProgress(8);
        shadowOf(rate).getOnSeekBarChangeListener().onStopTrackingTouch(rate);
        SpeechEngine.awaitSpoken(tts, activity.getString(R.string.tts_speaking_rate_test));

        // Back closes the panel; pronunciation is on now, so the visible side is spoken.
        activity.onBackPressed();
        // 400 ms for the panel to close.
        idleFor(400);
        assertEquals(View.GONE, activity.findViewById(R.id.study_pronunciation_settings_big_bg).getVisibility());
        SpeechEngine.awaitSpoken(tts, "front 1");
        assertEquals(SpeechEngine.SPANISH, tts.getCurrentLanguage());

        // The deck is read back from the database after pause; the test expects progress 8 saved
        // as a rate of 1.3.
        controller.pause();
        TestSupport.awaitDao();
        Deck saved = FlashcardsQueries.getDeckByIdQuery(deck.getId()).querySingle();
        assertEquals("es-ES", saved.getTTSFrontLanguage());
        assertEquals("en-US", saved.getTTSBackLanguage());
        assertEquals(1.3f, saved.getTtsSpeakingRate(), 0.001f);
    }

    @Test
    public void withoutSpeechEngineOffersItsInstallThenExplains() throws Exception {
        start("ALL_CARDS", 0);
        activity.findViewById(R.id.pronunciation_bottom_toolbar).performClick();
        // With no engine installed, pressing pronunciation shows a dialog offering to install one.
        AlertDialog missing = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals(activity.getString(R.string.tts_missing_dialog_msg), ((TextView) missing.findViewById(android.R.id.message)).getText().toString());
        missing.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Idling lets the positive button's work run so the next dialog is showing.
        ShadowLooper.idleMainLooper();
        // Nothing installs speech data either.
        AlertDialog cannot = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals(activity.getString(R.string.tts_cannot_install_dialog_msg), ((TextView) cannot.findViewById(android.R.id.message)).getText().toString());
    }
}
