package com.raizlabs.android.dbflow.sql.language;

import android.database.DatabaseUtils;

import java.util.Date;
import java.util.List;

/**
 * Stand-in for DBFlow's Condition (library not served here): one column compared to one value.
 * Booleans are 1/0, dates their epoch milliseconds, strings quoted literals when written inline.
 */
public class Condition implements SQLCondition {

    private final String column;
    private final String operation;
    private final Object value;

    public Condition(String column, String operation, Object value) {
        this.column = column;
        this.operation = operation;
        this.value = value;
    }

    @Override
    public void appendConditionToQuery(StringBuilder query, List<String> args) {
        query.append(column).append(operation);
        if (args != null) {
            query.append('?');
            args.add(toText(value));
        } else {
            query.append(value instanceof String ? DatabaseUtils.sqlEscapeString((String) value) : toText(value));
        }
    }

    private static String toText(Object value) {
        if (value instanceof Boolean) {
            return (Boolean) value ? "1" : "0";
        }
        if (value instanceof Date) {
            return String.valueOf(((Date) value).getTime());
        }
        return String.valueOf(value);
    }
}
