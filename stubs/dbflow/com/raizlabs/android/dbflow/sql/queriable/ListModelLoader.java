package com.raizlabs.android.dbflow.sql.queriable;

import android.database.Cursor;

import com.raizlabs.android.dbflow.config.FlowManager;
import com.raizlabs.android.dbflow.structure.ModelAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for DBFlow's ListModelLoader (library not served here): runs a query on the model's
 * database and turns every row into a new model.
 */
public class ListModelLoader<T> {

    protected final Class<T> modelClass;

    public ListModelLoader(Class<T> modelClass) {
        this.modelClass = modelClass;
    }

    /** @return the models in row order, never null */
    public List<T> load(String query) {
        return load(query, null);
    }

    public List<T> load(String query, String[] args) {
        ModelAdapter<T> adapter = FlowManager.getModelAdapter(modelClass);
        Cursor cursor = FlowManager.getDatabaseForTable(modelClass).getWritableDatabase().rawQuery(query, args);
        try {
            List<T> models = new ArrayList<>(cursor.getCount());
            while (cursor.moveToNext()) {
                models.add(convert(adapter, cursor));
            }
            return models;
        } finally {
            cursor.close();
        }
    }

    protected T convert(ModelAdapter<T> adapter, Cursor cursor) {
        T model = adapter.newInstance();
        adapter.loadFromCursor(cursor, model);
        return model;
    }
}
