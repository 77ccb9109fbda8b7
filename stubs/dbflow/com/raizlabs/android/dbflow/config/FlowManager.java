package com.raizlabs.android.dbflow.config;

import android.content.Context;

import com.raizlabs.android.dbflow.structure.ModelAdapter;

/**
 * Stand-in for DBFlow's FlowManager (library not served here): where the app's context and
 * registered databases are found. The app calls init(context), then register(its DatabaseHolder),
 * at start; init closes and forgets whatever was registered before.
 */
public class FlowManager {

    private static volatile Context context;
    private static volatile DatabaseHolder databaseHolder;

    public static synchronized void init(Context context) {
        if (databaseHolder != null) {
            databaseHolder.close();
            databaseHolder = null;
        }
        FlowManager.context = context.getApplicationContext();
    }

    public static void register(DatabaseHolder holder) {
        databaseHolder = holder;
    }

    public static Context getContext() {
        if (context == null) {
            throw new IllegalStateException("FlowManager.init(Context) has not been called");
        }
        return context;
    }

    public static DatabaseDefinition getDatabase(String databaseName) {
        DatabaseDefinition database = getHolder().getDatabase(databaseName);
        if (database == null) {
            // A database that is not registered raises IllegalArgumentException in this stub,
            // unlike DBFlow, which throws its InvalidDBConfiguration.
            throw new IllegalArgumentException("No database registered as " + databaseName);
        }
        return database;
    }

    public static DatabaseDefinition getDatabaseForTable(Class<?> table) {
        DatabaseDefinition database = getHolder().getDatabaseForTable(table);
        if (database == null) {
            // A class with no registered table also gives IllegalArgumentException here, where
            // DBFlow throws InvalidDBConfiguration.
            throw new IllegalArgumentException("No table registered for " + table);
        }
        return database;
    }

    public static <T> ModelAdapter<T> getModelAdapter(Class<T> table) {
        return getDatabaseForTable(table).getModelAdapterForTable(table);
    }

    public static Class<?> getTableClassForName(String databaseName, String tableName) {
        Class<?> table = getDatabase(databaseName).getModelClassForName(tableName);
        if (table == null) {
            throw new IllegalArgumentException("No table " + tableName + " in " + databaseName);
        }
        return table;
    }

    public static String getTableName(Class<?> table) {
        return getModelAdapter(table).getTableName();
    }

    private static DatabaseHolder getHolder() {
        if (databaseHolder == null) {
            throw new IllegalStateException("No DatabaseHolder registered with FlowManager");
        }
        return databaseHolder;
    }
}
