/*
 * Serves as the provider behind three CardListController pages. For each tab it builds a
 * RawQueryLoader from either a deck query or a search query, and it forwards controller events up
 * to the DetailsScreen. Each page's view comes from its controller and also serves as the page's
 * key. The adapter tracks search mode and the last trimmed term, so reloads use the search query
 * while searching. It saves the outgoing page's cards when the page changes or a search stops, and
 * it adjusts the two filtered tabs' counts when a card's learned state is toggled.
 */
package com.pelnenix.flashcards.details;

import android.content.Context;
import android.net.Uri;
import android.support.annotation.NonNull;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.Loader;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import com.pelnenix.flashcards.R;
import com.pelnenix.flashcards.data.DaoCallback;
import com.pelnenix.flashcards.data.FlashcardsQueries;
import com.pelnenix.flashcards.data.RawQueryLoader;
import com.pelnenix.flashcards.models.dbflow.Card;
import com.pelnenix.flashcards.models.dbflow.Deck;
import com.pelnenix.sdk.log.Logger;

import java.util.ArrayList;
import java.util.List;

/**
 * Displays three pages of cards with All/Not learned/Learned filters
 */
public class DeckDetailsPagerAdapter extends PagerAdapter implements CardListController.CardListProvider {

    /**
     * These constants double as indexes into pageList and both buffer lists, so they must match
     * the order in which the constructor adds pages.
     */
    private static final int TAB_ALL_CARDS = 0;
    private static final int TAB_TO_LEARN_CARDS = 1;
    private static final int TAB_LEARNED_CARDS =2;

    private final List<CardListController> pageList = new ArrayList<>();
    private final Context context;
    private final LoaderManager loaderManager;
    /**
     * Holds one StringBuilder per tab, handed to that tab's search query so each tab reuses its
     * own buffer.
     */
    private final List<StringBuilder> queryBuilder;
    private final List<List<String>> queryArgsBuffer;
    private final DetailsScreen detailsScreen;
    private boolean isSearchMode = false;
    /**
     * Empty until a search runs; each new trimmed term is compared against it so a repeated term
     * does not requery.
     */
    private String currentSearchTerm = "";
    private long deckId;
    /**
     * Index of the page last reported to onPageSelected; that page's cards are saved when the user
     * leaves it.
     */
    private int currentTab = 0;

    public DeckDetailsPagerAdapter(final DetailsScreen detailsScreen, final long deckId) {
        // The context and loader manager are read from the screen once, here, so the screen must
        // already provide them at construction time.
        this.detailsScreen = detailsScreen;
        this.context = detailsScreen.getContext();
        this.loaderManager =detailsScreen.getCardLoaderManager();
        this.deckId = deckId;

        pageList.add(new CardListController(this, R.string.deck_details_all_cards_title, TAB_ALL_CARDS));
        pageList.add(new CardListController(this, R.string.deck_details_to_learn_cards_title, TAB_TO_LEARN_CARDS));
        pageList.add(new CardListController(this, R.string.deck_details_learned_cards_title, TAB_LEARNED_CARDS));

        queryArgsBuffer = new ArrayList<>(pageList.size());
        queryBuilder = new ArrayList<>(pageList.size());
        // Both buffer lists get exactly one entry per page, so a tab's position indexes them
        // directly.
        for (int i = 0; i < pageList.size(); i++) {
            queryArgsBuffer.add(new ArrayList<String>());
            queryBuilder.add(new StringBuilder());
        }
    }

    @Override
    public int getCount() {
        return pageList.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // instantiateItem returns the page view itself as the key, so a plain identity check is
        // enough.
        return view == object;
    }

    @Override
    public View instantiateItem(ViewGroup container, int position) {
        View v = pageList.get(position).onCreateView(container);
        container.addView(v);
        return v;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object view) {
        container.removeView((View) view);
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return pageList.get(position).getTitle();
    }

    @Override
    public Context getContext() {
        return context;
    }

    @Override
    public LoaderManager getLoaderManager() {
        return loaderManager;
    }

    @Override
    public Loader<List<Card>> newCardsLoader(int position) {
        // An unknown position leaves the query null, and it is passed on to the loader unchanged.
        String query = null;

        switch (position) {
            case TAB_ALL_CARDS:
                query = FlashcardsQueries.getAllCardsForDeck(deckId).toString();
                break;
            case TAB_TO_LEARN_CARDS:
                query = FlashcardsQueries.getCardsForDeckByLearnedState(deckId, false).toString();
                break;
            case TAB_LEARNED_CARDS:
                query = FlashcardsQueries.getCardsForDeckByLearnedState(deckId, true).toString();
                break;
        }

        return getCardListLoader(query);
    }

    @NonNull
    private Loader<List<Card>> getCardListLoader(String query) {
        final List<Uri> contentUris = new ArrayList<>();
        contentUris.add(Deck.CONTENT_URI);
        contentUris.add(Card.CONTENT_URI);

        final RawQueryLoader<Card> loader = new RawQueryLoader<>(
                context.getApplicationContext(),
                Card.class,
                query,
                contentUris);
        return loader;
    }

    @Override
    public Loader<List<Card>> newSearchCardsLoader(int position, String searchTerm) {
        String query = null;
        // Selects the builder that belongs to this tab, so concurrent tab searches do not share
        // one buffer.
        StringBuilder queryBuilder = this.queryBuilder.get(position);

        switch (position) {
            case TAB_ALL_CARDS:
                query = FlashcardsQueries.searchCardsInDeck(deckId, searchTerm, queryBuilder);
                break;
            case TAB_TO_LEARN_CARDS:
                query = FlashcardsQueries.searchCardsInDeckWithLearnedState(deckId, searchTerm, false, queryBuilder);
                break;
            case TAB_LEARNED_CARDS:
                query = FlashcardsQueries.searchCardsInDeckWithLearnedState(deckId, searchTerm, true, queryBuilder);
                break;
        }

        return getCardListLoader(query);
    }

    @Override
    public void onCardClicked(Card item) {
        detailsScreen.onCardClicked(item);
    }

    @Override
    public void onCardLearnedStateChanged(Card card) {
        final CardListController learnedCardsController = pageList.get(DeckDetailsPagerAdapter.TAB_LEARNED_CARDS);
        final CardListController toLearnCardsController = pageList.get(DeckDetailsPagerAdapter.TAB_TO_LEARN_CARDS);

        // If a card was just marked learned, delta is 1, so the learned count goes from 5 to 6 and
        // the to-learn count from 3 to 2. Unmarking reverses both changes.
        final int learnedAwareDelta = card.isLearned() ? 1 : -1;

        learnedCardsController.setCardCount(learnedCardsController.getCardCount() + learnedAwareDelta);
        toLearnCardsController.setCardCount(toLearnCardsController.getCardCount() - learnedAwareDelta);

        // Only the two filtered tabs are refreshed; the all-cards total does not change when a
        // card flips state.
        detailsScreen.onCardCountUpdated(DeckDetailsPagerAdapter.TAB_LEARNED_CARDS);
        detailsScreen.onCardCountUpdated(DeckDetailsPagerAdapter.TAB_TO_LEARN_CARDS);

        detailsScreen.onCardLearnedStateChanged(card);
    }

    @Override
    public void onCardsLoaded(int position) {
        // Load completions reach the screen only outside search mode.
        if (!isSearchMode)
            detailsScreen.onCardsLoaded(position);
    }

    @NonNull
    public Deck.CardFilter getCardFilter(int position) {
        Deck.CardFilter filter;

        switch (position) {
            case TAB_TO_LEARN_CARDS:
                filter = Deck.CardFilter.TO_LEARN_CARDS;
                break;
            case TAB_LEARNED_CARDS:
                filter = Deck.CardFilter.LEARNED_CARDS;
                break;
            default:
                filter = Deck.CardFilter.ALL_CARDS;
                break;
        }

        return filter;
    }

    public void onSearchStopped() {
        isSearchMode = false;
        currentSearchTerm = "";
        // Saves the page currently selected on screen before every controller leaves search mode.
        getCurrentController().saveCards();
        for (CardListController controller : pageList) {
            controller.onSearchStopped();
        }
    }

    public void search(String searchTerm) {
        isSearchMode = true;
        // The term is trimmed before comparison, so " cat " after "cat" triggers no new search.
        // Search mode is set even when the term is unchanged.
        final String trimmedSearchTerm = searchTerm.trim();
        if (!currentSearchTerm.equals(trimmedSearchTerm)) {
            currentSearchTerm = trimmedSearchTerm;
            for (CardListController controller : pageList) {
                controller.search(currentSearchTerm);
            }
        }
    }

    public void onPageSelected(int position) {
        // Saves the page being left before currentTab moves to the new position.
        pageList.get(currentTab).saveCards();
        currentTab = position;
    }

    public void loadCards() {
        Logger.d();
        for (CardListController controller : pageList) {
            controller.loadCards();
        }
    }

    public void reloadCards() {
        Logger.d();
        for (CardListController controller : pageList) {
            // In search mode, each page reloads with the stored term instead of its plain deck
            // query.
            if (isSearchMode)
                controller.reloadSearchCards(currentSearchTerm);
            else
                controller.reloadCards();
        }
    }

    public void setDeckId(long deckId) {
        // Only loaders built after this call use the new id; existing loaders keep their query.
        this.deckId = deckId;
    }

    public void setDeck(Deck deck) {
        for (CardListController controller : pageList) {
            controller.setDeck(deck);
        }
    }

    public int getCardCount(int position) {
        return pageList.get(position).getCardCount();
    }

    public void saveCards(DaoCallback callback) {
        getCurrentController().saveCards(callback);
    }

    private CardListController getCurrentController() {
        // Reads the screen's selected page rather than currentTab, which lags until onPageSelected
        // is called.
        return pageList.get(detailsScreen.getSelectedPage());
    }

    public boolean isSearchMode() {
        return isSearchMode;
    }

    public interface DetailsScreen {
        void onCardCountUpdated(int position);
        void onCardsLoaded(int position);
        int getSelectedPage();
        void onCardClicked(Card card);
        void onCardLearnedStateChanged(Card card);
        Context getContext();
        LoaderManager getCardLoaderManager();
    }
}
