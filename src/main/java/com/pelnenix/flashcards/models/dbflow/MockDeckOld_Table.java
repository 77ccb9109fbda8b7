/*
 * Gives the _id column of MockDeckOld as a typed property and resolves column names to it, for
 * MockDeckOld_Adapter and the content-provider layer.
 */
package com.pelnenix.flashcards.models.dbflow;

import com.raizlabs.android.dbflow.runtime.BaseContentProvider;
import com.raizlabs.android.dbflow.sql.QueryBuilder;
import com.raizlabs.android.dbflow.sql.language.property.BaseProperty;
import com.raizlabs.android.dbflow.sql.language.property.IProperty;
import com.raizlabs.android.dbflow.sql.language.property.LongProperty;

public final class MockDeckOld_Table {
    public static final BaseContentProvider.PropertyConverter PROPERTY_CONVERTER = new BaseContentProvider.PropertyConverter() {
        @Override
        public IProperty fromName(String fqName) {
            return getProperty(fqName);
        }
    };

    public static final LongProperty _id = new LongProperty(MockDeckOld.class, "_id");

    public static final IProperty[] getAllColumnProperties() {
        return new IProperty[]{_id};
    }

    public static BaseProperty getProperty(String columnName) {
        // Quoting first lets both _id and `_id` match; any other name throws
        // IllegalArgumentException.
        columnName = QueryBuilder.quoteIfNeeded(columnName);
        switch (columnName) {
            case "`_id`":
                return _id;
            default:
                throw new IllegalArgumentException("Invalid column name passed. Ensure you are calling the correct table's column");
        }
    }
}
