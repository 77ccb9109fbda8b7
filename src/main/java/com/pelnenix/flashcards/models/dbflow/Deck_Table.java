/*
 * Holds one typed property object per column of the Deck model, so queries can name columns with
 * types instead of raw strings. getAllColumnProperties lists every column in a fixed order.
 * getProperty maps a column name back to its property after backtick-quoting it, and
 * PROPERTY_CONVERTER hands that same lookup to the content-provider layer. The properties are
 * static singletons, so every caller shares one instance per column.
 */
package com.pelnenix.flashcards.models.dbflow;

import com.raizlabs.android.dbflow.runtime.BaseContentProvider;
import com.raizlabs.android.dbflow.sql.QueryBuilder;
import com.raizlabs.android.dbflow.sql.language.property.BaseProperty;
import com.raizlabs.android.dbflow.sql.language.property.FloatProperty;
import com.raizlabs.android.dbflow.sql.language.property.IProperty;
import com.raizlabs.android.dbflow.sql.language.property.LongProperty;
import com.raizlabs.android.dbflow.sql.language.property.Property;

import java.util.Date;

public final class Deck_Table {
    /**
     * Lets BaseContentProvider turn a column name into its property by delegating to getProperty,
     * so an unknown name throws rather than yielding null.
     */
    public static final BaseContentProvider.PropertyConverter PROPERTY_CONVERTER = new BaseContentProvider.PropertyConverter() {
        @Override
        public IProperty fromName(String fqName) {
            return getProperty(fqName);
        }
    };

    /**
     * Numeric columns use the specialised LongProperty and FloatProperty types; the others use the
     * generic Property typed with the Java value the column holds.
     */
    public static final LongProperty id = new LongProperty(Deck.class, "id");

    public static final Property<String> localDeckId = new Property<String>(Deck.class, "localDeckId");

    public static final Property<Boolean> isModified = new Property<Boolean>(Deck.class, "isModified");

    public static final Property<Boolean> isRemoved = new Property<Boolean>(Deck.class, "isRemoved");

    public static final Property<Boolean> isActive = new Property<Boolean>(Deck.class, "isActive");

    public static final Property<Boolean> isPublic = new Property<Boolean>(Deck.class, "isPublic");

    public static final Property<Date> lastModified = new Property<Date>(Deck.class, "lastModified");

    public static final Property<Date> createDate = new Property<Date>(Deck.class, "createDate");

    public static final Property<Date> lastStudied = new Property<Date>(Deck.class, "lastStudied");

    public static final Property<String> author = new Property<String>(Deck.class, "author");

    public static final Property<String> name = new Property<String>(Deck.class, "name");

    public static final Property<String> description = new Property<String>(Deck.class, "description");

    /**
     * A FloatProperty, so comparisons on this column take float values rather than boxed objects.
     */
    public static final FloatProperty ttsSpeakingRate = new FloatProperty(Deck.class, "ttsSpeakingRate");

    public static final Property<String> ttsFrontLanguageLocale = new Property<String>(Deck.class, "ttsFrontLanguageLocale");

    public static final Property<String> ttsBackLanguageLocale = new Property<String>(Deck.class, "ttsBackLanguageLocale");

    /**
     * Builds a new array on each call, so a caller may change it without affecting others; the
     * order follows the field declarations, with id first and ttsBackLanguageLocale last.
     */
    public static final IProperty[] getAllColumnProperties() {
        return new IProperty[]{id, localDeckId, isModified, isRemoved, isActive, isPublic, lastModified, createDate, lastStudied, author, name, description, ttsSpeakingRate, ttsFrontLanguageLocale, ttsBackLanguageLocale};
    }

    public static BaseProperty getProperty(String columnName) {
        // Names may arrive bare or already backtick-quoted, and quoteIfNeeded brings both to one
        // form, e.g. name and `name` both become `name`, so the cases below only list the quoted
        // form.
        columnName = QueryBuilder.quoteIfNeeded(columnName);
        switch (columnName) {
            case "`id`":
                return id;
            case "`localDeckId`":
                return localDeckId;
            case "`isModified`":
                return isModified;
            case "`isRemoved`":
                return isRemoved;
            case "`isActive`":
                return isActive;
            case "`isPublic`":
                return isPublic;
            case "`lastModified`":
                return lastModified;
            case "`createDate`":
                return createDate;
            case "`lastStudied`":
                return lastStudied;
            case "`author`":
                return author;
            case "`name`":
                return name;
            case "`description`":
                return description;
            case "`ttsSpeakingRate`":
                return ttsSpeakingRate;
            case "`ttsFrontLanguageLocale`":
                return ttsFrontLanguageLocale;
            case "`ttsBackLanguageLocale`":
                return ttsBackLanguageLocale;
            // Any name outside the fifteen columns above, including a column of another table,
            // ends here, so this method never returns null.
            default:
                throw new IllegalArgumentException("Invalid column name passed. Ensure you are calling the correct table's column");
        }
    }
}
