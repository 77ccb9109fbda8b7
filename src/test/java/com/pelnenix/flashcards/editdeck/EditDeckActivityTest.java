/*
 * Robolectric tests cover the deck editor on a screen of h760dp, with the stored decks cleared
 * before each test. open builds the activity from an intent and waits until its adapter holds the
 * expected row count, which is the header plus one row per card. The row helpers read views by
 * adapter position, and storedDecks and storedFronts read back what was saved. The tests reach
 * drag and swipe through the ItemTouchHelper callback taken by reflection, and reach text to
 * speech through the SpeechEngine test helper, which stands in for the engine check, start and
 * language choice. Saves finish later, so most checks follow awaitDao or a polling idleUntil.
 */
package com.pelnenix.flashcards.editdeck;

import static com.pelnenix.flashcards.TestSupport.idleFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;
import android.speech.tts.TextToSpeech;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.helper.ItemTouchHelper;
import android.widget.EditText;
import android.widget.SeekBar;
import android.widget.TextView;

import com.pelnenix.flashcards.R;
import com.pelnenix.flashcards.TestSupport;
import com.pelnenix.flashcards.data.FlashcardsDAO;
import com.pelnenix.flashcards.data.FlashcardsQueries;
import com.pelnenix.flashcards.models.TTSLocale;
import com.pelnenix.flashcards.models.dbflow.Card;
import com.pelnenix.flashcards.models.dbflow.Deck;
import com.pelnenix.flashcards.tts.SpeechEngine;
import com.pelnenix.flashcards.tts.TTSLanguageChooserActivity;
import com.raizlabs.android.dbflow.sql.language.SQLite;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowTextToSpeech;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** On a phone tall enough to show the header and three cards. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h760dp")
public class EditDeckActivityTest {

    /**
     * Set by open; the recreate test later points activity at the new instance.
     */
    private ActivityController<EditDeckActivity> controller;
    private EditDeckActivity activity;
    private RecyclerView list;

    @Before
    public void emptyDatabase() throws InterruptedException {
        // Lets pending data work finish, then empties the decks so each test starts from none.
        TestSupport.awaitDao();
        FlashcardsDAO.clearDecksBlocking();
    }

    /** Opens the editor as its starters do: deck details with the deck's id, home's add button without. */
    private void open(Intent intent, final int rows) throws Exception {
        controller = Robolectric.buildActivity(EditDeckActivity.class, intent);
        activity = controller.setup().get();
        list = (RecyclerView) activity.findViewById(R.id.recyclerView_edit_deck);
        // The count is the header plus the cards, so a three-card deck waits for 4.
        TestSupport.idleUntil(() -> list.getAdapter().getItemCount() == rows);
        // Runs tasks posted to the main looper before the test reads views.
        ShadowLooper.idleMainLooper();
    }

    private static Intent editing(Deck deck) {
        // Carries only the deck id, as deck details does.
        return new Intent(RuntimeEnvironment.getApplication(), EditDeckActivity.class).putExtra("extra.deck_id", deck.getId());
    }

    private static List<Deck> storedDecks() {
        // Reads every stored deck with no condition.
        return SQLite.select().from(Deck.class).where().queryList();
    }

    private static List<String> storedFronts(Deck deck) {
        List<String> fronts = new ArrayList<>();
        for (Object card : FlashcardsQueries.getAllCardsForDeck(deck.getId()).queryList()) {
            // Each card reads as front and position, such as "front 2@0".
            fronts.add(((Card) card).getFront() + "@" + ((Card) card).getPosition());
        }
        return fronts;
    }

    @Test
    public void newDeckGetsNameAndDescriptionSavedOnLeaving() throws Exception {
        open(new Intent(RuntimeEnvironment.getApplication(), EditDeckActivity.class), 1);
        assertEquals(activity.getString(R.string.activity_edit_deck_create_deck_title), activity.getSupportActionBar().getTitle().toString());
        ((EditText) activity.findViewById(R.id.editText_deck_title)).setText("Verbs");
        ((EditText) activity.findViewById(R.id.editText_deck_description)).setText("irregular ones");
        // Leaving the screen is what saves the typed name and description.
        controller.pause().stop().destroy();
        TestSupport.awaitDao();
        List<Deck> decks = storedDecks();
        assertEquals(1, decks.size());
        assertEquals("Verbs", decks.get(0).getName());
        assertEquals("irregular ones", decks.get(0).getDescription());

        // A second new deck left without any typing adds nothing, so the count stays at one.
        open(new Intent(RuntimeEnvironment.getApplication(), EditDeckActivity.class), 1);
        controller.pause().stop().destroy();
        TestSupport.awaitDao();
        assertEquals(1, storedDecks().size());
    }

    private String row(int position) {
        // Adapter position 0 is the header, so cards start at 1.
        return ((TextView) list.findViewHolderForAdapterPosition(position).itemView.findViewById(R.id.textView_edit_deck_card_front)).getText().toString();
    }

    private android.view.View learnedMark(int position) {
        return list.findViewHolderForAdapterPosition(position).itemView.findViewById(R.id.checkbox_edit_deck_card_learned_state);
    }

    @Test
    public void dragReordersAndSwipeDeletesWithUndo() throws Exception {
        Deck deck = FlashcardsQueries.createTestDeck(3, "Numbers");
        open(editing(deck), 4);
        assertEquals("Edit deck", activity.getSupportActionBar().getTitle().toString());
        assertEquals("Numbers", ((EditText) activity.findViewById(R.id.editText_deck_title)).getText().toString());
        // Takes the list's first item decoration as the ItemTouchHelper and reads its callback, so
        // drag and swipe can be driven by calling the handlers directly instead of sending touch
        // events.
        ItemTouchHelper helper = (ItemTouchHelper) ReflectionHelpers.<List<?>>getField(list, "mItemDecorations").get(0);
        ItemTouchHelper.Callback callback = ReflectionHelpers.getField(helper, "mCallback");

        // As the helper reports a drag of the first card down past the other two, then the drop.
        RecyclerView.ViewHolder dragged = list.findViewHolderForAdapterPosition(1);
        // The drag starts on adapter position 1, which is front 1.
        callback.onSelectedChanged(dragged, ItemTouchHelper.ACTION_STATE_DRAG);
        assertTrue(callback.onMove(list, dragged, list.findViewHolderForAdapterPosition(2)));
        idleFor(500);
        assertTrue(callback.onMove(list, dragged, list.findViewHolderForAdapterPosition(3)));
        idleFor(500);
        // clearView stands for the drop and ends the drag.
        callback.clearView(list, dragged);
        // Front 1 moved past both others: 1, 2, 3 becomes 2, 1, 3 and then 2, 3, 1.
        assertEquals(Arrays.asList("front 2", "front 3", "front 1"), Arrays.asList(row(1), row(2), row(3)));
        TestSupport.awaitDao();
        // After the drop the stored positions are renumbered 0 to 2 in the new order.
        assertEquals(Arrays.asList("front 2@0", "front 3@1", "front 1@2"), storedFronts(deck));

        // Swiping adapter position 2, which is front 3, deletes it, and the remaining cards are
        // renumbered to front 2@0 and front 1@1.
        callback.onSwiped(list.findViewHolderForAdapterPosition(2), ItemTouchHelper.START);
        idleFor(500);
        TestSupport.awaitDao();
        assertEquals(Arrays.asList("front 2@0", "front 1@1"), storedFronts(deck));
        assertEquals(activity.getString(R.string.edit_deck_card_item_deleted),
                ((TextView) activity.findViewById(android.support.design.R.id.snackbar_text)).getText().toString());
        // The snackbar's undo puts front 3 back at position 1 and moves front 1 back to 2.
        activity.findViewById(android.support.design.R.id.snackbar_action).performClick();
        idleFor(500);
        TestSupport.awaitDao();
        assertEquals(Arrays.asList("front 2@0", "front 3@1", "front 1@2"), storedFronts(deck));
        // Waits for the header and all three cards to be shown again.
        TestSupport.idleUntil(() -> list.getChildCount() == 4);
        assertEquals(Arrays.asList("front 2", "front 3", "front 1"), Arrays.asList(row(1), row(2), row(3)));
    }

    @Test
    public void resetLearnedCardsAsksThenClearsEveryLearnedFlag() throws Exception {
        Deck deck = FlashcardsQueries.createTestDeck(3, "Numbers");
        // Every card is marked learned first, so the header has something to reset.
        for (Object card : FlashcardsQueries.getAllCardsForDeck(deck.getId()).queryList()) {
            ((Card) card).setIsLearned(true);
            ((Card) card).saveBlocking();
        }
        open(editing(deck), 4);
        final android.view.View reset = activity.findViewById(R.id.edit_deck_reset_learned_card_container);
        // The header's reset becomes clickable only once the loaded cards include a learned one.
        TestSupport.idleUntil(reset::isClickable);
        assertTrue(learnedMark(1).isActivated());
        reset.performClick();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        // The reset runs only after the dialog's positive button.
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
        TestSupport.awaitDao();
        for (Object card : FlashcardsQueries.getAllCardsForDeck(deck.getId()).queryList()) {
            assertFalse(((Card) card).isLearned());
        }
        // The card list reloads (throttled) and the header then offers no reset.
        TestSupport.idleUntil(() -> {
            // Idling inside the poll gives the throttled reload time to run between checks.
            idleFor(100);
            return !reset.isClickable();
        });
        assertFalse(learnedMark(1).isActivated());
    }

    @Test
    public void learnedToggleTappedTwiceQuicklyKeepsLaterTogglesSaved() throws Exception {
        Deck deck = FlashcardsQueries.createTestDeck(3, "Numbers");
        open(editing(deck), 4);
        // A one-element array lets the observer count reloads from inside the anonymous class.
        final int[] reloads = {0};
        // onChanged counts whole-list reloads, which the save is expected to cause.
        list.getAdapter().registerAdapterDataObserver(new RecyclerView.AdapterDataObserver() {
            @Override
            public void onChanged() {
                reloads[0]++;
            }
        });
        // The second tap replaces the first tap's animation before it ends, so the mark flips once.
        learnedMark(1).performClick();
        learnedMark(1).performClick();
        idleFor(1000);
        TestSupport.awaitDao();
        // The save reloads the list; the next toggle is tapped once the rows are rebound.
        TestSupport.idleUntil(() -> {
            idleFor(100);
            return reloads[0] > 0;
        });
        // Taps the mark of adapter position 2, which is front 2.
        learnedMark(2).performClick();
        idleFor(1000);
        TestSupport.awaitDao();
        List<String> learned = new ArrayList<>();
        for (Object card : FlashcardsQueries.getAllCardsForDeck(deck.getId()).queryList()) {
            if (((Card) card).isLearned()) learned.add(((Card) card).getFront());
        }
        // Front 1 got two quick taps and ends learned, front 2 got one tap, and front 3 none.
        assertEquals(Arrays.asList("front 1", "front 2"), learned);
    }

    @Test
    public void headerChoosesFrontLanguageAndRateSavedOnLeaving() throws Exception {
        // Replaces text to speech with the test helper's engine before the editor opens.
        SpeechEngine.install();
        Deck deck = FlashcardsQueries.createTestDeck(1, "Numbers");
        open(editing(deck), 2);
        TextView front = (TextView) activity.findViewById(R.id.edit_deck_header_front_language);
        SeekBar rate = (SeekBar) activity.findViewById(R.id.edit_deck_header_seekBar_pronunciation_settings_speed);
        // Before a language is chosen the front reads "None" and the rate slider is off.
        assertEquals("None", front.getText().toString());
        assertFalse(rate.isEnabled());
        // The engine is checked first; once ready, the asked-for chooser opens.
        activity.findViewById(R.id.edit_deck_header_front_language_container).performClick();
        ShadowTextToSpeech tts = SpeechEngine.ready(activity);
        SpeechEngine.choose(activity, "Numbers", "Spanish (Spain)");
        idleFor(100);
        // Looked up again instead of reused, so the checks read the views the header now shows.
        front = (TextView) activity.findViewById(R.id.edit_deck_header_front_language);
        rate = (SeekBar) activity.findViewById(R.id.edit_deck_header_seekBar_pronunciation_settings_speed);
        assertEquals("Spanish (Spain)", front.getText().toString());
        assertTrue(rate.isEnabled());
        // Progress 3 is stored below as a rate of 0.8.
        rate.setProgress(3);
        // setProgress does not end a touch, so the stop callback is called by hand; it speaks the
        // rate test phrase in the chosen language.
        shadowOf(rate).getOnSeekBarChangeListener().onStopTrackingTouch(rate);
        SpeechEngine.awaitSpoken(tts, activity.getString(R.string.tts_speaking_rate_test));
        assertEquals(SpeechEngine.SPANISH, tts.getCurrentLanguage());

        // Pausing alone is enough for the language and rate to be saved.
        controller.pause();
        TestSupport.awaitDao();
        Deck saved = FlashcardsQueries.getDeckByIdQuery(deck.getId()).querySingle();
        // The front is stored as the "es-ES" tag and the back stays "None".
        assertEquals("es-ES", saved.getTTSFrontLanguage());
        assertEquals("None", saved.getTTSBackLanguage());
        assertEquals(0.8f, saved.getTtsSpeakingRate(), 0.001f);
    }

    @Test
    public void speechEnginesShutDownWhenReplacedAndWhenScreensClose() throws Exception {
        SpeechEngine.install();
        Deck deck = FlashcardsQueries.createTestDeck(1, "Numbers");
        open(editing(deck), 2);
        // The first engine fails to start; asking again checks again and starts a second one.
        activity.findViewById(R.id.edit_deck_header_front_language_container).performClick();
        // Passing the voice data check leads the editor to start an engine.
        shadowOf(activity).receiveResult(shadowOf(activity).getNextStartedActivityForResult().intent, TextToSpeech.Engine.CHECK_VOICE_DATA_PASS, null);
        ShadowTextToSpeech failed = shadowOf(ShadowTextToSpeech.getLastTextToSpeechInstance());
        // Reports the first engine's start as failed, so the next tap checks again and starts a
        // second one.
        failed.getOnInitListener().onInit(TextToSpeech.ERROR);
        activity.findViewById(R.id.edit_deck_header_front_language_container).performClick();
        ShadowTextToSpeech tts = SpeechEngine.ready(activity);
        // Replacing the failed engine shuts it down.
        assertTrue(failed.isShutdown());

        // The chooser shows its languages and is left with Back, without a pick.
        ShadowActivity.IntentForResult request = shadowOf(activity).getNextStartedActivityForResult();
        ActivityController<TTSLanguageChooserActivity> chooser = Robolectric.buildActivity(TTSLanguageChooserActivity.class, request.intent).setup();
        ShadowTextToSpeech chooserTts = SpeechEngine.ready(chooser.get());
        final RecyclerView languages = (RecyclerView) chooser.get().findViewById(R.id.recyclerView_tts_language_chooser);
        TestSupport.idleUntil(() -> languages.getAdapter() != null);
        chooser.get().onBackPressed();
        chooser.pause().stop().destroy();
        // The chooser shuts down its own engine when it is destroyed.
        assertTrue(chooserTts.isShutdown());

        // The editor's engine stays open until the editor itself is destroyed.
        assertFalse(tts.isShutdown());
        controller.pause().stop().destroy();
        assertTrue(tts.isShutdown());
    }

    @Test
    public void languagePickedWhileTheEditorWasRecreatedIsStored() throws Exception {
        SpeechEngine.install();
        Deck deck = FlashcardsQueries.createTestDeck(1, "Numbers");
        open(editing(deck), 2);
        activity.findViewById(R.id.edit_deck_header_front_language_container).performClick();
        SpeechEngine.ready(activity);
        // The phone turns while the chooser is open, so its pick reaches a new editor.
        int requestCode = shadowOf(activity).getNextStartedActivityForResult().requestCode;
        activity = controller.recreate().get();
        // The chosen front language comes back as a TTSLocale under EXTRA_FRONT_LANGUAGE.
        shadowOf(activity).callOnActivityResult(requestCode, android.app.Activity.RESULT_OK,
                new Intent().putExtra(TTSLanguageChooserActivity.EXTRA_FRONT_LANGUAGE, new TTSLocale(SpeechEngine.SPANISH)));
        // Pausing the new instance saves the language that instance received.
        controller.pause();
        TestSupport.awaitDao();
        assertEquals("es-ES", FlashcardsQueries.getDeckByIdQuery(deck.getId()).querySingle().getTTSFrontLanguage());
    }
}
