/*
 * Holds a list of decks and a map from deck id to card count, so callers can reach a deck by list
 * position or by id and read its count; removeDeck keeps both in step.
 */
package com.pelnenix.flashcards.data;

import com.pelnenix.flashcards.models.dbflow.Deck;

import java.util.List;
import java.util.Map;

public class HomeDecks {
    private final List<Deck> decks;
    private final Map<Long, Integer> cardCounts;

    public HomeDecks(final List<Deck> decks, Map<Long, Integer> cardCounts) {
        this.decks = decks;
        this.cardCounts = cardCounts;
    }

    public List<Deck> getDecks() {
        return decks;
    }

    public Map<Long, Integer> getCardCounts() {
        return cardCounts;
    }

    public Deck getDeck(final int position) {
        return decks.get(position);
    }

    public Deck getDeckById(final long deckId) {
        for (Deck deck : decks) {
            if (deck.getId() == deckId) {
                return deck;
            }
        }
        return null;
    }

    public int getDeckCount() {
        return decks.size();
    }

    /**
     * A deck with no entry in the map reports 0 cards.
     */
    public int getCardCount(final long deckId) {
        return cardCounts.containsKey(deckId) ? cardCounts.get(deckId) : 0;
    }

    /**
     * The position must be inside the list, because getDeck would throw otherwise; the map entry
     * is removed by the deck's id before the list element.
     */
    public void removeDeck(final int position) {
        final Deck deck = getDeck(position);
        if (deck != null) {
            cardCounts.remove(deck.getId());
            decks.remove(position);
        }
    }

    public List<Deck> getDecksList() {
        return decks;
    }
}
