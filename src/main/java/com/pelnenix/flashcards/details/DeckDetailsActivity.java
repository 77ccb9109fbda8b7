/*
 * Shows one deck with its cards split across ViewPager tabs, each tab backed by the pager adapter.
 * onCreate reads a deck id or local deck id from the intent, builds the toolbar, FAB and pager,
 * and starts the deck loader together with the tabs' card loads. When the deck arrives, the title
 * is set, and if the loaded id differs from the known one the tabs switch to it and reload. The
 * search menu item puts the tabs into search mode on expand and text changes and ends it on
 * collapse. Studying or editing first saves the cards and the deck and opens the next screen from
 * the save callback; exit saves the same way.
 */
package com.pelnenix.flashcards.details;

import android.app.SearchManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.design.widget.AppBarLayout;
import android.support.design.widget.CoordinatorLayout;
import android.support.design.widget.FloatingActionButton;
import android.support.design.widget.TabLayout;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.Loader;
import android.support.v4.view.MenuItemCompat;
import android.support.v4.view.ViewPager;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.SearchView;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import com.pelnenix.flashcards.R;
import com.pelnenix.flashcards.analytics.DeckDetailsAnalytics;
import com.pelnenix.flashcards.app.FlashcardsActivity;
import com.pelnenix.flashcards.app.FlashcardsApp;
import com.pelnenix.flashcards.data.DaoCallback;
import com.pelnenix.flashcards.data.FlashcardsQueries;
import com.pelnenix.flashcards.editdeck.EditDeckActivity;
import com.pelnenix.flashcards.models.dbflow.Card;
import com.pelnenix.flashcards.models.dbflow.Deck;
import com.pelnenix.flashcards.study.StudyActivity;
import com.pelnenix.flashcards.utils.ui.ScrollAwareFABBehavior;
import com.pelnenix.sdk.log.Logger;

import java.util.List;

import javax.inject.Inject;

public class DeckDetailsActivity extends FlashcardsActivity implements LoaderManager.LoaderCallbacks<List<Deck>>,
        SearchView.OnQueryTextListener, View.OnClickListener, DeckDetailsPagerAdapter.DetailsScreen, ViewPager.OnPageChangeListener,
        MenuItemCompat.OnActionExpandListener, ScrollAwareFABBehavior.FABVisibilityController {

    /**
     * Id of the deck loader in the support LoaderManager; onCreateLoader serves only this loader.
     */
    private static final int DECK_LOADER_ID = 1;

    private TabLayout tabLayout;
    private ViewPager viewPager;
    private SearchView searchView;
    private FloatingActionButton fab;
    private DeckDetailsPagerAdapter adapter;

    private Deck deck;
    /**
     * -1 when the deck is known only by localDeckId until onDeckLoaded fills in the real id.
     */
    private long deckId;
    private String localDeckId;
    private boolean isSearchViewExpanded;

    @Inject
    DeckDetailsAnalytics deckDetailsAnalytics;
    private Menu menu;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Injection comes first so deckDetailsAnalytics is set before anything below uses it.
        FlashcardsApp.getAppInjector().inject(this);
        super.onCreate(savedInstanceState);

        // Screen opens are tracked only on a fresh start, not when the activity is recreated from
        // saved state.
        if (savedInstanceState == null) {
            deckDetailsAnalytics.trackScreenOpen();
        }

        // On invalid params readParams has already called finish(), so no UI is built and nothing
        // loads.
        if (readParams()) {
            buildUI();
            loadDeck();
        }
    }

    private boolean readParams() {
        boolean isParamsValid = false;
        final Intent intent = getIntent();
        // -1 means no deck id was passed. The local deck id is read from the other extra.
        deckId = intent.getLongExtra(Deck.EXTRA_DECK_ID, -1);

        localDeckId = intent.getStringExtra(Deck.EXTRA_LOCAL_DECK_ID);

        // At least one id is required: a deck id of 0 or more, or a non-empty local deck id.
        if (deckId >= 0 || !TextUtils.isEmpty(localDeckId)) {
            isParamsValid = true;
        } else {
            Toast.makeText(this, "invalid deck", Toast.LENGTH_SHORT).show();
            finish();
        }

        return isParamsValid;
    }

    @Override
    protected void onNewIntent(Intent intent) {
        if (Intent.ACTION_SEARCH.equals(intent.getAction())) {
            // Search intents only fill the query field and forward the term; an empty term is
            // ignored.
            final String searchTerm = intent.getStringExtra(SearchManager.QUERY);
            if (!TextUtils.isEmpty(searchTerm)) {
                searchView.setQuery(searchTerm, false);
                adapter.search(searchTerm);
            }
        } else {
            final long deckId = intent.getLongExtra(Deck.EXTRA_DECK_ID, -1);
            final String localDeckId = intent.getStringExtra(Deck.EXTRA_LOCAL_DECK_ID);
            // A deck id takes precedence. The local deck id is compared only when no deck id was
            // passed. The same deck causes no reload.
            if (deckId != -1) {
                final boolean isNewDeckId = this.deckId != deckId;
                if (isNewDeckId) {
                    setNewDeck(intent, deckId, localDeckId);
                }
            } else if (!TextUtils.isEmpty(localDeckId)) {
                final boolean isNewLocalDeckId = !TextUtils.equals(localDeckId, this.localDeckId);
                if (isNewLocalDeckId) {
                    // deckId is -1 here. onDeckLoaded replaces it with the loaded deck's id.
                    setNewDeck(intent, deckId, localDeckId);
                }
            }
        }
    }

    private void setNewDeck(Intent intent, long deckId, String localDeckId) {
        this.deckId = deckId;
        this.localDeckId = localDeckId;
        // Stored so later getIntent() calls see the new deck's intent.
        setIntent(intent);
        // The tabs switch to the new deck id here, as onDeckLoaded then sees it unchanged. With
        // only a local deck id (-1), onDeckLoaded switches them to the loaded deck's id.
        adapter.setDeckId(deckId);
        adapter.reloadCards();
        // The deck loader reads deckId and localDeckId in onCreateLoader, so the fields must be
        // set before this restart.
        reloadDeck();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_deck_details, menu);
        this.menu = menu;
        final MenuItem searchMenuItem = menu.findItem(R.id.action_search);
        MenuItemCompat.setOnActionExpandListener(searchMenuItem, this);
        // Binds the SearchView to this activity's searchable configuration; the expand listener
        // set above drives search mode on and off.
        final SearchManager searchManager =
                (SearchManager) getSystemService(Context.SEARCH_SERVICE);
        searchView =
                (SearchView) searchMenuItem.getActionView();
        searchView.setSearchableInfo(searchManager.getSearchableInfo(getComponentName()));
        searchView.setOnQueryTextListener(this);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean handled;
        switch (item.getItemId()) {
            case R.id.action_edit_deck:
                onEditDeck();
                handled = true;
                break;
            default:
                handled = super.onOptionsItemSelected(item);
                break;
        }
        return handled;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.fab:
                // A null card marks study started from the FAB rather than from a card.
                deckDetailsAnalytics.trackStudy(deck != null ? deck.getName() : null, null);
                onPlayDeck(0);
                break;
        }
    }

    @Override
    public void onCardClicked(Card item) {
        deckDetailsAnalytics.trackStudy(deck != null ? deck.getName() : null, item);
        // Study starts at the clicked card's position instead of 0.
        onPlayDeck(item.getPosition());
    }

    @Override
    public void onCardLearnedStateChanged(Card card) {
        if (card.isLearned()) {
            deckDetailsAnalytics.trackLearned();
        }
        // The cards can load before the deck does.
        if (deck != null) {
            deck.setIsModified(true);
        }
    }

    private void onPlayDeck(final int initialCardPosition) {
        // The count of the tab on screen decides between the "no cards" dialog and starting study.
        final int cardCount = adapter.getCardCount(getSelectedPage());
        if (cardCount == 0) {
            new AlertDialog.Builder(this)
                    .setTitle(R.string.study_mode)
                    .setMessage(R.string.no_cards_are_available_for_study)
                    .setPositiveButton(R.string.ok, null)
                    .create().show();
        } else {
            saveCardsAndRunCallback(new DaoCallback() {
                @Override
                public void onTaskCompleted(int rowsAffected) {
                    // Built inside the save callback, so it uses deckId and the current page's
                    // card filter as they are when the save completes.
                    final Intent intent = new Intent(DeckDetailsActivity.this, StudyActivity.class)
                            .putExtra(Deck.EXTRA_DECK_ID, deckId)
                            .putExtra(Deck.EXTRA_CARD_FILTER,
                                    adapter.getCardFilter(viewPager.getCurrentItem())
                                            .name())
                            .putExtra(Deck.EXTRA_INITIAL_CARD_POSITION, initialCardPosition);
                    startActivity(intent);
                }
            });
        }
    }

    private void saveCardsAndRunCallback(final DaoCallback callback) {
        // Without a deck id nothing is saved and the callback never runs, so study or edit does
        // not open.
        if (deckId >= 0) {
            // Cards are reloaded after the save before the callback runs; saveDeck starts after
            // the card save is queued, and the callback does not wait for it.
            adapter.saveCards(new DaoCallback() {
                @Override
                public void onTaskCompleted(int rowsAffected) {
                    adapter.reloadCards();
                    callback.onTaskCompleted(rowsAffected);
                }
            });
            saveDeck();
        }
    }

    private void onEditDeck() {
        saveCardsAndRunCallback(new DaoCallback() {
            @Override
            public void onTaskCompleted(int rowsAffected) {
                final Intent intent = new Intent(DeckDetailsActivity.this, EditDeckActivity.class)
                        .putExtra(Deck.EXTRA_DECK_ID, deckId);
                startActivity(intent);
            }
        });
    }

    private void loadDeck() {
        // The deck and the tabs' cards load side by side; the cards don't wait for the deck.
        getSupportLoaderManager().initLoader(DECK_LOADER_ID, null, this);
        adapter.loadCards();
    }

    private void reloadDeck() {
        getSupportLoaderManager().restartLoader(DECK_LOADER_ID, null, this);
    }

    private void buildUI() {
        setContentView(R.layout.activity_deck_details);
        fab = (FloatingActionButton) findViewById(R.id.fab);
        fab.setOnClickListener(this);
        final CoordinatorLayout.LayoutParams lp = (CoordinatorLayout.LayoutParams) fab.getLayoutParams();
        lp.setBehavior(new ScrollAwareFABBehavior(this));

        final Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        final ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            //noinspection ConstantConditions
            actionBar.setDisplayHomeAsUpEnabled(true);
            actionBar.setDisplayShowTitleEnabled(true);
        }
        setDeckTitle();
        setupViewPager();
    }

    private void setupViewPager() {
        tabLayout = (TabLayout) findViewById(R.id.tabs);
        viewPager = (ViewPager) findViewById(R.id.viewpager);
        // The adapter starts with the intent's deck id, which may be -1 until onDeckLoaded
        // supplies the real one.
        adapter = new DeckDetailsPagerAdapter(this, deckId);
        viewPager.setAdapter(adapter);
        // Pages up to three away from the current one stay alive instead of being torn down.
        viewPager.setOffscreenPageLimit(3);
        tabLayout.setupWithViewPager(viewPager);
        viewPager.addOnPageChangeListener(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        expandToolbar();
    }

    private void expandToolbar() {
        final CoordinatorLayout coordinator = (CoordinatorLayout) findViewById(R.id.main_content);
        final AppBarLayout appbar = (AppBarLayout) findViewById(R.id.app_bar);
        final CoordinatorLayout.LayoutParams params = (CoordinatorLayout.LayoutParams) appbar.getLayoutParams();
        final AppBarLayout.Behavior behavior = (AppBarLayout.Behavior) params.getBehavior();
        if (behavior != null) {
            // Offset 0 is the app bar's fully expanded position; the following call passes a
            // one-pixel vertical pre-scroll through the behavior with a scratch consumed array.
            behavior.setTopAndBottomOffset(0);
            behavior.onNestedPreScroll(coordinator, appbar, null, 0, 1, new int[2]);
        }
    }

    @Override
    public Loader<List<Deck>> onCreateLoader(int id, Bundle args) {
        // Built from the current deckId and localDeckId, so a restart after setNewDeck queries the
        // new deck.
        return FlashcardsQueries.getDeckLoader(deckId, localDeckId, getApplicationContext());
    }

    @Override
    public void onLoadFinished(Loader<List<Deck>> loader, List<Deck> data) {
        // A null or empty result leaves the previous deck in place; only the first deck is used.
        if (data != null && !data.isEmpty()) {
            this.deck = data.get(0);
            onDeckLoaded();
        }
    }

    @Override
    public void onLoaderReset(Loader<List<Deck>> loader) {
    }

    private void onDeckLoaded() {
        Logger.d();
        setDeckTitle();
        adapter.setDeck(deck);
        // Example: opened with only a local deck id, so deckId is -1. The loaded deck has id 42,
        // so the tabs switch to 42 and reload their cards.
        if (deckId != deck.getId()) {
            deckId = deck.getId();
            adapter.setDeckId(deckId);
            adapter.reloadCards();
        }
    }

    private void setDeckTitle() {
        final ActionBar actionBar = getSupportActionBar();
        if (actionBar != null && deck != null) {
            String title = deck.getName();
            if (TextUtils.isEmpty(title)) {
                title = getString(R.string.default_deck_title);
            }
            actionBar.setTitle(title);
        }
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }

    @Override
    public void onPageSelected(int position) {
        setFABVisibility(position);
        adapter.onPageSelected(position);
    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }

    @Override
    public boolean onQueryTextSubmit(String query) {
        // Returning false leaves the submit to SearchView's default handling.
        return false;
    }

    @Override
    public boolean onQueryTextChange(String newText) {
        // Every change, including clearing the text, is forwarded to the tabs.
        adapter.search(newText);
        return false;
    }

    @Override
    public boolean onMenuItemActionExpand(MenuItem item) {
        deckDetailsAnalytics.trackSearchClicked();
        isSearchViewExpanded = true;
        setMenuItemsVisibility(false);
        fab.hide();
        // Posted so the width change applies after the expanded view has been laid out, making it
        // fill the toolbar.
        searchView.post(new Runnable() {
            @Override
            public void run() {
                searchView.getLayoutParams().width = ViewGroup.LayoutParams.MATCH_PARENT;
            }
        });
        return true;
    }

    @Override
    public boolean onMenuItemActionCollapse(MenuItem item) {
        isSearchViewExpanded = false;
        // Collapsing ends search on every tab, restores the other menu items and recomputes the
        // FAB for the page on screen.
        adapter.onSearchStopped();
        setMenuItemsVisibility(true);
        setFABVisibility(viewPager.getCurrentItem());
        return true;
    }

    private void setPageTitle(int position, CharSequence title) {
        // Updates for a position with no tab are ignored, and a missing tab is skipped.
        if (position < tabLayout.getTabCount()) {
            final TabLayout.Tab tab = tabLayout.getTabAt(position);
            if (tab != null) {
                tab.setText(title);
            }
        }
    }

    @Override
    public LoaderManager getCardLoaderManager() {
        return getSupportLoaderManager();
    }

    @Override
    public Context getContext() {
        return this;
    }

    @Override
    public int getSelectedPage() {
        return viewPager.getCurrentItem();
    }

    private void setFABVisibility(int position) {
        if (shouldShowFAB(position)) {
            fab.show();
        } else {
            fab.hide();
        }
    }

    private boolean shouldShowFAB(int position) {
        // The FAB shows only when the page has cards and search is neither active in the adapter
        // nor open in the toolbar.
        return adapter.getCardCount(position) > 0
                && !adapter.isSearchMode()
                && !isSearchViewExpanded;
    }

    @Override
    public boolean canShowFAB() {
        return shouldShowFAB(getSelectedPage());
    }

    @Override
    public boolean canHideFAB() {
        // The scroll behavior may always hide the FAB; only showing is restricted.
        return true;
    }

    @Override
    public void onCardCountUpdated(int position) {
        // Only the page on screen affects the FAB, but every page's tab title is refreshed with
        // its new count.
        if (getSelectedPage() == position) {
            setFABVisibility(position);
        }
        setPageTitle(position, adapter.getPageTitle(position));
    }

    @Override
    public void onCardsLoaded(int position) {
        onCardCountUpdated(position);
    }

    private void setMenuItemsVisibility(boolean visibility) {
        for (int i = 0; i < menu.size(); i++) {
            final MenuItem item = menu.getItem(i);
            // The search item stays visible so it can still be collapsed.
            if (item.getItemId() != R.id.action_search) {
                item.setVisible(visibility);
            }
        }
    }

    @Override
    protected void exit() {
        // Cards are saved without a callback only when a deck id is known. The deck is saved
        // whenever it is loaded.
        if (deckId >= 0) {
            // No callback is needed on exit since nothing waits for the save.
            adapter.saveCards(null);
        }
        saveDeck();
        super.exit();
    }

    private void saveDeck() {
        if (deck != null) {
            Logger.d("saving deck:%s", deck.getName());
            // The save runs in the background, so exit does not wait for it.
            deck.saveInBackground();
        }
    }
}
