/*
 * Holds one deck and its in-memory card list, keeping each card's position equal to its list index
 * as cards are added, removed and moved, and writes both to the database. Database work is queued
 * on FlashcardsDAO's single background thread. The blocking save and delete paths use one DBFlow
 * transaction and lock on the manager, as the card edits do. isCardsLoaded lets deleteDeck fetch
 * cards from the database first when the list was never filled. TTS locale objects are built from
 * the deck's language strings at construction and kept in step by setTTSLanguage.
 */
package com.pelnenix.flashcards.data;

import android.text.TextUtils;

import com.pelnenix.flashcards.app.FlashcardsApp;
import com.pelnenix.flashcards.models.TTSLocale;
import com.pelnenix.flashcards.models.dbflow.Card;
import com.pelnenix.flashcards.models.dbflow.Deck;
import com.pelnenix.flashcards.models.dbflow.FlashcardsDB;
import com.raizlabs.android.dbflow.runtime.TransactionManager;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;

import javax.inject.Inject;

public class DeckManager {

    /**
     * Passed to DaoTask and handed back through DaoCallback.onTaskCompleted.
     */
    public static final int ACTION_LOAD_CARDS = 1;
    private Deck deck;
    /**
     * Volatile because loadCards replaces the list on the DAO thread while the main thread reads
     * it.
     */
    private volatile List<Card> cards;
    private TTSLocale ttsLocaleFrontLanguage;
    private TTSLocale ttsLocaleBackLanguage;
    /**
     * Set true by setCards and setDefaultValues; false after construction or after setDeck
     * switches to a deck with a different saved id.
     */
    private boolean isCardsLoaded;
    @Inject
    FlashcardsDAO flashcardsDAO;

    public DeckManager(Deck deck) {
        // Injection happens first, so flashcardsDAO is set before any method queues work.
        FlashcardsApp.getAppInjector().inject(this);
        this.deck = deck;
        setTTSSettings();
        cards = new ArrayList<Card>();
        isCardsLoaded = false;
    }

    private void setTTSSettings() {
        ttsLocaleFrontLanguage = new TTSLocale(deck.getTTSFrontLanguage());
        ttsLocaleBackLanguage = new TTSLocale(deck.getTTSBackLanguage());
    }

    public void setDefaultValues() {
        deck.setDefaultValues();
        // A deck given default values counts as having its cards, so deleteDeck will not query the
        // database for them.
        isCardsLoaded = true;
    }

    public void setDeck(Deck deck) {
        if(deck != null) {
            // The list is cleared only when the current deck already has an id above 0 that
            // differs from the new one; for example 5 to 8 clears it, while 5 to 5 or 0 to 7 keeps
            // it.
            boolean shouldResetCards = this.deck != null && this.deck.getId() > 0 && this.deck.getId() != deck.getId();
            this.deck = deck;
            if(shouldResetCards) {
                cards = new ArrayList<Card>();
                isCardsLoaded = false;
            }
        }
    }

    public Deck getDeck() {
        return deck;
    }

    public void setCards(List<Card> cards) {
        this.cards = cards;
        this.isCardsLoaded = true;
    }

    public void loadCards(final DaoCallback daoCallback) {
        flashcardsDAO.execute(new DaoTask(new Runnable() {
            @Override
            public void run() {
                // Replaces the whole list on the DAO thread without setting isCardsLoaded; DaoTask
                // then posts the callback to the main thread.
                cards = FlashcardsQueries.getCardsForDeck(deck.getId()).queryList();
            }
        }, ACTION_LOAD_CARDS, daoCallback));
    }

    public List<Card> getCards() {
        return cards;
    }

    public void addCard(Card card) {
        // Appending uses index cards.size(), so no other card is renumbered.
        addCard(card, cards.size());
    }

    public synchronized void addCard(Card card, int position) {
        // Position may equal the size, which appends; any index outside 0..size is ignored.
        if(position <= cards.size() && position >= 0) {
            card.setDeck(deck);
            card.setPosition(position);
            if(position == cards.size()) {
                cards.add(card);
            } else {
                cards.add(position, card);
                // For example, with cards 0..3, inserting at 1 gives five cards; the new card
                // already holds 1, and indices 2..4 are renumbered.
                updateCardPositions(position + 1, cards.size() - 1);
            }
            deck.setLastModified(new Date());
        }
    }

    public void removeCard(Card card) {
        if(cards != null && card != null) {
            // Relies on the card's stored position matching its list index.
            int position = card.getPosition();
            removeCard(card, position);
        }
    }

    public void removeCard(int position) {
        if(cards != null && position >= 0 && position < cards.size()) {
            Card card = cards.get(position);
            removeCard(card, position);
        }
    }

    /**
     * The caller must pass a valid index; afterwards the cards from that index to the end are
     * renumbered.
     */
    private synchronized void removeCard(Card card, int position) {
        cards.remove(position);
        if (card.getId() > 0) {
            // Cards with an id of 0 or less were never saved, so they are only dropped from the
            // list.
            card.deleteInBackground();
        }
        // For example, removing index 1 of 4 renumbers 1..2; removing the only card clamps -1 to
        // 0, and updateCardPositions then skips the empty list.
        int startIndex = Math.min(cards.size() - 1, position);
        int endIndex = cards.size() - 1;
        if(startIndex < 0) {
            startIndex = 0;
        }
        if(endIndex < 0) {
            endIndex = 0;
        }
        updateCardPositions(startIndex, endIndex);
        deck.setLastModified(new Date());
    }

    public synchronized void moveCard(int position1, int position2) {
        if(cards != null &&
           position1 >= 0 && position1 < cards.size() &&
           position2 >= 0 && position2 < cards.size() &&
           position1 != position2) {
            // The card moves to position2 and the cards between shift by one, as notifyItemMoved
            // shows it, so renumbering covers the whole range between the two positions.
            Collections.rotate(cards.subList(Math.min(position1, position2), Math.max(position1, position2) + 1), position1 < position2 ? -1 : 1);
            // For example, moveCard(1, 3) rotates indices 1..3 by -1: the card from 1 lands at 3,
            // the cards from 2 and 3 shift to 1 and 2, and 1..3 are renumbered.
            int startIndex, endIndex;
            if(position1 < position2) {
                startIndex = position1;
                endIndex = position2;
            } else {
                startIndex = position2;
                endIndex = position1;
            }
            updateCardPositions(startIndex, endIndex);
            deck.setLastModified(new Date());
        }
    }

    public void updateCardPositions(int startIndex, int endIndex) {
        // An empty list, an inverted range or any index outside the list leaves every position
        // unchanged.
        if(cards != null && cards.size() != 0 && startIndex <= endIndex && startIndex >= 0 && endIndex >= 0 && startIndex < cards.size() && endIndex < cards.size()) {
            for(int i = startIndex; i <= endIndex; i++) {
                cards.get(i).setPosition(i);
            }
        }
    }

    public void saveDeck() {
        saveDeck(true);
    }

    public void saveDeck(final boolean isUpdatePositions) {
        // Returns at once; the save runs on the DAO thread after any earlier queued tasks.
        flashcardsDAO.execute(new Runnable() {
            @Override
            public void run() {
                saveDeckBlocking(isUpdatePositions);
            }
        });
    }

    public void saveDeckBlocking() {
        saveDeckBlocking(true);
    }

    /**
     * Everything runs in one transaction. Cards are renumbered to list order unless
     * isUpdatePositions is false. The deck is written only when marked modified, and the flag is
     * cleared before the save. Synchronized with the card edits, which the main thread makes while
     * this runs on the DAO thread.
     */
    public synchronized void saveDeckBlocking(final boolean isUpdatePositions) {
        TransactionManager.transact(FlashcardsDB.getWritableDatabase(), new Runnable() {
            @Override
            public void run() {
                if (deck.isModified()) {
                    deck.setIsModified(false);
                    deck.save();
                }
                if (cards != null) {
                    Card card;
                    for (int i = 0; i < cards.size(); i++) {
                        card = cards.get(i);
                        if (isUpdatePositions) {
                            card.setPosition(i);
                        }

                        // Cards added without a deck are tied to this one before they are written.
                        if (card.getDeck() == null) {
                            card.setDeck(deck);
                        }

                        card.saveBlocking();
                    }
                }
            }
        });
    }

    public void saveCards() {
        flashcardsDAO.execute(new Runnable() {
            @Override
            public void run() {
                // The lock keeps main-thread card edits out while the list is written;
                // saveCardsBlocking is static and does not lock by itself.
                synchronized (DeckManager.this) {
                    saveCardsBlocking(deck, cards);
                }
            }
        });
    }

    /**
     * Unlike saveDeckBlocking, this writes only the cards, does not renumber them, and skips the
     * transaction for a null or empty list.
     */
    public static void saveCardsBlocking(final Deck deck, final List<Card> cards) {
        if(cards != null && !cards.isEmpty()) {
            TransactionManager.transact(FlashcardsDB.getWritableDatabase(), new Runnable() {
                @Override
                public void run() {
                    for (Card card : cards) {
                        if (card.getDeck() == null) {
                            card.setDeck(deck);
                        }
                        card.saveBlocking();
                    }
                }
            });
        }
    }

    public void deleteDeck() {
        deleteDeck(true);
    }

    public void deleteDeck(boolean isDeletePermanently) {
        // The removed flag is set in memory only; with isDeletePermanently false, nothing is
        // written here.
        deck.setIsRemoved(true);
        if(isDeletePermanently) {
            // Without loaded cards, loadCards fetches them on the DAO thread and its main-thread
            // callback then queues deleteCards as another DAO task.
            if(!isCardsLoaded) {
                loadCards(new DaoCallback() {
                    @Override
                    public void onTaskCompleted(int actionId) {
                        deleteCards();
                    }
                });
            } else {
                deleteCards();
            }
        }
    }

    private void deleteCards() {
        flashcardsDAO.execute(new Runnable() {
            @Override
            public void run() {
                TransactionManager.transact(FlashcardsDB.getWritableDatabase(), new Runnable() {
                    @Override
                    public void run() {
                        // Only the card loop holds the lock; the deck row is deleted afterwards in
                        // the same transaction.
                        synchronized (DeckManager.this) {
                            if(cards != null) {
                                for(Card card : cards) {
                                    card.delete();
                                }
                            }
                        }
                        deck.delete();
                    }
                });
            }
        });
    }

    public int getCardCount() {
        return cards.size();
    }

    public void resetLearnedCards() {
        for(Card card : cards) {
            card.setIsLearned(false);
        }
        // Flags are cleared in memory and then written by saveDeck, which also renumbers positions
        // to list order.
        saveDeck();
    }

    public float getTTSSpeakingRate() {
        return deck.getTtsSpeakingRate();
    }

    public void setTTSSpeakingRate(float rate) {
        deck.setTtsSpeakingRate(rate);
    }

    public TTSLocale getTTSLocaleFrontLanguage() {
        return ttsLocaleFrontLanguage;
    }

    public TTSLocale getTTSLocaleBackLanguage() {
        return ttsLocaleBackLanguage;
    }

    /**
     * Updates both the locale object and the deck's stored string, so the getters and the saved
     * deck agree.
     */
    public void setTTSLanguage(TTSLocale language, boolean isFrontLanguage) {
        if(isFrontLanguage) {
            ttsLocaleFrontLanguage = language;
            deck.setTTSLocaleFrontLanguage(language.toString());
        } else {
            ttsLocaleBackLanguage = language;
            deck.setTTSLocaleBackLanguage(language.toString());
        }
    }

    public boolean isEmptyDeck() {
        Deck deck = getDeck();
        // A deck counts as empty only when it exists and has no name, no description and no cards.
        return deck != null && TextUtils.isEmpty(deck.getName()) && getCards().isEmpty() && TextUtils.isEmpty(deck.getDescription());
    }
}
