package com.raizlabs.android.dbflow.sql.language.property;

/**
 * Stand-in for DBFlow's LongProperty (library not served here): a column of long values.
 */
public class LongProperty extends BaseProperty<Long> {

    public LongProperty(Class<?> table, String columnName) {
        super(table, columnName);
    }
}
