/*
 * Works like ModelListLoader, but runs a raw SQL string and watches a list of content URIs
 * supplied by the caller instead of one model URI. Results are cached and redelivered on restart.
 * A reload is forced when any watched URI or the active sync status changes, or when nothing is
 * cached yet.
 */
package com.pelnenix.flashcards.data;

import android.content.ContentResolver;
import android.content.Context;
import android.content.SyncStatusObserver;
import android.database.ContentObserver;
import android.net.Uri;
import android.os.Handler;
import android.support.v4.content.AsyncTaskLoader;

import com.pelnenix.sdk.log.Logger;
import com.raizlabs.android.dbflow.config.FlowManager;
import com.raizlabs.android.dbflow.sql.queriable.CacheableListModelLoader;
import com.raizlabs.android.dbflow.structure.BaseModel;

import java.util.List;

public class RawQueryLoader<T extends BaseModel> extends AsyncTaskLoader<List<T>> {
    private List<T> mResults;
    private final ContentResolver mContentResolver;
    private ContentObserver mContentObserver;
    private Class<T> mClass;
    private CacheableListModelLoader<T> mModelLoader;
    private String mQuery;
    private List<Uri> mObserveUris;
    private Object mHandle;
    private Uri mQueryUri;


    /**
     * The URI list is walked in onStartLoading, so it must not be null; with an empty list, only
     * sync status changes set the content-changed flag.
     */
    public RawQueryLoader(Context context, Class<T> tClass, String query, List<Uri> contentUrisToObserve) {
        super(context);
        mContentResolver = FlowManager.getContext().getContentResolver();
        mClass = tClass;
        this.mQuery = query;
        this.mObserveUris = contentUrisToObserve;
        mModelLoader = new CacheableListModelLoader<T>(tClass);
    }

    @Override
    public void deliverResult(List<T> list) {
        if (!isReset()) {
            // Results are cached even while stopped, so onStartLoading can redeliver them, but
            // they are dropped after reset.
            mResults = list;
            if (isStarted()) {
                super.deliverResult(mResults);
            }
        }
    }

    @Override
    public List<T> loadInBackground() {
        List<T> results = null;
        try {
            // The SQL string is passed through unchanged; on any exception the error is logged and
            // the result is null.
            results = mModelLoader.load(mQuery);
        } catch (Exception e) {
            Logger.e("Failed running loading models due to %s", e);
        }
        return results;
    }

    @Override
    protected void onReset() {
        super.onReset();
        // Cancels any running load before the cache and observers are cleared.
        onStopLoading();
        mResults = null;
        if (mContentObserver != null) {
            mContentResolver.unregisterContentObserver(mContentObserver);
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
        // A null observer marks that nothing is registered, so each start-to-reset cycle registers
        // once.
        if (mContentObserver == null) {
            mContentObserver = new ContentObserver(new Handler(getContext().getMainLooper())) {
                @Override
                public void onChange(boolean selfChange) {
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
                    // Hands sync callbacks to the main looper before onContentChanged is called.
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
            // One shared observer is registered for every URI, with descendants included.
            for (Uri queryUri : mObserveUris) {
                mContentResolver.registerContentObserver(queryUri, true, mContentObserver);
            }
        }
        // takeContentChanged clears any change flagged while stopped, and that flag or an empty
        // cache forces a new load.
        if (takeContentChanged() || mResults == null) {
            forceLoad();
        }
    }

    @Override
    protected void onStopLoading() {
        cancelLoad();
    }
}
