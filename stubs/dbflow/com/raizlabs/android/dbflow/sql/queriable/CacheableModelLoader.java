package com.raizlabs.android.dbflow.sql.queriable;

import android.database.Cursor;

import com.raizlabs.android.dbflow.structure.ModelAdapter;

/**
 * Stand-in for DBFlow's CacheableModelLoader (library not served here): like SingleModelLoader,
 * but a row whose model is already in the adapter's cache gives that same instance (only its
 * relationships reloaded); a new one is loaded and cached.
 */
public class CacheableModelLoader<T> extends SingleModelLoader<T> {

    public CacheableModelLoader(Class<T> modelClass) {
        super(modelClass);
    }

    @Override
    protected T convert(ModelAdapter<T> adapter, Cursor cursor) {
        return fromCache(adapter, cursor);
    }

    static <T> T fromCache(ModelAdapter<T> adapter, Cursor cursor) {
        Object id = adapter.getCachingIdFromCursor(cursor);
        T model = adapter.getModelCache().get(id);
        if (model != null) {
            adapter.reloadRelationships(model, cursor);
        } else {
            model = adapter.newInstance();
            adapter.loadFromCursor(cursor, model);
            adapter.getModelCache().addModel(id, model);
        }
        return model;
    }
}
