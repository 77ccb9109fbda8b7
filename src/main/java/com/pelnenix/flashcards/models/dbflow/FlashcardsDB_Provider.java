/*
 * Exposes the Cards and Decks tables through an Android content provider. A static UriMatcher maps
 * the Cards and Decks paths of the authority to codes. Each operation switches on that code, runs
 * SQL against the writable database found under FlashcardsDB.NAME, and notifies the content
 * resolver so observers of the URI can requery. Inserts and updates take their conflict rule from
 * the table's ModelAdapter, so provider writes and model writes resolve clashes the same way. Only
 * the two whole-table paths are registered, so a URI with an appended row id does not match.
 */
package com.pelnenix.flashcards.models.dbflow;

import android.content.ContentUris;
import android.content.ContentValues;
import android.content.UriMatcher;
import android.database.Cursor;
import android.net.Uri;

import com.raizlabs.android.dbflow.annotation.ConflictAction;
import com.raizlabs.android.dbflow.config.FlowManager;
import com.raizlabs.android.dbflow.runtime.BaseContentProvider;
import com.raizlabs.android.dbflow.structure.ModelAdapter;

public final class FlashcardsDB_Provider extends BaseContentProvider {

    /**
     * Kept equal to FlashcardsDB.AUTHORITY; a URI with any other authority falls through to the
     * NO_MATCH default of each switch.
     */
    private static final String AUTHORITY = "com.pelnenix.flashcards.provider";

    private static final int Card_CONTENT_URI = 0;

    private static final int Deck_CONTENT_URI = 1;

    /**
     * With NO_MATCH, match() returns -1 for unregistered URIs, which lands in the default branch
     * of each switch.
     */
    private static final UriMatcher MATCHER = new UriMatcher(UriMatcher.NO_MATCH);

    static {

        MATCHER.addURI(AUTHORITY, "Cards", Card_CONTENT_URI);

        MATCHER.addURI(AUTHORITY, "Decks", Deck_CONTENT_URI);

    }

    /**
     * Lets the base provider open the same database that FlashcardsDB.getWritableDatabase uses.
     */
    public final String getDatabaseName() {
        return FlashcardsDB.NAME;
    }

    /**
     * Both types use the dir form because only whole-table URIs are registered; an unknown URI
     * throws instead of returning null.
     */
    public final String getType(Uri uri) {
        String type = null;
        switch (MATCHER.match(uri)) {

            case Card_CONTENT_URI:
                type = "vnd.android.cursor.dir/Cards";
                break;

            case Deck_CONTENT_URI:
                type = "vnd.android.cursor.dir/Decks";
                break;

            default:
                throw new IllegalArgumentException("Unknown URI" + uri);
        }
        return type;
    }

    /**
     * Passes projection, selection, arguments and sort order straight to SQLite with no GROUP BY
     * or HAVING. An unknown URI leaves cursor null, so null is returned rather than an exception
     * being thrown.
     */
    public final Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        Cursor cursor = null;
        switch (MATCHER.match(uri)) {

            case Card_CONTENT_URI:
                cursor = FlowManager.getDatabase(FlashcardsDB.NAME).getWritableDatabase().query("Cards", projection, selection, selectionArgs, null, null, sortOrder);
                break;

            case Deck_CONTENT_URI:
                cursor = FlowManager.getDatabase(FlashcardsDB.NAME).getWritableDatabase().query("Decks", projection, selection, selectionArgs, null, null, sortOrder);
                break;
        }
        if(cursor != null) {
            // Ties the cursor to this URI so that a later notifyChange from insert, update or
            // delete tells its observers to requery.
            cursor.setNotificationUri(getContext().getContentResolver(), uri);
        }
        return cursor;
    }

    public final Uri insert(Uri uri, ContentValues contentValues) {

        Uri retUri = null;
        switch (MATCHER.match(uri)) {

            case Card_CONTENT_URI:
                ModelAdapter adapterCard = (ModelAdapter)FlowManager.getModelAdapter(FlowManager.getTableClassForName(FlashcardsDB.NAME, "Cards"));
                // The Card adapter's insert conflict action is turned into the matching
                // SQLiteDatabase CONFLICT_* constant. insertWithOnConflict returns the new row id,
                // or -1 when the row was not inserted, so the result is e.g. .../Cards/42 or
                // .../Cards/-1.
                long id = FlowManager.getDatabase(FlashcardsDB.NAME).getWritableDatabase().insertWithOnConflict("Cards", null, contentValues, ConflictAction.getSQLiteDatabaseAlgorithmInt(adapterCard.getInsertOnConflictAction()));
                // Observers are notified even when the insert returned -1.
                getContext().getContentResolver().notifyChange(uri, null);
                retUri = ContentUris.withAppendedId(uri, id);
                break;

            case Deck_CONTENT_URI:
                ModelAdapter adapterDeck = (ModelAdapter)FlowManager.getModelAdapter(FlowManager.getTableClassForName(FlashcardsDB.NAME, "Decks"));
                long id2 = FlowManager.getDatabase(FlashcardsDB.NAME).getWritableDatabase().insertWithOnConflict("Decks", null, contentValues, ConflictAction.getSQLiteDatabaseAlgorithmInt(adapterDeck.getInsertOnConflictAction()));
                getContext().getContentResolver().notifyChange(uri, null);
                retUri = ContentUris.withAppendedId(uri, id2);
                break;

            default:
                // Unlike getType and delete, an unknown URI here throws IllegalStateException, so
                // a caller that catches only one of the two types misses the other.
                throw new IllegalStateException("Unknown Uri" + uri);
        }

        return retUri;
    }

    /**
     * Inserts a single ContentValues per call and returns 1 when a positive row id came back,
     * otherwise 0.
     */
    protected final int bulkInsert(Uri uri, ContentValues contentValues) {

        boolean val = false;
        switch (MATCHER.match(uri)) {

            case Card_CONTENT_URI:
                ModelAdapter adapterCard = (ModelAdapter)FlowManager.getModelAdapter(FlowManager.getTableClassForName(FlashcardsDB.NAME, "Cards"));
                long id = FlowManager.getDatabase(FlashcardsDB.NAME).getWritableDatabase().insertWithOnConflict("Cards", null, contentValues, ConflictAction.getSQLiteDatabaseAlgorithmInt(adapterCard.getInsertOnConflictAction()));
                getContext().getContentResolver().notifyChange(uri, null);
                // A refused insert returns -1 and so counts as 0; only a row id above 0 counts as
                // a success.
                val = id > 0;
                break;

            case Deck_CONTENT_URI:
                ModelAdapter adapterDeck = (ModelAdapter)FlowManager.getModelAdapter(FlowManager.getTableClassForName(FlashcardsDB.NAME, "Decks"));
                long id2 = FlowManager.getDatabase(FlashcardsDB.NAME).getWritableDatabase().insertWithOnConflict("Decks", null, contentValues, ConflictAction.getSQLiteDatabaseAlgorithmInt(adapterDeck.getInsertOnConflictAction()));
                getContext().getContentResolver().notifyChange(uri, null);
                val = id2 > 0;
                break;

            default:
                throw new IllegalStateException("Unknown Uri" + uri);
        }
        return val ? 1 : 0;
    }

    public final int delete(Uri uri, String selection, String[] selectionArgs) {
        // Holds the count of rows removed that SQLite's delete reports.
        long rowsUpdated = 0;
        switch (MATCHER.match(uri)) {

            case Card_CONTENT_URI:
                rowsUpdated = FlowManager.getDatabase(FlashcardsDB.NAME).getWritableDatabase().delete("Cards", selection, selectionArgs);
                // Notifies only when something was removed, so observers do not requery after a
                // delete that matched nothing.
                if(rowsUpdated > 0) getContext().getContentResolver().notifyChange(uri, null);
                break;

            case Deck_CONTENT_URI:
                rowsUpdated = FlowManager.getDatabase(FlashcardsDB.NAME).getWritableDatabase().delete("Decks", selection, selectionArgs);
                if(rowsUpdated > 0) getContext().getContentResolver().notifyChange(uri, null);
                break;

            default:
                throw new IllegalArgumentException("Unknown URI" + uri);
        }
        return (int) rowsUpdated;
    }

    /**
     * Updates the rows matched by selection using the adapter's update conflict action. Under
     * SQLite's rules a null selection updates every row in the table.
     */
    public int update(Uri uri, ContentValues contentValues, String selection, String[] selectionArgs) {
        long rowsUpdated = 0;
        switch (MATCHER.match(uri)) {

            case Card_CONTENT_URI:
                ModelAdapter adapterCard = (ModelAdapter)FlowManager.getModelAdapter(FlowManager.getTableClassForName(FlashcardsDB.NAME, "Cards"));
                rowsUpdated = FlowManager.getDatabase(FlashcardsDB.NAME).getWritableDatabase().updateWithOnConflict("Cards", contentValues, selection, selectionArgs, ConflictAction.getSQLiteDatabaseAlgorithmInt(adapterCard.getUpdateOnConflictAction()));
                // As in delete, observers hear about the change only when at least one row was
                // updated.
                if(rowsUpdated > 0) getContext().getContentResolver().notifyChange(uri, null);
                break;

            case Deck_CONTENT_URI:
                ModelAdapter adapterDeck = (ModelAdapter)FlowManager.getModelAdapter(FlowManager.getTableClassForName(FlashcardsDB.NAME, "Decks"));
                rowsUpdated = FlowManager.getDatabase(FlashcardsDB.NAME).getWritableDatabase().updateWithOnConflict("Decks", contentValues, selection, selectionArgs, ConflictAction.getSQLiteDatabaseAlgorithmInt(adapterDeck.getUpdateOnConflictAction()));
                if(rowsUpdated > 0) getContext().getContentResolver().notifyChange(uri, null);
                break;

            default:
                throw new IllegalStateException("Unknown Uri" + uri);
        }
        return (int) rowsUpdated;
    }

}
