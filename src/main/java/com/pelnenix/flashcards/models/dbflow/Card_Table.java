/*
 * Declares a typed query property for each column of the Cards table and resolves column names to
 * those properties. getAllColumnProperties lists them in the table's column order, and
 * PROPERTY_CONVERTER lets a content provider turn incoming column names into properties through
 * getProperty.
 */
package com.pelnenix.flashcards.models.dbflow;

import com.raizlabs.android.dbflow.runtime.BaseContentProvider;
import com.raizlabs.android.dbflow.sql.QueryBuilder;
import com.raizlabs.android.dbflow.sql.language.property.BaseProperty;
import com.raizlabs.android.dbflow.sql.language.property.IProperty;
import com.raizlabs.android.dbflow.sql.language.property.IntProperty;
import com.raizlabs.android.dbflow.sql.language.property.LongProperty;
import com.raizlabs.android.dbflow.sql.language.property.Property;

import java.util.Date;

public final class Card_Table {
  public static final BaseContentProvider.PropertyConverter PROPERTY_CONVERTER = new BaseContentProvider.PropertyConverter() {
    @Override
    public IProperty fromName(String name) {
      return getProperty(name);
    }
  };

  public static final LongProperty id = new LongProperty(Card.class, "id");

  public static final Property<Boolean> isModified = new Property<Boolean>(Card.class, "isModified");

  public static final Property<Boolean> isRemoved = new Property<Boolean>(Card.class, "isRemoved");

  public static final Property<Date> lastModified = new Property<Date>(Card.class, "lastModified");

  public static final Property<String> front = new Property<String>(Card.class, "front");

  public static final Property<String> back = new Property<String>(Card.class, "back");

  public static final Property<Boolean> is_learned = new Property<Boolean>(Card.class, "is_learned");

  public static final IntProperty position = new IntProperty(Card.class, "position");

  /**
   * Holds the owning Deck's id; Card itself keeps a Deck object, and the adapter converts between
   * the two.
   */
  public static final LongProperty deck_id = new LongProperty(Card.class, "deck_id");

  public static final IProperty[] getAllColumnProperties() {
    // Order matches the CREATE TABLE column order, with id first.
    return new IProperty[]{id,isModified,isRemoved,lastModified,front,back,is_learned,position,deck_id};
  }

  public static BaseProperty getProperty(String name) {
    // Quoting first lets both id and `id` reach the same case.
    name = QueryBuilder.quoteIfNeeded(name);
    switch (name) {
      case "`id`":
        return id;
      case "`isModified`":
        return isModified;
      case "`isRemoved`":
        return isRemoved;
      case "`lastModified`":
        return lastModified;
      case "`front`":
        return front;
      case "`back`":
        return back;
      case "`is_learned`":
        return is_learned;
      case "`position`":
        return position;
      case "`deck_id`":
        return deck_id;
      default:
        // Any name outside the nine columns, such as deck, is rejected.
        throw new IllegalArgumentException("Invalid column name passed. Ensure you are calling the correct table's column");
    }
  }
}
