package com.raizlabs.android.dbflow.sql.language.property;

/**
 * Stand-in for DBFlow's Property (library not served here): a column of any type.
 */
public class Property<T> extends BaseProperty<T> {

    public Property(Class<?> table, String columnName) {
        super(table, columnName);
    }
}
