/*
 * Builds DBFlow queries and raw SQL strings for decks and cards. Most lookups skip rows flagged
 * isRemoved, while deckExist and deleteDeckIfExists match those rows too. Card lists are ordered
 * by position, ascending. getDeckLoader turns a numeric or local deck id into a throttled list
 * loader. Text search returns a raw SQL string with one clause per word, built in a StringBuilder
 * supplied by the caller.
 */
package com.pelnenix.flashcards.data;

import android.content.Context;
import android.support.annotation.NonNull;

import com.pelnenix.flashcards.models.dbflow.Card;
import com.pelnenix.flashcards.models.dbflow.Card_Table;
import com.pelnenix.flashcards.models.dbflow.Deck;
import com.pelnenix.flashcards.models.dbflow.Deck_Table;
import com.raizlabs.android.dbflow.sql.language.SQLite;
import com.raizlabs.android.dbflow.sql.language.Where;

import java.util.Date;
import java.util.List;

public class FlashcardsQueries {

    /**
     * Raw SQL template filled with the deck id; searchCards appends the word clauses to it.
     */
    private static final String WHERE_ALL_CARDS_OF_DECK = "Where deck_id = %s  AND isRemoved == 0";
    /**
     * The learned state is filled in as 1 or 0.
     */
    private static final String WHERE_CARDS_LEARNED_STATE = WHERE_ALL_CARDS_OF_DECK + " AND is_learned == %s";
    /**
     * A word matches when it appears anywhere in the front or back, ignoring case.
     */
    private static final String WHERE_CARD_TEXT_SEARCH = "(UPPER(front) LIKE UPPER(%s) OR UPPER(back) LIKE UPPER(%s))";

    public static Where<Deck> getDeckByIdQuery(long deckId) {
        return SQLite.select()
                     .from(Deck.class)
                     .where(Deck_Table.id.eq(deckId))
                     .and(Deck_Table.isRemoved.eq(false));
    }


    @NonNull
    public static ModelListLoader<Deck> getDeckLoader(long deckId, String localDeckId, Context context) {
        Where<Deck> query = null;
        // A numeric id of 0 or more wins; otherwise a non-null localDeckId is used.
        if(deckId >= 0) {
            query = getDeckByIdQuery(deckId);
        } else if(localDeckId != null){
            query = getDeckByLocalDeckIdQuery(localDeckId);
        }
        ModelListLoader<Deck> loader = new ModelListLoader<Deck>(context.getApplicationContext(), Deck.class, query);
        loader.setUpdateThrottle(FlashcardsDAO.UPDATE_THROTTLE);
        return loader;
    }

    public static Where getAllCardsForDeck(long deckId) {
        // The true flag sorts by position ascending.
        return SQLite.select().from(Card.class).where(Card_Table.deck_id.eq(deckId))
                        .and(Card_Table.isRemoved.eq(false)).orderBy(Card_Table.position, true);
    }

    public static Where getCardsForDeckByLearnedState(long deckId, boolean isLearned) {
        return SQLite.select().from(Card.class).where(Card_Table.deck_id.eq(deckId))
                .and(Card_Table.isRemoved.eq(false)).and(Card_Table.is_learned.eq(isLearned)).orderBy(Card_Table.position, true);
    }

    public static String searchCardsInDeck(long deckId, String text, StringBuilder stringBuilder) {
        String whereClause = String.format(WHERE_ALL_CARDS_OF_DECK, deckId);
        return searchCards(text, stringBuilder, whereClause);
    }

    public static String searchCardsInDeckWithLearnedState(long deckId, String text, boolean isLearned, StringBuilder stringBuilder) {
        String whereClause = String.format(WHERE_CARDS_LEARNED_STATE, deckId, isLearned ? 1 : 0);
        return searchCards(text, stringBuilder, whereClause);
    }

    /**
     * Example: searchCardsInDeck(3, "red car", sb) returns "Select * from Cards Where deck_id = 3
     * AND isRemoved == 0", then one "AND (UPPER(front) LIKE UPPER('%red%') OR UPPER(back) LIKE
     * UPPER('%red%'))" clause and a matching one for car, then " Order by position".
     */
    public static String searchCards(String text, StringBuilder stringBuilder, String whereClause) {
        // Clearing first lets callers reuse one builder across searches.
        stringBuilder.delete(0, stringBuilder.length());
        // Splitting on single spaces means two spaces in a row yield an empty word, whose '%%'
        // pattern matches any non-null text.
        String[] wordsArray = text.split(" ");
        for(int i = 0; i < wordsArray.length; i++) {
            stringBuilder.append(" AND ");
            // quotes are doubled so the word stays inside the SQL string literal
            String word = "'%" + wordsArray[i].replace("'", "''") + "%'";
            String query = String.format(WHERE_CARD_TEXT_SEARCH, word, word);
            stringBuilder.append(query);
        }
        return "Select * from Cards " + whereClause + stringBuilder.toString() + " Order by position";
    }

    public static Where getDeckByLocalDeckIdQuery(String localDeckId) {
        return SQLite.select()
                .from(Deck.class)
                .where(Deck_Table.localDeckId.like(localDeckId))
                .and(Deck_Table.isRemoved.eq(false));
    }

    public static Where getCardsForDeck(long deckId) {
        return SQLite.select().from(Card.class).where(Card_Table.deck_id.eq(deckId))
                .and(Card_Table.isRemoved.eq(false)).orderBy(Card_Table.position, true);
    }

    /**
     * True when a non-removed deck with this local id has lastModified at or after the value, read
     * as epoch milliseconds by new Date(long).
     */
    public static boolean isDeckUpToDate(String localDeckId, long lastModifiedEventID) {
        return SQLite.select()
                     .from(Deck.class)
                     .where(Deck_Table.localDeckId.like(localDeckId))
                     .and(Deck_Table.isRemoved.eq(false))
                     .and(Deck_Table.lastModified.greaterThanOrEq(new Date(lastModifiedEventID)))
                     .querySingle() != null;
    }

    /**
     * Removed decks are included, so a deck flagged isRemoved still counts as existing.
     */
    public static boolean deckExist(String localDeckId) {
        return SQLite.select()
                .from(Deck.class)
                .where(Deck_Table.localDeckId.like(localDeckId))
                .querySingle() != null;
    }

    /**
     * Each matching deck, removed or not, has its cards deleted with one statement and is then
     * deleted itself.
     */
    public static void deleteDeckIfExists(String localDeckId) {
        List<Deck> decks = SQLite.select()
                .from(Deck.class)
                .where(Deck_Table.localDeckId.like(localDeckId))
                .queryList();

        for(Deck deck : decks) {
            SQLite.delete().from(Card.class).where(Card_Table.deck_id.eq(deck.getId())).execute();
            deck.delete();
        }

    }

    /**
     * Saves the deck, adds cards numbered from 1 ("front 1", "back 1", and so on) at positions
     * from 0, then saves again so the cards are written with this deck.
     */
    public static Deck createTestDeck(int cardsCount, String deckName) {
        Deck deck = new Deck(deckName, "deck description");
        DeckManager dm = new DeckManager(deck);
        dm.saveDeckBlocking();
        for(int i = 1; i <= cardsCount; i++) {
            dm.addCard(new Card("front " + i, "back " + i));
        }
        dm.saveDeckBlocking();
        return deck;
    }
}
