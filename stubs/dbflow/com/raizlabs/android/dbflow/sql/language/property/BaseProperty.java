package com.raizlabs.android.dbflow.sql.language.property;

import com.raizlabs.android.dbflow.sql.QueryBuilder;
import com.raizlabs.android.dbflow.sql.language.Condition;

/**
 * Stand-in for DBFlow's BaseProperty (library not served here): a column of a model's table
 * and the conditions on it.
 */
public abstract class BaseProperty<T> implements IProperty {

    private final String columnName;

    /** @param table the model class whose table holds the column */
    protected BaseProperty(Class<?> table, String columnName) {
        this.columnName = columnName;
    }

    /** @return the column name as a ContentValues key */
    public String getCursorKey() {
        return columnName;
    }

    @Override
    public String getQuery() {
        return QueryBuilder.quoteIfNeeded(columnName);
    }

    public Condition eq(T value) {
        return new Condition(getQuery(), "=", value);
    }

    public Condition greaterThanOrEq(T value) {
        return new Condition(getQuery(), ">=", value);
    }

    public Condition like(String value) {
        return new Condition(getQuery(), " LIKE ", value);
    }
}
