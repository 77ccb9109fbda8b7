/*
 * Shows the user's decks on the home screen and lets them choose a sort order from the options
 * menu, open a deck, start a new one, or swipe a deck away with an undo. The current sort menu id
 * in sortOrder is turned by getLoaderBundle into the sort type and direction that a
 * HomeDecksLoader reads. Initialising or restarting the shared DECKS_LOADER id delivers HomeDecks
 * to onLoadFinished, which refills the adapter. A swipe marks the deck removed and saves it at
 * once; the snackbar then either restores it through undo or deletes it for good on timeout or
 * detach, and removedDecks decides which of these happens.
 */
package com.pelnenix.flashcards.main;

import android.content.Intent;
import android.os.Bundle;
import android.support.design.widget.CoordinatorLayout;
import android.support.design.widget.FloatingActionButton;
import android.support.design.widget.Snackbar;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.ContextCompat;
import android.support.v4.content.Loader;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.ContextMenu;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;

import com.pelnenix.flashcards.R;
import com.pelnenix.flashcards.analytics.HomeAnalytics;
import com.pelnenix.flashcards.app.FlashcardsApp;
import com.pelnenix.flashcards.data.FlashcardsDAO;
import com.pelnenix.flashcards.data.FlashcardsQueries;
import com.pelnenix.flashcards.data.HomeDecks;
import com.pelnenix.flashcards.data.HomeDecksLoader;
import com.pelnenix.flashcards.details.DeckDetailsActivity;
import com.pelnenix.flashcards.editdeck.EditDeckActivity;
import com.pelnenix.flashcards.models.dbflow.Deck;
import com.pelnenix.flashcards.utils.ui.ItemTouchAdapter;
import com.pelnenix.flashcards.utils.ui.ItemTouchListener;
import com.pelnenix.sdk.foundations.PelnenixFragment;
import com.pelnenix.sdk.log.Logger;

import java.util.Date;
import java.util.HashSet;
import java.util.Set;

import javax.inject.Inject;

public class HomeFragment extends PelnenixFragment implements View.OnClickListener,
        LoaderManager.LoaderCallbacks<HomeDecks>, HomeDecksAdapter.ActionCallbacks, ItemTouchListener {

    /**
     * Keys inside the loader argument bundle, written by getLoaderBundle and read back by
     * onCreateLoader.
     */
    private static final String KEY_SORT_TYPE = "sortType";
    private static final String KEY_IS_ASCENDING = "isAscending";
    // bundle
    private static final String KEY_SORT_ORDER = "FlashcardsMainActivity.SortOrder";

    @Inject
    FlashcardsDAO flashcardsDAO;
    @Inject
    HomeAnalytics homeAnalytics;

    private HomeDecksAdapter decksAdapter;
    /**
     * Decks that have been swiped away but not yet deleted; an entry leaves this set either on
     * undo or when the final delete runs, so each swipe deletes at most once.
     */
    private final Set<Deck> removedDecks = new HashSet<>();
    private CoordinatorLayout rootView;
    /**
     * Menu item id of the sort in use; it starts as the date sort and is compared against the two
     * sort ids in onOptionsItemSelected and getLoaderBundle.
     */
    private int sortOrder = R.id.main_drawer_sort_date;

    private FloatingActionButton addDeckFab;

    public static HomeFragment newInstance() {
        return new HomeFragment();
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        inflater.inflate(R.menu.menu_main, menu);
    }

    @Override
    public void onPrepareOptionsMenu(Menu menu) {
        // Menu items are hidden while two or more entries are on the back stack: a count of 2
        // hides them all, and a count of 1 shows them.
        displayMenu(menu, getFragmentManager().getBackStackEntryCount() < 2);
    }

    private void displayMenu(Menu menu, boolean display) {
        for (int i = 0; i < menu.size(); i++) {
            menu.getItem(i).setVisible(display);
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean handled = true;
        final int itemId = item.getItemId();
        // Tapping the sort already in use returns true without a reload; ids other than the two
        // sort ids go to the superclass.
        if (sortOrder != itemId) {
            switch (itemId) {
                case R.id.main_drawer_sort_date:
                    homeAnalytics.trackSortDecks(HomeAnalytics.SORT_BY_DATE);
                    sortDeck(itemId);
                    break;
                case R.id.main_drawer_sort_name:
                    homeAnalytics.trackSortDecks(HomeAnalytics.SORT_BY_NAME);
                    sortDeck(itemId);
                    break;
                default:
                    handled = super.onOptionsItemSelected(item);
            }
        }// else... do nothing on the fact that user tapped on the same selected sort radio button again
        return handled;
    }

    private void sortDeck(final int itemId) {
        // This must be set before getLoaderBundle runs, because the bundle is built from it.
        // The loader id must match the one passed to initLoader.
        sortOrder = itemId;
        ((AppCompatActivity) getActivity()).getSupportLoaderManager().restartLoader(FlashcardsMainActivity.DECKS_LOADER, getLoaderBundle(), this);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Kept so a recreated fragment reloads with the same sort.
        outState.putInt(KEY_SORT_ORDER, sortOrder);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Injection runs before anything else, so flashcardsDAO and homeAnalytics are set before
        // any later callback uses them.
        FlashcardsApp.getAppInjector().inject(this);
        super.onCreate(savedInstanceState);
        setHasOptionsMenu(true);
        setSortOrder(savedInstanceState);
    }

    private void setSortOrder(Bundle savedInstanceState) {
        if (savedInstanceState != null) {
            // Only runs on recreation, so a fresh start keeps the date sort; a saved bundle that
            // lacks the key falls back to the name sort.
            sortOrder = savedInstanceState.getInt(KEY_SORT_ORDER, R.id.main_drawer_sort_name);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = (CoordinatorLayout) inflater.inflate(R.layout.home, container, false);

        addDeckFab = (FloatingActionButton) rootView.findViewById(R.id.deck_new);
        addDeckFab.setOnClickListener(this);

        final RecyclerView deckList = (RecyclerView) rootView.findViewById(R.id.deck_list);
        deckList.setLayoutManager(new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false));
        registerForContextMenu(deckList);
        // The fragment is passed both as the adapter's action callbacks and as its touch listener,
        // with swipe enabled, so row taps and swipes come back to the methods below.
        decksAdapter = new HomeDecksAdapter(deckList, this, this, ItemTouchAdapter.SWIPE);
        deckList.setAdapter(decksAdapter);
        return rootView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        // initLoader with DECKS_LOADER reuses a loader that already exists, so its data survives a
        // configuration change.
        super.onViewCreated(view, savedInstanceState);
        ((AppCompatActivity) getActivity()).getSupportLoaderManager().initLoader(FlashcardsMainActivity.DECKS_LOADER, getLoaderBundle(), this);
    }

    @Override
    public void onClick(final View v) {
        switch (v.getId()) {
            case R.id.deck_new:
                onNewDeck();
                break;
            default:
                break;
        }
    }

    private void onNewDeck() {
        Logger.d("Open the new Deck activity");
        homeAnalytics.trackCreateNewDeck();
        Intent toDeckEdit = new Intent(getActivity(), EditDeckActivity.class);
        startActivity(toDeckEdit);
    }

    @Override
    public Loader<HomeDecks> onCreateLoader(int id, Bundle args) {
        // args is always a bundle from getLoaderBundle, because both initLoader and restartLoader
        // pass one; the loader gets the application context rather than the activity.
        return new HomeDecksLoader(getActivity().getApplicationContext(), args.getInt(KEY_SORT_TYPE), args.getBoolean(KEY_IS_ASCENDING));
    }

    @Override
    public void onLoadFinished(Loader<HomeDecks> loader, HomeDecks data) {
        // The whole list is replaced and redrawn, with no per-item diff.
        decksAdapter.updateDecks(data);
        decksAdapter.notifyDataSetChanged();
    }

    @Override
    public void onLoaderReset(Loader<HomeDecks> loader) {
    }

    /**
     * Maps the menu id to loader arguments; for example, the name id gives SORT_BY_NAME with
     * ascending true, and any other value, including the date id, gives SORT_BY_DATE with
     * ascending false.
     */
    private Bundle getLoaderBundle() {
        final Bundle bundle = new Bundle();
        int sortType;
        boolean isAscending = false;
        if (sortOrder == R.id.main_drawer_sort_name) {
            // sort by name
            sortType = HomeDecksLoader.SORT_BY_NAME;
            isAscending = true;
        } else {
            // sort by date
            sortType = HomeDecksLoader.SORT_BY_DATE;
        }
        bundle.putInt(KEY_SORT_TYPE, sortType);
        bundle.putBoolean(KEY_IS_ASCENDING, isAscending);
        return bundle;
    }

    @Override
    public void onSwiped(final int position) {
        // Only logs; the removal itself is handled in onItemDismiss.
        Logger.d();
    }

    @Override
    public void onClick(View caller, int position) {
        Logger.d("position [%d]", position);
        Intent deckDetailsIntent = new Intent(getActivity(), DeckDetailsActivity.class);
        // position indexes the adapter's current list, and only the deck id is passed to the
        // details screen.
        deckDetailsIntent.putExtra(Deck.EXTRA_DECK_ID, decksAdapter.getItem(position).getId());
        startActivity(deckDetailsIntent);
    }

    @Override
    public void onCreateContextMenu(ContextMenu menu, View caller, ContextMenu.ContextMenuInfo menuInfo, int position) {
        Logger.d("Open context menu for item number [%d]", position);
    }

    @Override
    public void onItemMoved(int srcPosition, int dstPosition) {
        Logger.d("Item moved from %d to %d", srcPosition, dstPosition);
    }

    @Override
    public void onItemDismiss(int position) {
        Logger.d("Item Marked for deletion %d", position);

        // The deck is read before its row is removed, because position refers to the list as it
        // was before the removal.
        Deck deck = decksAdapter.getItem(position);
        removedDecks.add(deck);

        // The row leaves the adapter's list with the removal it reports; undo brings it back
        // through the reload that its save causes.
        decksAdapter.getDataSetAsList().remove(position);
        decksAdapter.notifyItemRemoved(position);

        // The timestamp from before the swipe is kept so that undo can put it back after the
        // removed flag is cleared.
        Date lastModified = deck.getLastModified();
        deck.setIsRemoved(true);
        deck.saveInBackground();

        showUndoDelete(deck, lastModified);
    }

    private void showUndoDelete(final Deck deck, final Date lastModified) {
        // The add button is made visible again if it is hidden at this point.
        if (!addDeckFab.isShown()) {
            addDeckFab.show();
        }

        Snackbar snackbar = Snackbar
                .make(rootView, getString(R.string.deck_item_deleted), Snackbar.LENGTH_LONG);
        snackbar.setAction(R.string.deck_deleted_undo, new View.OnClickListener() {
            @Override
            public void onClick(View v) {


                // Runs when the user taps undo. The deck is still in removedDecks at this point,
                // and removing it keeps the later detach or timeout from deleting it.
                homeAnalytics.trackUndoDeleteDeck(deck.getName());

                deck.setIsRemoved(false);
                deck.setLastModified(lastModified);
                deck.saveInBackground();
                // Removing it makes any later onSnackBarDismissed skip the delete.
                removedDecks.remove(deck);
            }
        });
        // Any detach of the snackbar view triggers a delete attempt, including dismissals that the
        // callback below ignores; on undo, the action runs before the detach, so the deck is no
        // longer in removedDecks.
        snackbar.getView().addOnAttachStateChangeListener(new View.OnAttachStateChangeListener() {
            @Override
            public void onViewAttachedToWindow(View v) {

            }

            @Override
            public void onViewDetachedFromWindow(View v) {
                onSnackBarDismissed(deck);
            }
        });
        snackbar.setCallback(new Snackbar.Callback() {
            @Override
            public void onDismissed(Snackbar snackbar, int event) {
                Logger.d();
                // Only a timeout deletes from this callback; every other dismissal relies on the
                // detach listener. When both fire, the second call finds the deck already gone
                // from removedDecks and does nothing.
                switch (event) {
                    case Snackbar.Callback.DISMISS_EVENT_TIMEOUT:
                        onSnackBarDismissed(deck);
                        break;
                    case DISMISS_EVENT_MANUAL:
                        break;
                    default:
                        break;
                }
            }

            @Override
            public void onShown(Snackbar snackbar) {
                Logger.d();
            }
        });
        // Applies the app's snackbar colours to the background and to the action text before
        // showing it.
        snackbar.getView().setBackgroundResource(R.color.snackbar_background);
        snackbar.setActionTextColor(ContextCompat.getColor(getActivity(), R.color.snackbar_action_color));
        snackbar.show();
    }

    private void onSnackBarDismissed(Deck deck) {
        // Both checks are needed. isRemoved is false after undo, and removedDecks no longer holds the
        // deck once undo or an earlier dismissal has already handled it.
        if (deck.isRemoved() && removedDecks.remove(deck)) {

            homeAnalytics.trackDeleteDeck(deck.getName());

            // The permanent delete goes by local deck id, after the soft-removed save that was
            // made on swipe.
            FlashcardsQueries.deleteDeckIfExists(deck.getLocalDeckId());
        }

    }

    @Override
    public void undoDelete(View caller, int position) {
        // Only logs; the actual undo happens in the snackbar action.
        Logger.d("undo delete %d", position);
    }

    @Override
    public void onItemHasCompletedSwipe(int position) {
        //do nothing
    }
}
