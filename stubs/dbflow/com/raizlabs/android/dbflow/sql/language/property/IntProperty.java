package com.raizlabs.android.dbflow.sql.language.property;

/**
 * Stand-in for DBFlow's IntProperty (library not served here): a column of int values.
 */
public class IntProperty extends BaseProperty<Integer> {

    public IntProperty(Class<?> table, String columnName) {
        super(table, columnName);
    }
}
