/*
 * Starts FlashcardsMainActivity under Robolectric and checks what a user meets on launch: the two
 * bundled decks in the list, a readable checked drawer item, the About screen with its feedback
 * email, and the test-prep deep link. Each test opens the activity through open, which builds it
 * with the given intent and then waits on the DAO before any assertion. Later steps in a test read
 * what earlier steps stored, so a second start and a second open of the same link show whether a
 * bundled or linked deck is imported again.
 */
package com.pelnenix.flashcards.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.support.v4.graphics.ColorUtils;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.pelnenix.flashcards.R;
import com.pelnenix.flashcards.TestSupport;
import com.pelnenix.flashcards.data.FlashcardsQueries;
import com.pelnenix.flashcards.models.dbflow.Deck;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;

/** The main screen as the app starts: bundled decks, About, the test-prep deep link. */
@RunWith(RobolectricTestRunner.class)
public class FlashcardsMainActivityTest {

    /**
     * Builds the activity through setup, which runs create, start and resume, then waits on
     * TestSupport.awaitDao so database work queued by the launch is done before the caller reads
     * the database or the views.
     */
    private FlashcardsMainActivity open(Intent intent) throws Exception {
        FlashcardsMainActivity activity = Robolectric.buildActivity(FlashcardsMainActivity.class, intent).setup().get();
        TestSupport.awaitDao();
        return activity;
    }

    @Test
    public void firstStartListsTheBundledDecksAndASecondStartKeepsThem() throws Exception {
        FlashcardsMainActivity activity = open(new Intent());
        final RecyclerView list = (RecyclerView) activity.findViewById(R.id.deck_list);
        // The adapter fills in after the launch, so the test idles until both bundled decks are
        // counted rather than asserting at once.
        TestSupport.idleUntil(() -> list.getAdapter().getItemCount() == 2);
        // Robolectric does not lay the list out by itself; measuring it and laying it out at 1080
        // by 1920 creates the row views that getChildAt returns. A measure spec of 0 is
        // UNSPECIFIED with size 0.
        list.measure(0, 0);
        list.layout(0, 0, 1080, 1920);
        TextView firstName = (TextView) list.getChildAt(0).findViewById(R.id.deck_row_desc);
        TextView firstCount = (TextView) list.getChildAt(0).findViewById(R.id.desc_row_cards_count);
        assertEquals("World Capitals", firstName.getText().toString());
        assertEquals("6", firstCount.getText().toString());

        // A renamed bundled deck stays renamed: the second start imports nothing again.
        Deck spanish = (Deck) FlashcardsQueries.getDeckByLocalDeckIdQuery("preloaded-spanish-basics").querySingle();
        spanish.setName("Mine");
        spanish.saveBlocking();
        // Calling the application's onCreate again acts as a second app start, and awaitDao lets
        // its startup work finish before the name is read back.
        RuntimeEnvironment.getApplication().onCreate();
        TestSupport.awaitDao();
        assertEquals("Mine", ((Deck) FlashcardsQueries.getDeckByLocalDeckIdQuery("preloaded-spanish-basics").querySingle()).getName());
    }

    @Test
    public void theDrawersCheckedItemIsReadable() throws Exception {
        View drawer = open(new Intent()).findViewById(R.id.navigation_view);
        // EXACTLY specs fix the drawer at 600 by 1920 so its menu rows are laid out and
        // findViewsWithText can find the Home item.
        drawer.measure(View.MeasureSpec.makeMeasureSpec(600, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        drawer.layout(0, 0, 600, 1920);
        ArrayList<View> home = new ArrayList<>();
        drawer.findViewsWithText(home, "Home", View.FIND_VIEWS_WITH_TEXT);
        int color = ((TextView) home.get(0)).getCurrentTextColor();
        // 4.5 is the usual minimum contrast ratio for normal-size text; the checked item's text
        // color is measured against white.
        assertTrue(ColorUtils.calculateContrast(color, Color.WHITE) >= 4.5);
    }

    @Test
    public void aboutShowsTheVersionAndSendFeedbackOffersAnEmailChooser() throws Exception {
        FlashcardsMainActivity activity = open(new Intent());
        // Selecting the About item directly, as a drawer tap would, queues a fragment transaction.
        activity.onNavigationItemSelected(new RoboMenuItem(R.id.main_drawer_about));
        // The transaction stays pending until executed, so without this the about_version view
        // would not exist yet.
        activity.getFragmentManager().executePendingTransactions();
        assertEquals("1.2.1", ((TextView) activity.findViewById(R.id.about_version)).getText().toString());

        activity.findViewById(R.id.about_send_feedback).performClick();
        // The click starts a chooser; the email intent it offers travels in its EXTRA_INTENT
        // extra.
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent email = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        // message/rfc822 limits the chooser to apps that handle email.
        assertEquals("message/rfc822", email.getType());
        assertEquals(activity.getString(R.string.email_address), email.getStringArrayExtra(Intent.EXTRA_EMAIL)[0]);

        // With no app to take it, the user is told so.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        // With checkActivities on, Robolectric fails startActivity for an intent that no activity
        // resolves, so this second click reaches the activity's no-email-client path.
        activity.findViewById(R.id.about_send_feedback).performClick();
        assertEquals(activity.getString(R.string.error_no_email_clients), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void testPrepDeepLinkShowsThePromoAndAddsTheDeckOnce() throws Exception {
        Intent link = new Intent(Intent.ACTION_VIEW, Uri.parse("pelnenix://flashcards/test_prep"));
        // The test-prep deck is looked up by the local id held in string resources.
        String testPrepId = RuntimeEnvironment.getApplication().getString(R.string.test_prep_local_deck_id);
        FlashcardsMainActivity activity = open(link);
        // Once open returns, the promo dialog should be showing and the deck with its five cards
        // already saved.
        Dialog promo = ShadowDialog.getLatestDialog();
        assertTrue(promo.isShowing());
        assertTrue(FlashcardsQueries.deckExist(testPrepId));
        Deck deck = (Deck) FlashcardsQueries.getDeckByLocalDeckIdQuery(testPrepId).querySingle();
        assertEquals(5, FlashcardsQueries.getCardsForDeck(deck.getId()).queryList().size());

        // The same link opened again: assertSame shows no new dialog was made, and the query finds
        // one deck, not a duplicate.
        open(link);
        assertSame(promo, ShadowDialog.getLatestDialog());
        assertEquals(1, FlashcardsQueries.getDeckByLocalDeckIdQuery(testPrepId).queryList().size());
    }
}
