/*
 * Loads every non-removed deck, together with its count of non-removed cards, in a background
 * task, in the order chosen at construction, and hands the result to the UI as a HomeDecks. The
 * SQL is built once in the constructor, and loadInBackground fills the deck list and count map
 * from one cursor. onStartLoading redelivers the cached result, registers observers for deck and
 * card content changes and for active sync status, and forces a reload when content changed or
 * nothing is cached. onReset drops the cache and unregisters both observers.
 */
package com.pelnenix.flashcards.data;

import android.content.ContentResolver;
import android.content.Context;
import android.content.SyncStatusObserver;
import android.database.ContentObserver;
import android.database.Cursor;
import android.net.Uri;
import android.os.Handler;
import android.support.v4.content.AsyncTaskLoader;

import com.pelnenix.flashcards.models.dbflow.Deck;
import com.pelnenix.flashcards.models.dbflow.FlashcardsDB;
import com.pelnenix.sdk.log.Logger;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

public class HomeDecksLoader extends AsyncTaskLoader<HomeDecks> {
    private static final String CARD_COUNT = "cardCount";
    private static final String HOME_DECKS_QUERY_FORMAT = "Select %s.*, c.%s FROM %s " +
            "LEFT JOIN (Select %s, count(*) %s FROM %s WHERE %s == 0 GROUP BY %s) c " +
            "ON %s.%s = c.%s WHERE %s == 0 ORDER BY %s";
    private static final String QUERY_FORMAT_ASC = "Select %s.*, c.%s FROM %s " +
            "LEFT JOIN (Select %s, count(*) %s FROM %s WHERE %s == 0 GROUP BY %s) c " +
            "ON %s.%s = c.%s WHERE %s == 0 ORDER BY %s ASC";
    private static final String QUERY_FORMAT_DESC = "Select %s.*, c.%s FROM %s " +
            "LEFT JOIN (Select %s, count(*) %s FROM %s WHERE %s == 0 GROUP BY %s) c " +
            "ON %s.%s = c.%s WHERE %s == 0 ORDER BY %s DESC";

    private final ContentResolver mContentResolver;
    private final String mQuery;
    private HomeDecks mResults;
    private ContentObserver mContentObserver;
    private Object mHandle;

    /**
     * Sort choices for the constructor; any other value leaves orderByClause null.
     */
    public static final int SORT_BY_DATE = 1;
    public static final int SORT_BY_NAME = 2;

    public HomeDecksLoader(Context context, int sortType, boolean isAscending) {
        super(context);
        mContentResolver = context.getContentResolver();
        String queryFormat = "";
        if (isAscending) {
            queryFormat = QUERY_FORMAT_ASC;
        } else {
            queryFormat = QUERY_FORMAT_DESC;
        }

        String orderByClause = null;
        switch (sortType) {
            case SORT_BY_DATE:
                // Date order uses the later of the two timestamps, so a deck studied after its
                // last edit ranks by its study time.
                orderByClause = String.format("max(%s, %s)", "lastModified", "lastStudied");
                break;
            case SORT_BY_NAME:
                orderByClause = "name";
                break;
            default:
                break;
        }
        // Fills the thirteen placeholders in order: the selected table, the count alias and the
        // main table, then the subquery's group column, alias, Cards table, removed flag and group
        // column, then the join columns, the outer removed filter and the order expression. For
        // name order ascending this ends with "ON Decks.id = c.deck_id WHERE isRemoved == 0 ORDER
        // BY name ASC". Locale.US keeps the text the same on every device locale.
        mQuery = String.format(Locale.US, queryFormat, "Decks", CARD_COUNT, "Decks",
                "deck_id", CARD_COUNT, "Cards", "isRemoved", "deck_id", "Decks", "id",
                "deck_id", "isRemoved", orderByClause);
    }

    @Override
    public void deliverResult(HomeDecks homeDecks) {
        // A result that arrives after reset is dropped; otherwise it is cached even while stopped,
        // so onStartLoading can hand it over later.
        if (!isReset()) {
            mResults = homeDecks;
            if (isStarted()) {
                super.deliverResult(homeDecks);
            }
        }
    }

    @Override
    public HomeDecks loadInBackground() {
        Cursor cursor = null;
        HomeDecks results = null;
        try {
            cursor = FlashcardsDB.getWritableDatabase().rawQuery(mQuery, null);
            List<Deck> decks = new ArrayList<Deck>();
            Map<Long, Integer> cardCounts = new HashMap<Long, Integer>();
            // Puts the cursor before the first row so that the first moveToNext lands on row 0.
            cursor.moveToPosition(-1);
            final int cardCountColIndex = cursor.getColumnIndex(CARD_COUNT);
            final int deckIdColIndex = cursor.getColumnIndex("id");
            while (cursor.moveToNext()) {
                Deck deck = new Deck();
                deck.getModelAdapter().loadFromCursor(cursor, deck);
                decks.add(deck);
                // Because of the LEFT JOIN, a deck with no live cards still gets a row, but its
                // count column is NULL.
                final Long deckId = cursor.getLong(deckIdColIndex);
                final int cardCount = cursor.getInt(cardCountColIndex);
                cardCounts.put(deckId, cardCount);
            }
            results = new HomeDecks(decks, cardCounts);
        } catch (Exception e) {
            Logger.e("failed to fetch decks for home fragment %s", e);
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return results;
    }

    @Override
    protected void onReset() {
        super.onReset();
        // Cancels any load in flight before the cache is cleared.
        onStopLoading();
        mResults = null;
        if (mContentObserver != null) {
            mContentResolver.unregisterContentObserver(mContentObserver);
            // Uses the handle returned by addStatusChangeListener; both fields are nulled so the
            // next start registers fresh observers.
            ContentResolver.removeStatusChangeListener(mHandle);
            mHandle = null;
            mContentObserver = null;
        }
    }

    @Override
    protected void onStartLoading() {
        if (mResults != null) {
            deliverResult(mResults);
        }
        // A null observer means none is registered, so the observers are added once per
        // start-to-reset cycle rather than on every start.
        if (mContentObserver == null) {
            mContentObserver = new ContentObserver(new Handler(getContext().getMainLooper())) {
                @Override
                public void onChange(boolean selfChange) {
                    // Routes the one-argument callback to the two-argument one, so both paths end
                    // in onContentChanged.
                    this.onChange(selfChange, null);
                }

                @Override
                public void onChange(boolean selfChange, Uri uri) {
                    onContentChanged();
                }
            };
            SyncStatusObserver changeObserver = new SyncStatusObserver() {
                @Override
                public void onStatusChanged(int which) {
                    // Posts to the main looper, so onContentChanged runs on the main thread just
                    // as the content observer's handler makes it do.
                    Handler handler = new Handler(getContext().getMainLooper());
                    Runnable run = new Runnable() {
                        @Override
                        public void run() {
                            onContentChanged();
                        }
                    };
                    handler.post(run);
                }
            };
            mHandle = ContentResolver.addStatusChangeListener(ContentResolver.SYNC_OBSERVER_TYPE_ACTIVE, changeObserver);

            // With notifyForDescendants set to true, changes to any URI below the deck or card URI
            // also trigger a reload.
            mContentResolver.registerContentObserver(Deck.CONTENT_URI, true, mContentObserver);
            mContentResolver.registerContentObserver(com.pelnenix.flashcards.models.dbflow.Card.CONTENT_URI, true, mContentObserver);
        }
        // takeContentChanged reads and clears the flag that onContentChanged set while the loader
        // was stopped.
        if (takeContentChanged() || mResults == null) {
            forceLoad();
        }
    }

    @Override
    protected void onStopLoading() {
        cancelLoad();
    }
}
