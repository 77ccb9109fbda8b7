/*
 * Runs the app's data layer on Robolectric against its database. Covered are DeckManager edits,
 * FlashcardsQueries lookups and deletions, the raw-SQL and home-deck loaders, and the content
 * provider. Each test starts with no decks, after the DAO thread has drained. Most tests call
 * restart() before asserting, so what they check is what was stored. Two tests wait on other
 * threads: one on the DAO thread while it saves, one on the main looper for a loader's result.
 */
package com.pelnenix.flashcards.data;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;

import com.pelnenix.flashcards.TestSupport;
import com.pelnenix.flashcards.app.FlashcardsApp;
import com.pelnenix.flashcards.models.dbflow.Card;
import com.pelnenix.flashcards.models.dbflow.Deck;
import com.pelnenix.flashcards.models.dbflow.FlashcardsDatabaseHolder;
import com.raizlabs.android.dbflow.config.FlowManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Date;
import java.util.HashSet;
import java.util.List;
import java.util.Random;
import java.util.Set;
import java.util.concurrent.CountDownLatch;

/** Decks and cards stored, queried and deleted through the app's data classes. */
@RunWith(RobolectricTestRunner.class)
public class FlashcardsDataTest {

    /**
     * Robolectric's application, used as the Context for loaders and for the content resolver.
     */
    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void emptyDatabase() throws InterruptedException {
        // Draining the DAO thread first keeps a save queued by an earlier test from landing after
        // the clear and leaking rows into this test.
        TestSupport.awaitDao();
        FlashcardsDAO.clearDecksBlocking();
    }

    /** What FlashcardsApp.onCreate does; a second call is an app restart (empty model caches). */
    private void restart() {
        FlowManager.init(app);
        FlowManager.register(new FlashcardsDatabaseHolder());
    }

    private static List<String> fronts(List<Card> cards) {
        List<String> fronts = new ArrayList<>();
        for (Card card : cards) {
            fronts.add(card.getFront());
        }
        return fronts;
    }

    private List<Card> rawCards(String query) {
        // loadInBackground runs the query directly on the test thread, without starting the
        // loader.
        return new RawQueryLoader<>(app, Card.class, query, Collections.<Uri>emptyList()).loadInBackground();
    }

    @Test
    public void saveDeckBlockingStoresDeckAndCardsInPositionOrder() {
        DeckManager manager = new DeckManager(new Deck("Biology", "cells"));
        manager.addCard(new Card("b", "2"));
        manager.addCard(new Card("c", "3"));
        // The last card added is inserted at index 0, so the list becomes a, b, c.
        manager.addCard(new Card("a", "1"), 0);
        // The save runs on this thread, so the deck and its cards are stored before restart().
        manager.saveDeckBlocking();
        long deckId = manager.getDeck().getId();

        restart();
        Deck stored = FlashcardsQueries.getDeckByIdQuery(deckId).querySingle();
        assertEquals("Biology", stored.getName());
        assertFalse(stored.isModified());
        List<Card> cards = FlashcardsQueries.getCardsForDeck(deckId).queryList();
        assertEquals(Arrays.asList("a", "b", "c"), fronts(cards));
        // The stored positions 0, 1 and 2 follow the list order after the insert at the front.
        assertEquals(Arrays.asList(0, 1, 2), Arrays.asList(cards.get(0).getPosition(), cards.get(1).getPosition(), cards.get(2).getPosition()));
        assertEquals(deckId, cards.get(2).getDeck().getId());
    }

    /** As the deck editor does on a drop: a card moved past two others lands after them, the two move up. */
    @Test
    public void moveCardMovesTheCardAndShiftsThoseBetween() {
        DeckManager manager = new DeckManager(new Deck("D", ""));
        manager.addCard(new Card("a", "1"));
        manager.addCard(new Card("b", "2"));
        manager.addCard(new Card("c", "3"));
        // Moving index 0 to 2 takes a from the front, shifts b and c up to 0 and 1, and puts a at
        // 2; moving 2 back to 0 restores the order.
        manager.moveCard(0, 2);
        assertEquals(Arrays.asList("b", "c", "a"), fronts(manager.getCards()));
        manager.moveCard(2, 0);
        assertEquals(Arrays.asList("a", "b", "c"), fronts(manager.getCards()));
    }

    /** Cards dragged on while the last drop's save runs on the DAO thread: each stored position is held by one card. */
    @Test
    public void cardsMovedWhileASaveRunsAreStoredEachAtItsOwnPosition() throws Exception {
        Deck deck = FlashcardsQueries.createTestDeck(100, "D");
        DeckManager manager = new DeckManager(deck);
        // The manager starts from the 100 cards as stored.
        manager.setCards(FlashcardsQueries.getCardsForDeck(deck.getId()).queryList());
        manager.moveCard(0, 99);
        // The first move changes every position. saveDeck returns at once and leaves the save to
        // the DAO thread, unlike saveDeckBlocking.
        manager.saveDeck();
        CountDownLatch saved = new CountDownLatch(1);
        // This task is queued behind the save, so the latch opens only after the save has
        // finished; until then the loop below keeps moving cards.
        FlashcardsApp.getAppInjector().getFlashcardsDAO().execute(saved::countDown);
        // The fixed seed makes the sequence of moves repeatable, though how many moves run before
        // the save ends depends on timing.
        Random random = new Random(1);
        while (saved.getCount() > 0) {
            manager.moveCard(random.nextInt(100), random.nextInt(100));
        }

        restart();
        Set<Integer> positions = new HashSet<>();
        List<Card> stored = FlashcardsQueries.getCardsForDeck(deck.getId()).queryList();
        for (Card card : stored) {
            positions.add(card.getPosition());
        }
        // 100 distinct positions for 100 cards means no two stored cards share a position.
        assertEquals(100, positions.size());
    }

    @Test
    public void cardsByLearnedStateAndSearchEveryWord() {
        Deck deck = FlashcardsQueries.createTestDeck(3, "D");
        List<Card> cards = FlashcardsQueries.getAllCardsForDeck(deck.getId()).queryList();
        cards.get(1).setIsLearned(true);
        cards.get(1).saveBlocking();
        // After this, only cards 1 and 2 are returned by the queries below, and card 2 is the
        // learned one.
        cards.get(2).deleteCard(false);

        restart();
        // As the deck details tabs load them: the query's SQL through RawQueryLoader.
        assertEquals(Arrays.asList("front 2"), fronts(rawCards(FlashcardsQueries.getCardsForDeckByLearnedState(deck.getId(), true).toString())));
        assertEquals(Arrays.asList("front 1"), fronts(rawCards(FlashcardsQueries.getCardsForDeckByLearnedState(deck.getId(), false).toString())));
        // One builder is passed to every search call.
        StringBuilder builder = new StringBuilder();
        assertEquals(Arrays.asList("front 2"), fronts(rawCards(FlashcardsQueries.searchCardsInDeck(deck.getId(), "BACK 2", builder))));
        assertEquals(Arrays.asList("front 1", "front 2"), fronts(rawCards(FlashcardsQueries.searchCardsInDeck(deck.getId(), "front", builder))));
        // "front 3" finds nothing although both remaining fronts contain "front", so every word
        // has to match, not just one.
        assertTrue(rawCards(FlashcardsQueries.searchCardsInDeck(deck.getId(), "front 3", builder)).isEmpty());
        // A quote in the search text still gives a query that runs and finds nothing.
        assertTrue(rawCards(FlashcardsQueries.searchCardsInDeck(deck.getId(), "front x'y", builder)).isEmpty());
    }

    @Test
    public void deleteDeckIfExistsRemovesDeckAndItsCards() {
        Deck gone = FlashcardsQueries.createTestDeck(2, "gone");
        Deck kept = FlashcardsQueries.createTestDeck(1, "kept");
        long goneId = gone.getId();

        // Deletion goes by the local deck id; goneId is kept because the cards are looked up by
        // the numeric id afterwards.
        FlashcardsQueries.deleteDeckIfExists(gone.getLocalDeckId());

        restart();
        assertFalse(FlashcardsQueries.deckExist(gone.getLocalDeckId()));
        assertTrue(FlashcardsQueries.getCardsForDeck(goneId).queryList().isEmpty());
        // The other deck and its single card must survive the deletion.
        assertTrue(FlashcardsQueries.deckExist(kept.getLocalDeckId()));
        assertEquals(1, FlashcardsQueries.getCardsForDeck(kept.getId()).queryList().size());
    }

    @Test
    public void homeDecksAreLiveDecksWithLiveCardCountsSorted() {
        // B's last study time is set 7200000 ms (two hours) after now and A's 3600000 ms (one
        // hour) after, so these values alone decide the date order.
        long now = System.currentTimeMillis();
        Deck b = FlashcardsQueries.createTestDeck(3, "B");
        Deck a = FlashcardsQueries.createTestDeck(1, "A");
        Deck removed = FlashcardsQueries.createTestDeck(1, "C");
        List<Card> cardsOfB = FlashcardsQueries.getCardsForDeck(b.getId()).queryList();
        // B has 3 cards; deleting one leaves 2 live cards, which the home count must show.
        cardsOfB.get(0).deleteCard(false);
        b.setLastStudied(new Date(now + 7200000));
        a.setLastStudied(new Date(now + 3600000));
        // Deck C, marked removed, must be left out, which is why the deck count is 2.
        removed.setIsRemoved(true);
        for (Deck deck : Arrays.asList(a, b, removed)) {
            deck.saveBlocking();
        }

        // With true, the name sort puts A first; with false, the date sort puts B, studied an hour
        // later, before A.
        HomeDecks byName = new HomeDecksLoader(app, HomeDecksLoader.SORT_BY_NAME, true).loadInBackground();
        assertEquals(2, byName.getDeckCount());
        assertEquals("A", byName.getDeck(0).getName());
        assertEquals(1, byName.getCardCount(a.getId()));
        assertEquals(2, byName.getCardCount(b.getId()));
        HomeDecks byDate = new HomeDecksLoader(app, HomeDecksLoader.SORT_BY_DATE, false).loadInBackground();
        assertEquals("B", byDate.getDeck(0).getName());
        assertEquals("A", byDate.getDeck(1).getName());
    }

    @Test
    public void homeDecksReloadWhenACardChanges() throws Exception {
        Deck deck = FlashcardsQueries.createTestDeck(1, "D");
        HomeDecksLoader loader = new HomeDecksLoader(app, HomeDecksLoader.SORT_BY_NAME, true);
        // The result is kept in an array because the lambda can only capture effectively final
        // variables.
        final HomeDecks[] loaded = new HomeDecks[1];
        loader.registerListener(0, (l, homeDecks) -> loaded[0] = homeDecks);
        loader.startLoading();
        // Results are delivered through the main looper, so the test keeps idling it until the
        // first one arrives.
        TestSupport.idleUntil(() -> loaded[0] != null);
        assertEquals(1, loaded[0].getCardCount(deck.getId()));
        // A stopped loader doesn't reload on a change; it only records that content changed, and
        // takeContentChanged reports that.
        loader.stopLoading();

        DeckManager.saveCardsBlocking(deck, Arrays.asList(new Card("new", "card")));
        // Idling lets any change notification posted to the main looper run before the flag is
        // read.
        ShadowLooper.idleMainLooper();
        assertTrue(loader.takeContentChanged());
        loader.reset();
    }

    @Test
    public void providerServesCardsAndDecksAndRejectsOtherUris() {
        ContentResolver resolver = app.getContentResolver();
        ContentValues deck = new ContentValues();
        deck.put(Deck.Columns.LOCAL_DECK_ID, "local-1");
        deck.put(Deck.Columns.NAME, "P");
        long deckId = ContentUris.parseId(resolver.insert(Deck.CONTENT_URI, deck));
        // A second insert with the same local deck id adds no row: the returned Uri parses to -1,
        // and the delete of all decks later counts only 1.
        assertEquals(-1, ContentUris.parseId(resolver.insert(Deck.CONTENT_URI, deck)));
        deck.put(Deck.Columns.NAME, "Q");
        assertEquals(1, resolver.update(Deck.CONTENT_URI, deck, "id=?", new String[]{"" + deckId}));

        ContentValues card = new ContentValues();
        card.put(Card.Columns.DECK, deckId);
        card.put(Card.Columns.FRONT, "f");
        resolver.insert(Card.CONTENT_URI, card);
        // bulkInsert returns the number of rows added; with the single insert above, the deck
        // holds 3 cards, which the update and delete counts confirm.
        assertEquals(2, resolver.bulkInsert(Card.CONTENT_URI, new ContentValues[]{card, card}));
        card.put(Card.Columns.FRONT, "g");
        String[] ofDeck = {"" + deckId};
        assertEquals(3, resolver.update(Card.CONTENT_URI, card, "deck_id=?", ofDeck));

        // Selection arguments and an inline literal are mixed in one where clause.
        Cursor cursor = resolver.query(Card.CONTENT_URI, null, "deck_id=? AND front='g'", ofDeck, null);
        assertEquals(3, cursor.getCount());
        cursor.close();
        cursor = resolver.query(Deck.CONTENT_URI, new String[]{"name"}, null, null, null);
        assertTrue(cursor.moveToFirst());
        assertEquals("Q", cursor.getString(0));
        cursor.close();
        assertEquals(3, resolver.delete(Card.CONTENT_URI, "deck_id=?", ofDeck));
        // A null where clause deletes every deck, here just the one.
        assertEquals(1, resolver.delete(Deck.CONTENT_URI, null, null));

        // Each operation fails in its own way on a path the provider doesn't know, and each
        // reaction is asserted separately below.
        Uri other = Uri.parse("content://com.pelnenix.flashcards.provider/Other");
        assertNull(resolver.query(other, null, null, null, null));
        assertThrows(IllegalStateException.class, () -> resolver.insert(other, card));
        assertThrows(IllegalStateException.class, () -> resolver.update(other, card, null, null));
        assertThrows(IllegalArgumentException.class, () -> resolver.delete(other, null, null));
    }
}
