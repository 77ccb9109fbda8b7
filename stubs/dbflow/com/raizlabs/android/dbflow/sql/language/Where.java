package com.raizlabs.android.dbflow.sql.language;

import android.database.Cursor;

import com.raizlabs.android.dbflow.config.FlowManager;
import com.raizlabs.android.dbflow.sql.language.property.IProperty;
import com.raizlabs.android.dbflow.structure.database.DatabaseStatement;
import com.raizlabs.android.dbflow.structure.database.DatabaseWrapper;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for DBFlow's Where (library not served here): the conditions and order of a query on
 * one model's table. Run here, values are bound as parameters; toString() gives the same query
 * with the values written inline, ready for a raw query.
 */
public class Where<T> {

    private final From<T> from;
    private final ConditionGroup conditions = ConditionGroup.clause();
    private final StringBuilder orderBy = new StringBuilder();

    Where(From<T> from, SQLCondition[] conditions) {
        this.from = from;
        for (SQLCondition condition : conditions) {
            and(condition);
        }
    }

    public Where<T> and(SQLCondition condition) {
        conditions.and(condition);
        return this;
    }

    public Where<T> orderBy(IProperty property, boolean ascending) {
        orderBy.append(orderBy.length() == 0 ? " ORDER BY " : ",").append(property.getQuery())
               .append(ascending ? " ASC" : " DESC");
        return this;
    }

    /** @return the matching models, an empty list when none match */
    public List<T> queryList() {
        List<String> args = new ArrayList<>();
        String query = getQuery(from.head, args);
        return FlowManager.getModelAdapter(from.table).getListModelLoader().load(query, toArray(args));
    }

    /** @return the first matching model, or null */
    public T querySingle() {
        List<String> args = new ArrayList<>();
        String query = getQuery(from.head, args);
        return FlowManager.getModelAdapter(from.table).getSingleModelLoader().load(query, toArray(args));
    }

    /** @return the number of matching rows */
    public long count(DatabaseWrapper database) {
        List<String> args = new ArrayList<>();
        Cursor cursor = database.rawQuery(getQuery("SELECT COUNT(*) ", args), toArray(args));
        try {
            return cursor.moveToFirst() ? cursor.getLong(0) : 0;
        } finally {
            cursor.close();
        }
    }

    /** Runs a statement that returns no rows (the app's DELETEs). */
    public void execute() {
        List<String> args = new ArrayList<>();
        DatabaseStatement statement = FlowManager.getDatabaseForTable(from.table).getWritableDatabase()
                                                 .compileStatement(getQuery(from.head, args));
        try {
            statement.bindAllArgs(toArray(args));
            statement.executeUpdateDelete();
        } finally {
            statement.close();
        }
    }

    @Override
    public String toString() {
        return getQuery(from.head, null);
    }

    private String getQuery(String head, List<String> args) {
        StringBuilder query = new StringBuilder(head).append("FROM ").append(FlowManager.getTableName(from.table));
        if (!conditions.isEmpty()) {
            query.append(" WHERE ");
            conditions.appendJoined(query, args);
        }
        return query.append(orderBy).toString();
    }

    private static String[] toArray(List<String> args) {
        return args.toArray(new String[0]);
    }
}
