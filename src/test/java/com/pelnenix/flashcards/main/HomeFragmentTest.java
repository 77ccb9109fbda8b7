/*
 * Drives the home list inside FlashcardsMainActivity with two decks of its own, checking row
 * order, the sort menu, the add and row taps, and swipe to delete with its undo snackbar. openHome
 * empties the decks, creates Algebra and Biology and waits for the list to show them, so each test
 * begins with Biology above Algebra. rows reads the list by laying it out and joining each row's
 * name and card count, and awaitRows polls that until it matches. swipe feeds real touch events,
 * so removals go through the list's own swipe handling and snackbar timing, with idleFor and
 * awaitDao letting delayed and database work finish.
 */
package com.pelnenix.flashcards.main;

import static com.pelnenix.flashcards.TestSupport.idleFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.SystemClock;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.pelnenix.flashcards.R;
import com.pelnenix.flashcards.TestSupport;
import com.pelnenix.flashcards.app.FlashcardsApp;
import com.pelnenix.flashcards.data.FlashcardsDAO;
import com.pelnenix.flashcards.data.FlashcardsQueries;
import com.pelnenix.flashcards.details.DeckDetailsActivity;
import com.pelnenix.flashcards.editdeck.EditDeckActivity;
import com.pelnenix.flashcards.models.dbflow.Deck;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.concurrent.CountDownLatch;

/** The home screen as the app starts: deck list, sorting, new deck, swipe to delete with undo. */
@RunWith(RobolectricTestRunner.class)
public class HomeFragmentTest {

    private FlashcardsMainActivity activity;
    private RecyclerView list;
    /**
     * Kept so tests can compare deck ids and local deck ids after the rows are gone.
     */
    private Deck algebra;
    private Deck biology;

    /** Biology (3 cards) is studied after Algebra (1 card) was made: by date Biology comes first. */
    @Before
    public void openHome() throws Exception {
        TestSupport.awaitDao();
        // Clearing first leaves only the two decks made below, so the bundled decks do not mix
        // into the rows.
        FlashcardsDAO.clearDecksBlocking();
        algebra = FlashcardsQueries.createTestDeck(1, "Algebra");
        biology = FlashcardsQueries.createTestDeck(3, "Biology");
        // 3600000 ms is one hour ahead, which puts Biology's last-studied date after Algebra's;
        // the date order at start then shows Biology first.
        biology.setLastStudied(new Date(System.currentTimeMillis() + 3600000));
        biology.saveBlocking();
        activity = Robolectric.buildActivity(FlashcardsMainActivity.class).setup().get();
        list = (RecyclerView) activity.findViewById(R.id.deck_list);
        // Waits for the first load so each test starts from a known order.
        awaitRows("Biology 3", "Algebra 1");
    }

    private void awaitRows(String... rows) throws Exception {
        // With no arguments the expected list is empty, which waits until every row is gone.
        final List<String> expected = Arrays.asList(rows);
        // Rows are read again on each poll, since the adapter changes after database loads and
        // animations.
        TestSupport.idleUntil(() -> rows().equals(expected));
    }

    private List<String> rows() {
        // Measured and laid out on every read so the children match the adapter's current items.
        list.measure(View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1000, 2000);
        List<String> rows = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            View row = list.getChildAt(i);
            // Each row becomes name and count joined by a space, such as Biology 3.
            rows.add(((TextView) row.findViewById(R.id.deck_row_desc)).getText() + " "
                    + ((TextView) row.findViewById(R.id.desc_row_cards_count)).getText());
        }
        return rows;
    }

    @Test
    public void sortByNameAndByDateReorderTheDecks() throws Exception {
        Toolbar toolbar = (Toolbar) activity.findViewById(R.id.main_toolbar);
        // performIdentifierAction returns true only when the menu found and handled the item, so
        // the assert also checks the sort entries exist.
        assertTrue(toolbar.getMenu().performIdentifierAction(R.id.main_drawer_sort_name, 0));
        awaitRows("Algebra 1", "Biology 3");
        assertTrue(toolbar.getMenu().performIdentifierAction(R.id.main_drawer_sort_date, 0));
        awaitRows("Biology 3", "Algebra 1");
    }

    @Test
    public void addButtonOpensANewDeckInTheEditorAndATappedDeckItsDetails() {
        // The add button should start EditDeckActivity; building that activity from the captured
        // intent checks that the editor opens as a new deck.
        activity.findViewById(R.id.deck_new).performClick();
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(EditDeckActivity.class.getName(), started.getComponent().getClassName());
        EditDeckActivity editor = Robolectric.buildActivity(EditDeckActivity.class, started).setup().get();
        assertEquals("New deck", editor.getSupportActionBar().getTitle());

        // Row 0 is Biology under the date order, so the details screen must get Biology's id; -1
        // is only the default for a missing extra.
        list.getChildAt(0).findViewById(R.id.valid_deck_container).performClick();
        started = shadowOf(activity).getNextStartedActivity();
        assertEquals(DeckDetailsActivity.class.getName(), started.getComponent().getClassName());
        assertEquals(biology.getId(), started.getLongExtra("extra.deck_id", -1));
    }

    /** Drags the row from right to left, as a finger does. */
    private void swipe(int row) {
        View view = list.getChildAt(row);
        // Touches at the row's vertical middle so the gesture lands on that row.
        float y = view.getTop() + view.getHeight() / 2f;
        long t = SystemClock.uptimeMillis();
        // The finger goes down at x 900, to the right of every move that follows.
        list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 900, y, 0));
        for (int x = 800; x >= 0; x -= 100) {
            // Nine moves from x 800 to 0; 90 - x/10 times them from t+10 at x 800 to t+90 at x 0.
            list.dispatchTouchEvent(MotionEvent.obtain(t, t + 90 - x / 10, MotionEvent.ACTION_MOVE, x, y, 0));
        }
        // Lifting at x 0 and t+100 makes the whole drag 900 px in 100 ms.
        list.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_UP, 0, y, 0));
        // Lets the dismiss animation and posted work run before the caller checks the rows.
        idleFor(1000);
    }

    @Test
    public void swipedDeckHidesWithUndoAndGoesWithItsCardsWhenTheSnackbarDoes() throws Exception {
        // The first swipe is undone through the snackbar action, which should bring Biology back
        // in its old place.
        swipe(0);
        awaitRows("Algebra 1");
        TextView message = (TextView) activity.findViewById(android.support.design.R.id.snackbar_text);
        assertEquals("Deck deleted", message.getText().toString());
        activity.findViewById(android.support.design.R.id.snackbar_action).performClick();
        awaitRows("Biology 3", "Algebra 1");

        // The second swipe is left alone: 4000 ms of idle time outlasts the snackbar, after which
        // the deck and its cards should be gone from the database and the snackbar from the view
        // tree.
        swipe(0);
        awaitRows("Algebra 1");
        idleFor(4000);
        TestSupport.awaitDao();
        assertFalse(FlashcardsQueries.deckExist(biology.getLocalDeckId()));
        assertTrue(FlashcardsQueries.getCardsForDeck(biology.getId()).queryList().isEmpty());
        assertEquals(null, activity.findViewById(android.support.design.R.id.snackbar_text));
    }

    @Test
    public void twoDecksSwipedOneAfterTheOtherAreBothDeleted() throws Exception {
        // The second swipe comes while the first deck's snackbar is still up; both deletions must
        // still reach the database once the wait is over.
        swipe(0);
        awaitRows("Algebra 1");
        swipe(0);
        awaitRows();
        idleFor(4000);
        TestSupport.awaitDao();
        assertFalse(FlashcardsQueries.deckExist(biology.getLocalDeckId()));
        assertFalse(FlashcardsQueries.deckExist(algebra.getLocalDeckId()));
    }

    /** The DAO thread is kept busy, so no reload from the database follows the swipe before the tap. */
    @Test
    public void aSwipedDeckLeavesTheListAtOnceAndTheNextRowOpensItsOwnDeck() throws Exception {
        // The task blocks on this latch and holds the DAO's executor, so nothing queued after it
        // runs until countDown.
        CountDownLatch busy = new CountDownLatch(1);
        FlashcardsApp.getAppInjector().getFlashcardsDAO().execute(() -> {
            try {
                busy.await();
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
        });
        // The finally releases the latch even when an assert fails, so the DAO is not left
        // blocked.
        try {
            swipe(0);
            awaitRows("Algebra 1");
            // The list shows only Algebra without any reload, so row 0 must open Algebra and not
            // the swiped Biology that held that slot.
            list.getChildAt(0).findViewById(R.id.valid_deck_container).performClick();
        } finally {
            busy.countDown();
        }
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(algebra.getId(), started.getLongExtra("extra.deck_id", -1));
    }
}
