package com.raizlabs.android.dbflow.sql.language.property;

/**
 * Stand-in for DBFlow's FloatProperty (library not served here): a column of float values.
 */
public class FloatProperty extends BaseProperty<Float> {

    public FloatProperty(Class<?> table, String columnName) {
        super(table, columnName);
    }
}
