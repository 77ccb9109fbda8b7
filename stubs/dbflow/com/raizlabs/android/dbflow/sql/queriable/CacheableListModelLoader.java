package com.raizlabs.android.dbflow.sql.queriable;

import android.database.Cursor;

import com.raizlabs.android.dbflow.structure.ModelAdapter;

/**
 * Stand-in for DBFlow's CacheableListModelLoader (library not served here): like
 * ListModelLoader, but rows already cached give their cached instances (see CacheableModelLoader).
 */
public class CacheableListModelLoader<T> extends ListModelLoader<T> {

    public CacheableListModelLoader(Class<T> modelClass) {
        super(modelClass);
    }

    @Override
    protected T convert(ModelAdapter<T> adapter, Cursor cursor) {
        return CacheableModelLoader.fromCache(adapter, cursor);
    }
}
