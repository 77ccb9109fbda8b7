package com.raizlabs.android.dbflow.sql.language;

import java.util.List;

/**
 * Stand-in for DBFlow's SQLCondition (library not served here): a piece of a WHERE clause.
 */
public interface SQLCondition {

    /**
     * Appends this condition to the query. With an args list each value is written as ? and
     * added to args, in order; with null args the values are written inline as SQL literals.
     */
    void appendConditionToQuery(StringBuilder query, List<String> args);
}
