package com.raizlabs.android.dbflow.runtime;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.net.Uri;

import com.raizlabs.android.dbflow.config.FlowManager;
import com.raizlabs.android.dbflow.sql.language.property.IProperty;

/**
 * Stand-in for DBFlow's BaseContentProvider (library not served here): base of the app's
 * FlashcardsDB_Provider, which serves the tables of one registered database. The database opens on
 * the first request, not at creation.
 */
public abstract class BaseContentProvider extends ContentProvider {

    /** Turns a column name from a request into the table's property. */
    public interface PropertyConverter {
        IProperty fromName(String name);
    }

    protected abstract String getDatabaseName();

    /** Inserts one row; @return 1 when it was stored, else 0. */
    protected abstract int bulkInsert(Uri uri, ContentValues values);

    @Override
    public boolean onCreate() {
        return true;
    }

    /** Inserts every row in one transaction; @return how many were stored. */
    @Override
    public int bulkInsert(final Uri uri, final ContentValues[] values) {
        final int[] count = {0};
        TransactionManager.transact(FlowManager.getDatabase(getDatabaseName()).getWritableDatabase(), new Runnable() {
            @Override
            public void run() {
                for (ContentValues row : values) {
                    count[0] += bulkInsert(uri, row);
                }
            }
        });
        return count[0];
    }
}
