package com.raizlabs.android.dbflow.sql.language;

/**
 * Stand-in for DBFlow's From (library not served here): a SELECT or DELETE on one model's table.
 */
public class From<T> {

    final String head;
    final Class<T> table;

    From(String head, Class<T> table) {
        this.head = head;
        this.table = table;
    }

    public Where<T> where(SQLCondition... conditions) {
        return new Where<>(this, conditions);
    }

    /** Runs the statement on the whole table; the app empties tables with SQLite.delete() this way. */
    public void query() {
        where().execute();
    }
}
