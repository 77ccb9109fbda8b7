package com.raizlabs.android.dbflow.sql.language;

/**
 * Stand-in for DBFlow's Delete (library not served here): the DELETE head of a query.
 */
public class Delete {

    public <T> From<T> from(Class<T> table) {
        return new From<>("DELETE ", table);
    }
}
