/*
 * Robolectric tests drive the deck details screen through its own views and stored data. Each test
 * first calls open, which clears the stored decks, creates a three-card deck, can mark one card
 * learned, and starts the activity with the deck id extra. The helpers then read results back from
 * the screen: list lays out a pager page so its rows exist, page turns rows into text, titles
 * joins the three tab labels, and awaitStarted takes the next launched intent. Loads and saves
 * finish later, so checks poll with idleUntil or awaitPage instead of asserting at once.
 */
package com.pelnenix.flashcards.details;

import static com.pelnenix.flashcards.TestSupport.idleFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SearchView;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;

import com.pelnenix.flashcards.R;
import com.pelnenix.flashcards.TestSupport;
import com.pelnenix.flashcards.data.FlashcardsDAO;
import com.pelnenix.flashcards.data.FlashcardsQueries;
import com.pelnenix.flashcards.editdeck.EditDeckActivity;
import com.pelnenix.flashcards.models.dbflow.Card;
import com.pelnenix.flashcards.models.dbflow.Deck;
import com.pelnenix.flashcards.study.StudyActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** The deck details screen as home starts it: tabs, learned state, search, study, edit. */
@RunWith(RobolectricTestRunner.class)
public class DeckDetailsActivityTest {

    /**
     * Set by open and read by every helper, so each test must call open before using any of them.
     */
    private ActivityController<DeckDetailsActivity> controller;
    private DeckDetailsActivity activity;
    private TabLayout tabs;
    private ViewPager pager;
    private Deck deck;

    /** Deck "front 1..3"/"back 1..3"; front 2 is learned when learnedCard is set. */
    private void open(boolean learnedCard) throws Exception {
        // Lets outstanding data work finish before the stored decks are cleared and rebuilt.
        TestSupport.awaitDao();
        FlashcardsDAO.clearDecksBlocking();
        deck = FlashcardsQueries.createTestDeck(3, "Biology");
        if (learnedCard) {
            // The second card in the query's order is "front 2", so with learnedCard set the tabs
            // read To learn (2) and Learned (1).
            Card card = (Card) FlashcardsQueries.getAllCardsForDeck(deck.getId()).queryList().get(1);
            card.setIsLearned(true);
            card.saveBlocking();
        }
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), DeckDetailsActivity.class)
                .putExtra("extra.deck_id", deck.getId());
        // setup takes the activity through create, start, resume and visible, so its views can be
        // looked up straight away.
        controller = Robolectric.buildActivity(DeckDetailsActivity.class, intent).setup();
        activity = controller.get();
        tabs = (TabLayout) activity.findViewById(R.id.tabs);
        pager = (ViewPager) activity.findViewById(R.id.viewpager);
        // Cards load after the activity is shown, so this waits until the All tab has rows.
        TestSupport.idleUntil(() -> !page(0).isEmpty());
    }

    private RecyclerView list(int page) {
        // Takes the pager's child at that index as that tab's list.
        RecyclerView list = (RecyclerView) pager.getChildAt(page);
        // With no window nothing is measured, so an exact 1000 by 2000 pass forces the
        // RecyclerView to bind and place the rows that are read next.
        list.measure(View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1000, 2000);
        return list;
    }

    /** The rows of a tab as "front/back", with " L" on a learned card. */
    private List<String> page(int page) {
        RecyclerView list = list(page);
        List<String> rows = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            View row = list.getChildAt(i);
            // A learned "front 2" row whose state view is activated reads "front 2/back 2 L".
            rows.add(((TextView) row.findViewById(R.id.card_front)).getText() + "/"
                    + ((TextView) row.findViewById(R.id.card_back)).getText()
                    + (row.findViewById(R.id.card_learned_state).isActivated() ? " L" : ""));
        }
        return rows;
    }

    private void awaitPage(int page, String... rows) throws Exception {
        final List<String> expected = Arrays.asList(rows);
        // Rebuilds the rows on each poll until they equal the expected list; passing no rows waits
        // for an empty tab.
        TestSupport.idleUntil(() -> page(page).equals(expected));
    }

    private String titles() {
        // Reads, for example, "All (3), To learn (2), Learned (1)".
        return tabs.getTabAt(0).getText() + ", " + tabs.getTabAt(1).getText() + ", " + tabs.getTabAt(2).getText();
    }

    private Menu menu() {
        return ((Toolbar) activity.findViewById(R.id.toolbar)).getMenu();
    }

    private Intent awaitStarted() throws Exception {
        // Peeking leaves the intent queued, and getNextStartedActivity then removes it, so a later
        // call waits for a newer start.
        TestSupport.idleUntil(() -> shadowOf(activity).peekNextStartedActivity() != null);
        return shadowOf(activity).getNextStartedActivity();
    }

    @Test
    public void tabsShowTheirCardsAndMarkingLearnedMovesACardAndIsSaved() throws Exception {
        open(true);
        assertEquals("Biology", activity.getSupportActionBar().getTitle());
        assertEquals("All (3), To learn (2), Learned (1)", titles());
        assertEquals(Arrays.asList("front 1/back 1", "front 2/back 2 L", "front 3/back 3"), page(0));
        assertEquals(Arrays.asList("front 1/back 1", "front 3/back 3"), page(1));
        assertEquals(Arrays.asList("front 2/back 2 L"), page(2));

        pager.setCurrentItem(1);
        // Taps the learned toggle on the first row of To learn, which is front 1.
        list(1).getChildAt(0).findViewById(R.id.card_learned_state).performClick();
        idleFor(1000);
        // Marking front 1 learned moves one card between the counts: To learn goes from 2 to 1 and
        // Learned from 1 to 2.
        assertEquals("All (3), To learn (1), Learned (2)", titles());
        pager.setCurrentItem(2);
        awaitPage(1, "front 3/back 3");
        awaitPage(2, "front 1/back 1 L", "front 2/back 2 L");
        // Card index 0 is front 1, so this shows the toggle was stored and not only drawn.
        assertTrue(((Card) FlashcardsQueries.getAllCardsForDeck(deck.getId()).queryList().get(0)).isLearned());
    }

    @Test
    public void anotherDeckOpenedOverTheScreenShowsItsOwnCards() throws Exception {
        open(true);
        Deck other = FlashcardsQueries.createTestDeck(2, "Chemistry");
        // newIntent hands a second deck to the running activity, which must replace its title,
        // tabs and rows with Chemistry's two cards.
        controller.newIntent(new Intent(RuntimeEnvironment.getApplication(), DeckDetailsActivity.class)
                .putExtra("extra.deck_id", other.getId()));
        awaitPage(0, "front 1/back 1", "front 2/back 2");
        assertEquals("Chemistry", activity.getSupportActionBar().getTitle());
        assertEquals("All (2), To learn (2), Learned (0)", titles());
    }

    @Test
    public void searchShowsCardsWhoseFrontOrBackHoldEveryWord() throws Exception {
        open(true);
        MenuItem search = menu().findItem(R.id.action_search);
        search.expandActionView();
        ((SearchView) search.getActionView()).setQuery("BACK 3", false);
        awaitPage(0, "front 3/back 3");
        awaitPage(1, "front 3/back 3");
        // The Learned tab's only card, front 2, lacks "3", so it empties.
        awaitPage(2);
        // Editing the deck is hidden while a search is open.
        assertFalse(menu().findItem(R.id.action_edit_deck).isVisible());
        // Collapsing the search drops the filter, and all three rows come back.
        search.collapseActionView();
        awaitPage(0, "front 1/back 1", "front 2/back 2 L", "front 3/back 3");
    }

    @Test
    public void playAndATappedCardOpenStudyOnTheTabsCardsAndEditOpensTheEditor() throws Exception {
        open(false);
        // With open(false) no card is learned, so To learn holds all three cards.
        pager.setCurrentItem(1);
        activity.findViewById(R.id.fab).performClick();
        Intent study = awaitStarted();
        assertEquals(StudyActivity.class.getName(), study.getComponent().getClassName());
        assertEquals(deck.getId(), study.getLongExtra("extra.deck_id", -1));
        // The filter follows the tab shown, and the play button starts at position 0.
        assertEquals("TO_LEARN_CARDS", study.getStringExtra("extra.card_filter"));
        assertEquals(0, study.getIntExtra("extra.card_position", -1));

        pager.setCurrentItem(0);
        // Tapping the third row of All passes that row's position, 2, with the ALL_CARDS filter.
        list(0).getChildAt(2).performClick();
        study = awaitStarted();
        assertEquals("ALL_CARDS", study.getStringExtra("extra.card_filter"));
        assertEquals(2, study.getIntExtra("extra.card_position", -1));

        // performIdentifierAction returns true only when the item was handled.
        assertTrue(menu().performIdentifierAction(R.id.action_edit_deck, 0));
        Intent edit = awaitStarted();
        assertEquals(EditDeckActivity.class.getName(), edit.getComponent().getClassName());
        assertEquals(deck.getId(), edit.getLongExtra("extra.deck_id", -1));

        // With no learned card the Learned tab is empty, so the play button is hidden.
        pager.setCurrentItem(2);
        idleFor(1000);
        assertEquals(View.GONE, activity.findViewById(R.id.fab).getVisibility());
        // A click still reaches the button and shows a message dialog instead of starting study.
        activity.findViewById(R.id.fab).performClick();
        Dialog dialog = ShadowAlertDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertEquals("There are no cards to study in this list.", ((TextView) dialog.findViewById(android.R.id.message)).getText().toString());
        idleFor(1000);
        // Null shows that nothing was started after the dialog.
        assertNull(shadowOf(activity).getNextStartedActivity());
    }
}
