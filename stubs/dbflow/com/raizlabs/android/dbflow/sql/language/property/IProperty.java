package com.raizlabs.android.dbflow.sql.language.property;

/**
 * Stand-in for DBFlow's IProperty (library not served here): a column or expression as written
 * in a query.
 */
public interface IProperty {

    String getQuery();
}
