/*
 * Reads a deck id from the launching intent, loads that deck and then its cards through two
 * support loaders, and hands the results to a DeckManager shared with subclasses. onCreate reads
 * the extras and builds both callback objects, but nothing loads until a subclass calls loadDeck.
 * A missing id shows a toast and finishes the activity. When a deck row arrives, the deck loader
 * stores it in deckManager and calls onDeckLoaded, then starts the card loader. Each card result
 * is passed to deckManager and then onCardsLoaded, so card handling always sees a non-null
 * deckManager.
 */
package com.pelnenix.flashcards.base;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.Loader;
import android.text.TextUtils;
import android.widget.Toast;

import com.pelnenix.flashcards.app.FlashcardsActivity;
import com.pelnenix.flashcards.data.DeckManager;
import com.pelnenix.flashcards.data.FlashcardsDAO;
import com.pelnenix.flashcards.data.FlashcardsQueries;
import com.pelnenix.flashcards.data.ModelListLoader;
import com.pelnenix.flashcards.models.dbflow.Card;
import com.pelnenix.flashcards.models.dbflow.Deck;
import com.raizlabs.android.dbflow.sql.language.Where;

import java.util.List;

import javax.inject.Inject;

public abstract class SingleDeckActivity extends FlashcardsActivity {

    /**
     * Sentinel for an absent numeric id; getDeckLoader selects by id only when the value is 0 or
     * more, so -1 falls through to the local id.
     */
    public static final long NO_DECK_ID = -1;
    /**
     * Separate ids keep the deck and card loaders apart in the support LoaderManager.
     */
    protected static final int DECK_LOADER_ID = 1;
    protected static final int CARDS_LOADER_ID = 2;

    @Inject
    FlashcardsDAO flashcardsDAO;

    protected DeckManager deckManager;
    /**
     * Replaced with the loaded deck's database id in onLoadFinished, so a deck found by
     * localDeckId still gets its cards queried by numeric id.
     */
    protected long deckId;
    protected String localDeckId;
    protected LoaderManager.LoaderCallbacks<List<Deck>> deckLoaderCallbacks;
    protected LoaderManager.LoaderCallbacks<List<Card>> cardLoaderCallbacks;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        readExtras();
        // The callbacks read deckId and localDeckId only when a loader is created, so loadDeck
        // must run after onCreate has set both.
        setLoaderCallbacks();
    }

    protected void readExtras() {
        deckId = getIntent().getLongExtra(Deck.EXTRA_DECK_ID, NO_DECK_ID);
        localDeckId = getIntent().getStringExtra(Deck.EXTRA_LOCAL_DECK_ID);
    }

    protected void setLoaderCallbacks() {
        deckLoaderCallbacks = new LoaderManager.LoaderCallbacks<List<Deck>>() {
            @Override
            public Loader<List<Deck>> onCreateLoader(int id, Bundle args) {
                return FlashcardsQueries.getDeckLoader(deckId, localDeckId, getApplicationContext());
            }

            @Override
            public void onLoadFinished(Loader<List<Deck>> loader, List<Deck> deck) {
                if(deck != null && !deck.isEmpty()) {
                    // The last row of the result is used, since a localDeckId lookup matches with
                    // LIKE and may return more than one deck.
                    Deck deckInstance = deck.get(deck.size() - 1);
                    deckId = deckInstance.getId();
                    // One DeckManager lives for the activity; later deck reloads go through
                    // setDeck, which keeps the card list unless the deck id changes.
                    if(deckManager == null) {
                        deckManager = new DeckManager(deckInstance);
                    } else {
                        deckManager.setDeck(deckInstance);
                    }
                    onDeckLoaded();
                    // Throttled deck reloads reach this callback again; the check starts the card
                    // loader only the first time.
                    if(getSupportLoaderManager().getLoader(CARDS_LOADER_ID) == null)
                        getSupportLoaderManager().initLoader(CARDS_LOADER_ID, null, cardLoaderCallbacks);
                }
            }

            @Override
            public void onLoaderReset(Loader<List<Deck>> loader) {

            }
        };

        // Card Loader callback
        cardLoaderCallbacks = new LoaderManager.LoaderCallbacks<List<Card>>() {
            @Override
            public Loader<List<Card>> onCreateLoader(int id, Bundle args) {
                ModelListLoader<Card> loader = new ModelListLoader<Card>(getApplicationContext(), Card.class, getCardsQuery());
                loader.setUpdateThrottle(FlashcardsDAO.UPDATE_THROTTLE);
                return loader;
            }

            @Override
            public void onLoadFinished(Loader<List<Card>> loader, List<Card> cards) {
                if(cards != null) {
                    // deckManager is set here because the card loader is started only after a deck
                    // load created it.
                    deckManager.setCards(cards);
                    onCardsLoaded();
                }
            }

            @Override
            public void onLoaderReset(Loader<List<Card>> loader) {

            }
        };
    }

    protected void onDeckLoaded() {

    }

    protected void onCardsLoaded() {

    }

    protected Deck getDeck() {
        return deckManager == null ? null : deckManager.getDeck();
    }

    @NonNull
    protected Where getCardsQuery() {
        // Called when the card loader is created, so it uses the deckId stored by the deck
        // callback; subclasses can override it to narrow the query.
        return FlashcardsQueries.getAllCardsForDeck(deckId);
    }

    protected void loadDeck() {
        // Loading needs one key: for example, deckId -1 with localDeckId null or empty goes to
        // onMissingDeckId, while deckId 4 or any non-empty localDeckId starts the loader.
        if (deckId == NO_DECK_ID && TextUtils.isEmpty(localDeckId)) {
            onMissingDeckId();
        } else {
            initLoaders();
        }
    }

    protected void initLoaders() {
        // initLoader reuses an existing loader with this id instead of creating a new one, so
        // calling it again does not restart the query.
        getSupportLoaderManager().initLoader(DECK_LOADER_ID, null, deckLoaderCallbacks);
    }

    protected void onMissingDeckId() {
        Toast.makeText(this, "invalid deck", Toast.LENGTH_SHORT).show();
        this.finish();
    }
}
