/*
 * Drives one card-list tab: onCreateView builds a vertical RecyclerView around a
 * DeckDetailsCardListAdapter, and cards arrive through LoaderManager callbacks whose ids are
 * offset by the tab position. Loaders come from the CardListProvider, and each result is pushed
 * into the adapter and reported back with onCardsLoaded. search() saves the adapter's current
 * cards, destroys the normal loader and restarts a search loader with the term in a Bundle;
 * onSearchStopped() destroys the search loader and starts the normal one again. saveCards writes
 * the adapter's cards for the deck given to setDeck through a DaoTask run by the FlashcardsDAO.
 */
package com.pelnenix.flashcards.details;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.IntRange;
import android.support.annotation.StringRes;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.Loader;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.pelnenix.flashcards.R;
import com.pelnenix.flashcards.app.FlashcardsApp;
import com.pelnenix.flashcards.data.DaoCallback;
import com.pelnenix.flashcards.data.DaoTask;
import com.pelnenix.flashcards.data.DeckManager;
import com.pelnenix.flashcards.data.FlashcardsDAO;
import com.pelnenix.flashcards.models.dbflow.Card;
import com.pelnenix.flashcards.models.dbflow.Deck;
import com.pelnenix.sdk.log.Logger;

import java.util.List;

/**
 * Deck Card details controller, shows and populates card list
 */
public class CardListController implements LoaderManager.LoaderCallbacks<List<Card>>, DeckDetailsCardViewHolder.OnCardDetailsListener {

    /**
     * Normal and search loader ids are base plus tab position, e.g. tab 2 uses 102 and 202, so for
     * positions 0 to 2 the two ranges never collide.
     */
    private static final int BASE_LOADER_ID = 100;
    private static final int BASE_SEARCH_LOADER_ID = 200;
    private static final String KEY_SEARCH_TERM = "search_term";
    private final Context context;
    private final @StringRes int title;
    private final DeckDetailsCardListAdapter adapter;
    private final int tabPosition;
    private final CardListProvider cardListProvider;
    private final FlashcardsDAO flashcardsDAO;
    private Deck deck;
    /**
     * Set only from a finished normal (non-search) load or from setCardCount, so search results
     * don't change the count shown in the title.
     */
    private int cardCount = 0;

    public CardListController(CardListProvider cardListProvider, @StringRes int title, @IntRange(from = 0, to = 2) int tabPosition) {
        flashcardsDAO = FlashcardsApp.getAppInjector().getFlashcardsDAO();
        this.cardListProvider = cardListProvider;
        this.title = title;
        this.tabPosition = tabPosition;
        this.context = cardListProvider.getContext();
        adapter = new DeckDetailsCardListAdapter(context, this);
    }

    public View onCreateView(ViewGroup container) {
        final View layout = LayoutInflater.from(context).inflate(R.layout.deck_details_card_list, container, false);

        // Set up the recycler view
        final RecyclerView cardList = (RecyclerView) layout.findViewById(R.id.card_list);
        cardList.setLayoutManager(new LinearLayoutManager(this.context, LinearLayoutManager.VERTICAL, false));
        cardList.setAdapter(adapter);
        return layout;
    }

    /**
     * Trigger the initial cards load
     */
    public void loadCards() {
        // initLoader reuses an existing loader with this id and its data instead of creating a new
        // one.
        this.cardListProvider.getLoaderManager().initLoader(getCardsLoaderId(), null, this);
    }

    /**
     * Trigger the reload of a cards load
     */
    public void reloadCards() {
        // restartLoader drops any loader with this id and builds a new one through onCreateLoader.
        this.cardListProvider.getLoaderManager().restartLoader(getCardsLoaderId(), null, this);
    }


    public String getTitle() {
        // The title string resource is formatted with cardCount as its argument.
        return context.getString(title, cardCount);
    }

    @Override
    public Loader<List<Card>> onCreateLoader(int id, Bundle args) {
        // Any id other than this tab's two loader ids yields null.
        Loader<List<Card>> result = null;
        if (id == getCardsLoaderId()) {
            result = cardListProvider.newCardsLoader(tabPosition);
        } else if (id == getSearchCardsLoaderId()) {
            // args is the Bundle built in reloadSearchCards, the only shown call that starts the
            // search loader.
            final String searchTerm = args.getString(KEY_SEARCH_TERM);
            result = cardListProvider.newSearchCardsLoader(tabPosition, searchTerm);
        }

        return result;
    }

    @Override
    public void onLoadFinished(Loader<List<Card>> loader, List<Card> data) {
        Logger.d("finished loading cards tab:%d loader:%d", tabPosition, loader.getId());
        adapter.setCards(data);
        // Search results also replace the adapter's cards, but only the normal loader updates
        // cardCount, e.g. 3 hits in a 20-card tab keep the count at 20.
        if (loader.getId() == getCardsLoaderId()) {
            cardCount = data.size();
        }
        cardListProvider.onCardsLoaded(tabPosition);
    }

    @Override
    public void onLoaderReset(Loader<List<Card>> loader) {
        Logger.d("cards loader reset tab:%d loader:%d", tabPosition, loader.getId());
    }

    public void search(String searchTerm) {
        final LoaderManager loaderManager = cardListProvider.getLoaderManager();
        // The normal loader is destroyed first so its results stop arriving, then the cards still
        // held by the adapter are saved before search results replace them.
        loaderManager.destroyLoader(getCardsLoaderId());
        saveCards();
        reloadSearchCards(searchTerm);
    }

    public void reloadSearchCards(String searchTerm) {
        final Bundle bundle = new Bundle();
        bundle.putString(KEY_SEARCH_TERM, searchTerm);
        // Restarting rather than initialising makes each new term build a fresh loader with the
        // new Bundle.
        cardListProvider.getLoaderManager().restartLoader(getSearchCardsLoaderId(), bundle, this);
    }

    public void onSearchStopped() {
        cardListProvider.getLoaderManager().destroyLoader(getSearchCardsLoaderId());
        // The normal loader was destroyed by search(), so initLoader creates it again here.
        loadCards();
    }

    private int getCardsLoaderId() {
        return BASE_LOADER_ID + tabPosition;
    }

    private int getSearchCardsLoaderId() {
        return BASE_SEARCH_LOADER_ID + tabPosition;
    }

    @Override
    public void onCardClicked(Card item) {
        cardListProvider.onCardClicked(item);
    }

    @Override
    public void onCardLearnedStateChanged(Card card) {
        cardListProvider.onCardLearnedStateChanged(card);
    }

    public int getCardCount() {
        return cardCount;
    }

    public void saveCards() {
        saveCards(null);
    }

    public void saveCards(DaoCallback callback) {
        // Deck and card list are read now, so the queued task uses the values from the moment of
        // the call even if setDeck runs later.
        final Deck deck = this.deck;
        final List<Card> cards = adapter.getCards();
        // With no cards nothing is queued and the callback runs at once, on the calling thread,
        // with 0 rows.
        if (cards == null || cards.isEmpty()) {
            if (callback != null) {
                callback.onTaskCompleted(0);
            }
            return;
        }

        final DaoTask task = new DaoTask(new Runnable() {
            @Override
            public void run() {
                Logger.d("saving %d cards for tab:%d", cards.size(), tabPosition);

                // The blocking save runs inside the DaoTask; the callback passed to DaoTask is
                // handed to the DAO with the task.
                DeckManager.saveCardsBlocking(deck, cards);
            }
        }, 0, callback);

        flashcardsDAO.execute(task);
    }

    public void setDeck(Deck deck) {
        this.deck = deck;
    }

    public void setCardCount(final int cardCount) {
        this.cardCount = cardCount;
    }

    /**
     * Host of the tab: supplies context, LoaderManager and per-position loaders, and receives
     * clicks, learned-state changes and load notifications.
     */
    public interface CardListProvider {
        Context getContext();

        LoaderManager getLoaderManager();

        Loader<List<Card>> newCardsLoader(int position);

        Loader<List<Card>> newSearchCardsLoader(int position, String searchTerm);

        void onCardClicked(Card item);

        void onCardLearnedStateChanged(Card card);

        void onCardsLoaded(int position);
    }
}
