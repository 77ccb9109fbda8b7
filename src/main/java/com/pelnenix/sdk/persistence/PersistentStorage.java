package com.pelnenix.sdk.persistence;

import android.content.Context;
import android.content.SharedPreferences;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;

/**
 * Key-value storage over one SharedPreferences file; objects are kept as JSON made by the given
 * Gson.
 */
public class PersistentStorage {

    private final SharedPreferences prefs;
    private final Gson gson;

    public PersistentStorage(Context context, String prefsName, Gson gson) {
        this.prefs = context.getSharedPreferences(prefsName, Context.MODE_PRIVATE);
        this.gson = gson;
    }

    public String getString(String key, String defaultValue) {
        return prefs.getString(key, defaultValue);
    }

    public void saveString(String key, String value) {
        prefs.edit().putString(key, value).apply();
    }

    /**
     * @return the stored object, or null when the key is absent or its JSON doesn't parse
     */
    public <T> T load(Class<T> type, String key) {
        String json = prefs.getString(key, null);
        if (json == null) {
            return null;
        }
        try {
            return gson.fromJson(json, type);
        } catch (JsonSyntaxException e) {
            return null;
        }
    }

    public <T> void save(T object, Class<T> type, String key) {
        prefs.edit().putString(key, gson.toJson(object, type)).apply();
    }

    public void remove(String key) {
        prefs.edit().remove(key).apply();
    }
}
