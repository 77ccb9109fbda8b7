package com.raizlabs.android.dbflow.sql;

/**
 * Stand-in for DBFlow's QueryBuilder (library not served here): only the identifier quoting the
 * app uses.
 */
public class QueryBuilder {

    /** @return the name in backticks, unchanged if it already has them */
    public static String quoteIfNeeded(String name) {
        return name.startsWith("`") && name.endsWith("`") && name.length() > 1 ? name : "`" + name + "`";
    }
}
