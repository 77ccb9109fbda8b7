package com.raizlabs.android.dbflow.structure;

import android.content.ContentValues;
import android.database.Cursor;

import com.raizlabs.android.dbflow.annotation.ConflictAction;
import com.raizlabs.android.dbflow.config.FlowManager;
import com.raizlabs.android.dbflow.sql.QueryBuilder;
import com.raizlabs.android.dbflow.sql.language.ConditionGroup;
import com.raizlabs.android.dbflow.sql.language.SQLite;
import com.raizlabs.android.dbflow.sql.language.property.BaseProperty;
import com.raizlabs.android.dbflow.sql.language.property.IProperty;
import com.raizlabs.android.dbflow.sql.queriable.ListModelLoader;
import com.raizlabs.android.dbflow.sql.queriable.SingleModelLoader;
import com.raizlabs.android.dbflow.structure.database.DatabaseStatement;
import com.raizlabs.android.dbflow.structure.database.DatabaseWrapper;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Stand-in for DBFlow's ModelAdapter (library not served here): base of the app's table adapters
 * (Card_Adapter, Deck_Adapter), which say how a model maps to its row; this class does the writes
 * with them on the model's database.
 */
public abstract class ModelAdapter<T> {

    private ModelCache<T> modelCache;
    private SingleModelLoader<T> singleModelLoader;
    private ListModelLoader<T> listModelLoader;

    public abstract Class<T> getModelClass();

    public abstract String getTableName();

    public abstract void updateAutoIncrement(T model, Number id);

    public abstract Number getAutoIncrementingId(T model);

    public abstract String getAutoIncrementingColumnName();

    public abstract IProperty[] getAllColumnProperties();

    /** Every column but the auto-increment id. */
    public abstract void bindToInsertValues(ContentValues values, T model);

    public abstract void bindToContentValues(ContentValues values, T model);

    /** Binds the columns of getInsertStatementQuery from index start + 1. */
    public abstract void bindToInsertStatement(DatabaseStatement statement, T model, int start);

    public abstract void bindToStatement(DatabaseStatement statement, T model);

    public abstract String getInsertStatementQuery();

    public abstract String getCompiledStatementQuery();

    public abstract String getCreationQuery();

    public abstract void loadFromCursor(Cursor cursor, T model);

    public abstract boolean exists(T model, DatabaseWrapper wrapper);

    public abstract ConditionGroup getPrimaryConditionClause(T model);

    public abstract T newInstance();

    public abstract BaseProperty getProperty(String columnName);

    public SingleModelLoader<T> createSingleModelLoader() {
        return new SingleModelLoader<>(getModelClass());
    }

    public ListModelLoader<T> createListModelLoader() {
        return new ListModelLoader<>(getModelClass());
    }

    public synchronized SingleModelLoader<T> getSingleModelLoader() {
        if (singleModelLoader == null) {
            singleModelLoader = createSingleModelLoader();
        }
        return singleModelLoader;
    }

    public synchronized ListModelLoader<T> getListModelLoader() {
        if (listModelLoader == null) {
            listModelLoader = createListModelLoader();
        }
        return listModelLoader;
    }

    public boolean cachingEnabled() {
        return false;
    }

    public Object[] getCachingColumnValuesFromModel(Object[] inValues, T model) {
        inValues[0] = getAutoIncrementingId(model);
        return inValues;
    }

    public Object[] getCachingColumnValuesFromCursor(Object[] inValues, Cursor cursor) {
        inValues[0] = cursor.getLong(cursor.getColumnIndex(getAutoIncrementingColumnName()));
        return inValues;
    }

    public String[] createCachingColumns() {
        return new String[]{QueryBuilder.quoteIfNeeded(getAutoIncrementingColumnName())};
    }

    public int getCacheSize() {
        return 25;
    }

    /** Reloads the related models of a cached model from its row; no relationships by default. */
    public void reloadRelationships(T model, Cursor cursor) {
    }

    public synchronized ModelCache<T> getModelCache() {
        if (modelCache == null) {
            modelCache = new ModelCache<>(getCacheSize());
        }
        return modelCache;
    }

    public Object getCachingId(T model) {
        return cachingId(getCachingColumnValuesFromModel(new Object[createCachingColumns().length], model));
    }

    public Object getCachingIdFromCursor(Cursor cursor) {
        return cachingId(getCachingColumnValuesFromCursor(new Object[createCachingColumns().length], cursor));
    }

    private static Object cachingId(Object[] values) {
        return values.length == 1 ? values[0] : Arrays.asList(values);
    }

    /** NONE: the table's own ON CONFLICT clause decides. */
    public ConflictAction getInsertOnConflictAction() {
        return ConflictAction.NONE;
    }

    public ConflictAction getUpdateOnConflictAction() {
        return ConflictAction.NONE;
    }

    /** Updates the row when it exists, else inserts it. */
    public void save(T model) {
        // Unlike DBFlow, whose save, insert, update and delete notify registered model-change
        // listeners, none of the writes in this stub sends any change notification.
        if (exists(model, getDatabase())) {
            update(model);
        } else {
            insert(model);
        }
    }

    /** Inserts the row and gives the model its new auto-increment id (unchanged if the row was dropped). */
    public void insert(T model) {
        DatabaseStatement statement = getDatabase().compileStatement(getInsertStatementQuery());
        try {
            bindToInsertStatement(statement, model, 0);
            long id = statement.executeInsert();
            if (id > 0) {
                updateAutoIncrement(model, id);
            }
        } finally {
            statement.close();
        }
    }

    public void update(T model) {
        ContentValues values = new ContentValues();
        bindToContentValues(values, model);
        StringBuilder where = new StringBuilder();
        List<String> args = new ArrayList<>();
        getPrimaryConditionClause(model).appendConditionToQuery(where, args);
        getDatabase().updateWithOnConflict(getTableName(), values, where.toString(), args.toArray(new String[0]),
                ConflictAction.getSQLiteDatabaseAlgorithmInt(getUpdateOnConflictAction()));
    }

    /** Deletes the row; the model's id goes back to 0, so a later save inserts it anew. */
    public void delete(T model) {
        SQLite.delete().from(getModelClass()).where(getPrimaryConditionClause(model)).execute();
        updateAutoIncrement(model, 0);
    }

    private DatabaseWrapper getDatabase() {
        return FlowManager.getDatabaseForTable(getModelClass()).getWritableDatabase();
    }
}
