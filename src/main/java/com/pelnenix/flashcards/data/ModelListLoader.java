/*
 * Runs a DBFlow Where query off the main thread, loads the rows as models of the given class, and
 * caches the list so a restart can redeliver it. Changes are detected by one content observer on
 * the model's query URI and by an active-sync status listener. Both lead to onContentChanged on
 * the main thread. onReset cancels any load, drops the cache and removes both listeners.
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
import com.raizlabs.android.dbflow.sql.language.Where;
import com.raizlabs.android.dbflow.sql.queriable.CacheableListModelLoader;
import com.raizlabs.android.dbflow.structure.provider.BaseSyncableProviderModel;

import java.util.List;

/**
 * Loads a list of models of the specified type and reloads it when their content changes.
 */
public class ModelListLoader<T extends BaseSyncableProviderModel> extends AsyncTaskLoader<List<T>> {
    private List<T> mResults;
    private final ContentResolver mContentResolver;
    private ContentObserver mContentObserver;
    private Class<T> mClass;
    private CacheableListModelLoader<T> mModelLoader;
    private Where mQuery;
    private Object mHandle;
    private Uri mQueryUri;

    public ModelListLoader(Context context, Class<T> tClass, Where query) {
        super(context);
        // The resolver comes from DBFlow's FlowManager context, not from the context passed in.
        mContentResolver = FlowManager.getContext().getContentResolver();
        mClass = tClass;
        this.mQuery = query;
        // One model loader is built here and reused for every reload.
        mModelLoader = new CacheableListModelLoader<T>(tClass);
    }

    @Override
    public void deliverResult(List<T> list) {
        if (!isReset()) {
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
            // The Where is turned into SQL text on each load; on any exception the error is logged
            // and the result is null.
            results = mModelLoader.load(mQuery.toString());
        } catch (Exception e) {
            Logger.e("Failed running loading models due to %s", e);
        }
        return results;
    }

    /**
     * Builds the URI lazily by creating an instance through the no-argument constructor and asking
     * it for its query URI, then keeps it in mQueryUri. If instantiation fails, the error is
     * logged, null is returned, and the next call tries again.
     */
    private Uri getQueryUri() {
        if (mQueryUri == null) {
            try {
                mQueryUri = mClass.newInstance().getQueryUri();
            } catch (InstantiationException e) {
                Logger.e("Error instantiating model, due to : %s", e);
            } catch (IllegalAccessException e) {
                Logger.e("Error instantiating model, due to : %s", e);
            }
        }
        return mQueryUri;
    }

    @Override
    protected void onReset() {
        super.onReset();
        onStopLoading();
        // The cache is cleared after the load is cancelled, so a fresh start forces a new query.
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
        // The observers are registered once until reset; a non-null mContentObserver marks them as
        // live.
        if (mContentObserver == null) {
            mContentObserver = new ContentObserver(new Handler(getContext().getMainLooper())) {
                @Override
                public void onChange(boolean selfChange) {
                    // Forwards to the two-argument form, so both callback paths call
                    // onContentChanged.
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
                    // Sync status callbacks are posted to the main looper before onContentChanged
                    // is called.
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

            // notifyForDescendants is true, so changes under the query URI also trigger a reload.
            mContentResolver.registerContentObserver(getQueryUri(), true, mContentObserver);
        }
        // Reloads when a change was flagged while stopped, or when nothing is cached yet.
        if (takeContentChanged() || mResults == null) {
            forceLoad();
        }
    }

    @Override
    protected void onStopLoading() {
        cancelLoad();
    }
}
