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
import com.raizlabs.android.dbflow.sql.queriable.CacheableModelLoader;
import com.raizlabs.android.dbflow.structure.provider.BaseSyncableProviderModel;

/**
 * The {@link android.support.v4.content.Loader} implementation that loads a single model
 * and reloads it when its content or sync status changes.
 *
 * @param <T> the type of the model
 */
public class SingleModelLoader<T extends BaseSyncableProviderModel> extends AsyncTaskLoader<T> {

    private final ContentResolver mContentResolver;
    private ContentObserver mContentObserver;
    private Object mHandle;
    private T mResults;
    private Class<T> mClass;
    private Where mQuery;
    private Uri mQueryUri;
    private CacheableModelLoader<T> mModelLoader;

    /**
     * Creates new instance of {@link SingleModelLoader}
     *
     * @param context    the context
     * @param modelClass the class of the model
     * @param query      the query
     */
    public SingleModelLoader(Context context, Class<T> modelClass, Where query) {
        super(context);
        // The resolver comes from DBFlow's context, not from the context passed in, so observers
        // register against the application-wide resolver.
        mContentResolver = FlowManager.getContext().getContentResolver();
        mClass = modelClass;
        mQuery = query;
        mModelLoader = new CacheableModelLoader<>(modelClass);
    }

    /**
     * Called when there is new data to deliver to the client.
     * The super class will take care of delivering it; the implementation here just adds
     * a little more logic.
     */
    @Override
    public void deliverResult(T data) {
        if (isReset()) {
            // An async query came in while the loader is reset. We don't need
            // the result.
            return;
        }
        // Cached even while stopped, so that onStartLoading can hand it out again without a new
        // query.
        mResults = data;

        if (isStarted()) {
            // If the Loader is currently started, we can immediately
            // deliver its results.
            super.deliverResult(data);
        }
    }

    @Override
    public T loadInBackground() {
        T results = mResults;
        try {
            // If the load throws, the last delivered model is returned. A failed first load
            // returns null. mResults is set only by deliverResult, so a reset clears it for good.
            results = mModelLoader.load(mQuery.toString());
        } catch (Exception e) {
            Logger.e("Failed running loading models due to %s", e);
        }
        return results;
    }

    /**
     * @return the query uri of the model class, resolved lazily from a new instance of {@link #mClass}
     */
    private Uri getQueryUri() {
        // Resolved once and then reused. If instantiation fails, it stays null and is tried again
        // on the next call. This needs an accessible no-argument constructor on the model class.
        if (mQueryUri == null) {
            try {
                final T object = mClass.newInstance();
                mQueryUri = object.getQueryUri();
            } catch (InstantiationException e) {
                Logger.e("Error instantiating model, due to : %s", e);
            } catch (IllegalAccessException e) {
                Logger.e("Error instantiating model, due to : %s", e);
            }
        }
        return mQueryUri;
    }

    /**
     * Unregister and clean cached results for observers.
     */
    @Override
    protected void onReset() {
        super.onReset();

        // Ensure the loader is stopped
        onStopLoading();

        // At this point we can release the resources associated with 'mResults'.
        mResults = null;

        // The content observer and the sync status listener are always registered together, so
        // this one check covers both.
        if (mContentObserver != null) {
            mContentResolver.unregisterContentObserver(mContentObserver);
            ContentResolver.removeStatusChangeListener(mHandle);
            mHandle = null;
            mContentObserver = null;
        }
    }

    /**
     * Register content observers and force a load if models are not available
     */
    @Override
    protected void onStartLoading() {
        if (mResults != null) {
            deliverResult(mResults);
        }

        if (mContentObserver == null) {
            mContentObserver = new ContentObserver(new Handler(getContext().getMainLooper())) { // make sure we trigger it on the main thread
                @Override
                public void onChange(boolean selfChange) {
                    // Routes both onChange overloads to the same reload path.
                    this.onChange(selfChange, null);
                }

                @Override
                public void onChange(boolean selfChange, Uri uri) {
                    onContentChanged();
                }
            };
            final SyncStatusObserver sso = new SyncStatusObserver() {
                @Override
                public void onStatusChanged(int which) {
                    // Sync status callbacks are posted to the main looper, so they reach
                    // onContentChanged on the same thread as the content observer.
                    new Handler(getContext().getMainLooper()).post(new Runnable() {
                        @Override
                        public void run() {
                            onContentChanged();
                        }
                    });
                }
            };

            // Any change in active sync state triggers a reload, whichever model is syncing.
            mHandle = ContentResolver.addStatusChangeListener(ContentResolver.SYNC_OBSERVER_TYPE_ACTIVE, sso);
            // notifyForDescendants is true, so changes to URIs below the query URI also trigger a
            // reload.
            mContentResolver.registerContentObserver(getQueryUri(), true, mContentObserver);
        }

        // Reloads if a change arrived while stopped, or if nothing is cached. A null result, from
        // a failure or no match, therefore reloads on every start.
        if (takeContentChanged() || mResults == null) {
            forceLoad();
        }
    }

    /**
     * Attempts to cancel the current load task.
     */
    @Override
    protected void onStopLoading() {
        cancelLoad();
    }
}
