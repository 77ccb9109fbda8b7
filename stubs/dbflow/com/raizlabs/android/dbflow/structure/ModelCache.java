package com.raizlabs.android.dbflow.structure;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Stand-in for DBFlow's model cache (library not served here): the loaded models of one table by
 * caching id, dropping the least recently used beyond its size. Shared by loader and DAO threads.
 */
public class ModelCache<T> {

    private final Map<Object, T> models;

    public ModelCache(final int size) {
        models = new LinkedHashMap<Object, T>(16, 0.75f, true) {
            @Override
            protected boolean removeEldestEntry(Map.Entry<Object, T> eldest) {
                return size() > size;
            }
        };
    }

    public synchronized void addModel(Object id, T model) {
        models.put(id, model);
    }

    public synchronized void removeModel(Object id) {
        models.remove(id);
    }

    public synchronized T get(Object id) {
        return models.get(id);
    }
}
