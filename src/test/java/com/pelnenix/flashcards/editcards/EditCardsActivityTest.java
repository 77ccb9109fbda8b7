/*
 * Robolectric tests follow the card editor from its entry points: study's edit action, the deck
 * editor's add button on an existing deck and on a new one, and a study screen with no cards. They
 * check what reaches the database and what the caller shows afterward. deck saves a deck from
 * front/back pairs through DeckManager, stored reads cards back as "position:front/back", shown
 * lets a ViewPager settle and returns the page in view, and edit types both sides and leaves with
 * Back. Robolectric records started activities without running them, so each editor is built by
 * hand from the caller's recorded intent, and results are handed back with receiveResult.
 */
package com.pelnenix.flashcards.editcards;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.pelnenix.flashcards.R;
import com.pelnenix.flashcards.TestSupport;
import com.pelnenix.flashcards.data.DeckManager;
import com.pelnenix.flashcards.data.FlashcardsQueries;
import com.pelnenix.flashcards.editdeck.EditDeckActivity;
import com.pelnenix.flashcards.models.dbflow.Card;
import com.pelnenix.flashcards.models.dbflow.Deck;
import com.pelnenix.flashcards.study.StudyActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** The card editor as Study and the deck editor open it. */
@RunWith(RobolectricTestRunner.class)
public class EditCardsActivityTest {

    /**
     * Reads sides in pairs: deck("a", "1", "b", "2") stores cards a/1 and b/2, and no arguments
     * store a deck with no cards; an odd count fails at sides[i + 1].
     */
    private static long deck(String... sides) throws Exception {
        TestSupport.awaitDao();
        DeckManager manager = new DeckManager(new Deck("Words", ""));
        for (int i = 0; i < sides.length; i += 2) {
            manager.addCard(new Card(sides[i], sides[i + 1]));
        }
        // The blocking save means the returned id belongs to a deck already in the database.
        manager.saveDeckBlocking();
        return manager.getDeck().getId();
    }

    private static List<String> stored(long deckId) {
        List<String> sides = new ArrayList<>();
        // The position is included so a changed order or a renumbering shows in the result.
        for (Object row : FlashcardsQueries.getCardsForDeck(deckId).queryList()) {
            Card card = (Card) row;
            sides.add(card.getPosition() + ":" + card.getFront() + "/" + card.getBack());
        }
        return sides;
    }

    /** The page the pager shows once settled. */
    private static View shown(Activity activity, int pagerId) throws Exception {
        final ViewPager pager = (ViewPager) activity.findViewById(pagerId);
        // Waits until the pager has pages and has been laid out with a width, since the page
        // offsets below mean nothing before that.
        TestSupport.idleUntil(() -> pager.getChildCount() > 0 && pager.getWidth() > 0);
        // Without drawing, a smooth scroll only moves on when computeScroll is called.
        TestSupport.idleFor(1000);
        pager.computeScroll();
        for (int i = 0; i < pager.getChildCount(); i++) {
            // The page in view is the one whose left edge equals the scroll offset: with a width
            // of 480, position 1 starts at 480 once scrollX reaches 480.
            if (pager.getChildAt(i).getLeft() == pager.getScrollX()) {
                return pager.getChildAt(i);
            }
        }
        // No match means the scroll never settled on a page edge.
        throw new AssertionError("no page shown");
    }

    private static String text(View page, int id) {
        return ((TextView) page.findViewById(id)).getText().toString();
    }

    private static ActivityController<EditCardsActivity> openEditor(Intent intent) {
        // Checks that the caller aimed its intent at the card editor before building the editor
        // from it.
        assertEquals(EditCardsActivity.class.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(EditCardsActivity.class, intent).setup();
    }

    /** Types both sides on the page shown, then leaves with Back; returns once saved. */
    private static void edit(ActivityController<EditCardsActivity> editor, String front, String back) throws Exception {
        View page = shown(editor.get(), R.id.viewpager_edit_cards);
        ((TextView) page.findViewById(R.id.editText_card_front)).setText(front);
        ((TextView) page.findViewById(R.id.editText_card_back)).setText(back);
        // Back is expected both to save and to finish the editor.
        editor.get().onBackPressed();
        assertTrue(editor.get().isFinishing());
        // Drives the rest of the lifecycle so any work tied to pause, stop or destroy runs before
        // the save is awaited.
        editor.pause().stop().destroy();
        TestSupport.awaitDao();
    }

    private static ActivityController<StudyActivity> study(long deckId, int position) throws Exception {
        // No filter extra is given, only the deck and the starting position.
        Intent intent = new Intent().putExtra("extra.deck_id", deckId).putExtra("extra.card_position", position);
        ActivityController<StudyActivity> study = Robolectric.buildActivity(StudyActivity.class, intent).setup();
        shown(study.get(), R.id.viewpager);
        return study;
    }

    @Test
    public void studyEditsShownCardAndShowsNewText() throws Exception {
        long deckId = deck("a", "1", "b", "2", "c", "3");
        // Position 1 of cards a, b, c shows b, which the editor must open on.
        ActivityController<StudyActivity> study = study(deckId, 1);
        shadowOf(study.get()).clickMenuItem(R.id.action_edit_cards);
        Intent request = shadowOf(study.get()).getNextStartedActivityForResult().intent;
        // Study is paused and stopped, as it would be under the editor.
        study.pause().stop();
        ActivityController<EditCardsActivity> editor = openEditor(request);
        assertEquals("b", text(shown(editor.get(), R.id.viewpager_edit_cards), R.id.editText_card_front));
        edit(editor, "bee", "two");

        // The result is RESULT_CANCELED, so the new text below shows that study reloads on return
        // whatever the result.
        shadowOf(study.get()).receiveResult(request, Activity.RESULT_CANCELED, null);
        study.restart().resume();
        TestSupport.idleUntil(() -> text(shown(study.get(), R.id.viewpager), R.id.front_text).equals("bee"));
        assertEquals("two", text(shown(study.get(), R.id.viewpager), R.id.back_text));
        // CardPageTransformer shows Study's learned box in full once the page has settled.
        assertEquals(1f, study.get().findViewById(R.id.card_learned_state).getAlpha(), 0f);
        // Only the card at position 1 changed, and every position was kept.
        assertEquals(Arrays.asList("0:a/1", "1:bee/two", "2:c/3"), stored(deckId));
    }

    @Test
    public void deckEditorAddButtonAddsCardAtEnd() throws Exception {
        long deckId = deck("a", "1", "b", "2");
        Intent intent = new Intent().putExtra("extra.deck_id", deckId);
        final ActivityController<EditDeckActivity> deckEditor = Robolectric.buildActivity(EditDeckActivity.class, intent).setup();
        final RecyclerView list = (RecyclerView) deckEditor.get().findViewById(R.id.recyclerView_edit_deck);
        // Three rows are the header and the two cards.
        rows(list, 3);
        deckEditor.get().findViewById(R.id.fab_edit_deck_add_card).performClick();
        deckEditor.pause().stop();
        ActivityController<EditCardsActivity> editor = openEditor(shadowOf(deckEditor.get()).getNextStartedActivity());
        // The added card opens blank.
        assertEquals("", text(shown(editor.get(), R.id.viewpager_edit_cards), R.id.editText_card_front));
        edit(editor, "c", "3");
        // The new card is stored after the others, at position 2.
        assertEquals(Arrays.asList("0:a/1", "1:b/2", "2:c/3"), stored(deckId));
        deckEditor.restart().resume();
        // Back in the deck editor, the list grows to the header and three cards.
        rows(list, 4);
    }

    /** Waits for the deck editor's list to hold the header and the cards. */
    private static void rows(final RecyclerView list, final int count) throws Exception {
        TestSupport.idleUntil(() -> list.getAdapter().getItemCount() == count);
    }

    @Test
    public void newDeckFirstCardIsSavedWithDeck() throws Exception {
        TestSupport.awaitDao();
        // With no deck id extra the editor works on a new deck.
        ActivityController<EditDeckActivity> deckEditor = Robolectric.buildActivity(EditDeckActivity.class).setup();
        deckEditor.get().findViewById(R.id.fab_edit_deck_add_card).performClick();
        // Adding a card to a new deck finishes the deck editor.
        assertTrue(deckEditor.get().isFinishing());
        // The back stack main, deck details, card editor; the last started comes first.
        Intent request = shadowOf(deckEditor.get()).getNextStartedActivity();
        ActivityController<EditCardsActivity> editor = openEditor(request);
        edit(editor, "first", "1");
        // The deck id in the editor's request is the one the card and the deck are both stored
        // under.
        long deckId = request.getLongExtra("extra.deck_id", -1);
        assertEquals(Arrays.asList("0:first/1"), stored(deckId));
        assertEquals(deckId, FlashcardsQueries.getDeckByIdQuery(deckId).querySingle().getId());
    }

    @Test
    public void editDeckActionEndsWithCode3AndStudyOpensDeckEditor() throws Exception {
        long deckId = deck("a", "1");
        ActivityController<StudyActivity> study = study(deckId, 0);
        shadowOf(study.get()).clickMenuItem(R.id.action_edit_cards);
        Intent request = shadowOf(study.get()).getNextStartedActivityForResult().intent;
        ActivityController<EditCardsActivity> editor = openEditor(request);
        shown(editor.get(), R.id.viewpager_edit_cards);
        // Asking for the whole deck finishes the card editor with result code 3.
        shadowOf(editor.get()).clickMenuItem(R.id.action_edit_whole_deck);
        assertTrue(editor.get().isFinishing());
        assertEquals(3, shadowOf(editor.get()).getResultCode());

        // Study answers code 3 by opening the deck editor for the same deck and finishing itself.
        shadowOf(study.get()).receiveResult(request, 3, null);
        Intent next = shadowOf(study.get()).getNextStartedActivity();
        assertEquals(EditDeckActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(deckId, next.getLongExtra("extra.deck_id", -1));
        assertTrue(study.get().isFinishing());
    }

    @Test
    public void studyOfEmptyDeckOpensBlankCardThatIsDroppedIfLeftBlank() throws Exception {
        // No sides give a deck with no cards.
        long deckId = deck();
        ActivityController<StudyActivity> study = Robolectric.buildActivity(StudyActivity.class,
                new Intent().putExtra("extra.deck_id", deckId)).setup();
        // Waits until study shows its no-cards message before opening the editor.
        TestSupport.idleUntil(() -> study.get().findViewById(R.id.no_cards_message).isShown());
        shadowOf(study.get()).clickMenuItem(R.id.action_edit_cards);
        // Both sides are left blank before leaving.
        edit(openEditor(shadowOf(study.get()).getNextStartedActivityForResult().intent), "", "");
        // The blank card is not stored, so the deck stays empty.
        assertEquals(new ArrayList<String>(), stored(deckId));
    }
}
