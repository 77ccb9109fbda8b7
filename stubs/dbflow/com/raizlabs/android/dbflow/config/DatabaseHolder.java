package com.raizlabs.android.dbflow.config;

import com.raizlabs.android.dbflow.converter.TypeConverter;

import java.util.HashMap;
import java.util.Map;

/**
 * Stand-in for DBFlow's DatabaseHolder (library not served here): the app's databases and the
 * type converters its adapters use. The app subclasses it to declare them and hands it to
 * FlowManager.register.
 */
public class DatabaseHolder {

    private final Map<Class<?>, TypeConverter> typeConverters = new HashMap<>();
    private final Map<String, DatabaseDefinition> databases = new HashMap<>();

    public TypeConverter getTypeConverterForClass(Class<?> type) {
        return typeConverters.get(type);
    }

    protected void putTypeConverter(Class<?> type, TypeConverter converter) {
        typeConverters.put(type, converter);
    }

    protected void putDatabase(DatabaseDefinition database) {
        databases.put(database.name, database);
    }

    DatabaseDefinition getDatabase(String name) {
        return databases.get(name);
    }

    DatabaseDefinition getDatabaseForTable(Class<?> table) {
        for (DatabaseDefinition database : databases.values()) {
            if (database.getModelAdapterForTable(table) != null) {
                return database;
            }
        }
        return null;
    }

    void close() {
        for (DatabaseDefinition database : databases.values()) {
            database.close();
        }
    }
}
