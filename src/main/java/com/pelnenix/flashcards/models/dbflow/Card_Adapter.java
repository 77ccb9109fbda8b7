/*
 * Maps Card objects to and from the Cards SQLite table for DBFlow: it creates the table, binds
 * model fields into ContentValues and prepared statements, and fills models back from cursors. The
 * insert paths leave id out so SQLite assigns it, and updateAutoIncrement writes that id back to
 * the model. Cards are kept in a model cache of up to 1000 entries keyed by id, and save, insert,
 * update and delete each keep that cache in step. The deck relation is stored as deck_id and
 * resolved with a separate Deck query for each row.
 */
package com.pelnenix.flashcards.models.dbflow;

import android.content.ContentValues;
import android.database.Cursor;

import com.raizlabs.android.dbflow.config.DatabaseHolder;
import com.raizlabs.android.dbflow.config.FlowManager;
import com.raizlabs.android.dbflow.converter.DateConverter;
import com.raizlabs.android.dbflow.sql.language.ConditionGroup;
import com.raizlabs.android.dbflow.sql.language.Method;
import com.raizlabs.android.dbflow.sql.language.Select;
import com.raizlabs.android.dbflow.sql.language.property.BaseProperty;
import com.raizlabs.android.dbflow.sql.language.property.IProperty;
import com.raizlabs.android.dbflow.sql.queriable.CacheableListModelLoader;
import com.raizlabs.android.dbflow.sql.queriable.CacheableModelLoader;
import com.raizlabs.android.dbflow.sql.queriable.ListModelLoader;
import com.raizlabs.android.dbflow.sql.queriable.SingleModelLoader;
import com.raizlabs.android.dbflow.structure.ModelAdapter;
import com.raizlabs.android.dbflow.structure.database.DatabaseStatement;
import com.raizlabs.android.dbflow.structure.database.DatabaseWrapper;

import java.util.Date;

public final class Card_Adapter extends ModelAdapter<Card> {
  /**
   * Converts Date to and from the Long stored in lastModified; it is the converter the database
   * holder has registered for Date.
   */
  private final DateConverter dateConverter;
  public Card_Adapter(DatabaseHolder holder) {
    dateConverter = (DateConverter) holder.getTypeConverterForClass(Date.class);
  }

  @Override
  public final Class<Card> getModelClass() {
    return Card.class;
  }

  @Override
  public final String getTableName() {
    return "`Cards`";
  }

  @Override
  public final void updateAutoIncrement(Card model, Number id) {
    // Receives the row id SQLite produced for an insert, so a newly inserted card leaves with a
    // positive id.
    model.id =  id.longValue();
  }

  @Override
  public final Number getAutoIncrementingId(Card model) {
    return model.id;
  }

  @Override
  public final String getAutoIncrementingColumnName() {
    return "id";
  }

  @Override
  public final IProperty[] getAllColumnProperties() {
    return Card_Table.getAllColumnProperties();
  }

  @Override
  public final SingleModelLoader createSingleModelLoader() {
    return new CacheableModelLoader<Card>(getModelClass());
  }

  @Override
  public final ListModelLoader createListModelLoader() {
    return new CacheableListModelLoader<Card>(getModelClass());
  }

  @Override
  public final boolean cachingEnabled() {
    return true;
  }

  @Override
  public final Object[] getCachingColumnValuesFromModel(Object[] inValues, Card model) {
    // Slot 0 holds the id, the sole caching column declared in createCachingColumns.
    inValues[0] = model.id;
    return inValues;
  }

  @Override
  public final Object[] getCachingColumnValuesFromCursor(Object[] inValues, Cursor cursor) {
    // Reads the id from the row so a card already in the cache can be matched before a new model
    // is built.
    inValues[0] = cursor.getLong(cursor.getColumnIndex("id"));
    return inValues;
  }

  @Override
  public final String[] createCachingColumns() {
    return new String[]{"`id`"};
  }

  @Override
  public final int getCacheSize() {
    return 1000;
  }

  @Override
  public final void reloadRelationships(Card model, Cursor cursor) {
    int index_deck = cursor.getColumnIndex("deck_id");
    // When deck_id is absent or NULL the deck is cleared here, unlike loadFromCursor, which keeps
    // the previous deck in that case.
    if(index_deck != -1 && !cursor.isNull(index_deck)) {
      // Load model data from the cursor
      model.deck =  new Select().from(Deck.class).where()
      .and(Deck_Table.id.eq(cursor.getLong(index_deck))).querySingle();
    } else {
      model.deck = null;
    }
  }

  @Override
  public final void bindToInsertValues(ContentValues values, Card model) {
    // Booleans are stored as 1 or 0, and the loader reads only 1 as true.
    values.put(Card_Table.isModified.getCursorKey(), model.isModified ? 1 : 0);
    values.put(Card_Table.isRemoved.getCursorKey(), model.isRemoved ? 1 : 0);
    // A null lastModified is written as NULL instead of being passed to the converter.
    Long refLastModified = model.lastModified != null ? dateConverter.getDBValue(model.lastModified) : null;
    if (refLastModified != null) {
      values.put(Card_Table.lastModified.getCursorKey(), refLastModified);
    } else {
      values.putNull(Card_Table.lastModified.getCursorKey()); 
    }
    if (model.front != null) {
      values.put(Card_Table.front.getCursorKey(), model.front);
    } else {
      values.putNull(Card_Table.front.getCursorKey()); 
    }
    if (model.back != null) {
      values.put(Card_Table.back.getCursorKey(), model.back);
    } else {
      values.putNull(Card_Table.back.getCursorKey()); 
    }
    values.put(Card_Table.is_learned.getCursorKey(), model.isLearned ? 1 : 0);
    values.put(Card_Table.position.getCursorKey(), model.position);
    // Only the deck's id is stored; the Deck itself is not saved here.
    if (model.deck != null) {
      values.put(Card_Table.deck_id.getCursorKey(), model.deck.id);
    } else {
      values.putNull(Card_Table.deck_id.getCursorKey()); 
    }
  }

  @Override
  public final void bindToContentValues(ContentValues values, Card model) {
    // This full set adds id to the insert values, for writing a row that already has its key.
    values.put(Card_Table.id.getCursorKey(), model.id);
    bindToInsertValues(values, model);
  }

  @Override
  public final void bindToInsertStatement(DatabaseStatement statement, Card model, int start) {
    // Positions start+1 through start+8 follow the column order of getInsertStatementQuery; with
    // start 0 they fill its eight placeholders.
    statement.bindLong(start + 1, model.isModified ? 1L : 0L);
    statement.bindLong(start + 2, model.isRemoved ? 1L : 0L);
    Long refLastModified = model.lastModified != null ? dateConverter.getDBValue(model.lastModified) : null;
    if (refLastModified != null) {
      statement.bindLong(start + 3, refLastModified);
    } else {
      statement.bindNull(start + 3);
    }
    if (model.front != null) {
      statement.bindString(start + 4, model.front);
    } else {
      statement.bindNull(start + 4);
    }
    if (model.back != null) {
      statement.bindString(start + 5, model.back);
    } else {
      statement.bindNull(start + 5);
    }
    statement.bindLong(start + 6, model.isLearned ? 1L : 0L);
    statement.bindLong(start + 7, model.position);
    if (model.deck != null) {
      statement.bindLong(start + 8, model.deck.id);
    } else {
      statement.bindNull(start + 8);
    }
  }

  @Override
  public final void bindToStatement(DatabaseStatement statement, Card model) {
    // Id takes position 1 and the rest shift by one, so start 1 binds positions 2 to 9 of the
    // nine-column compiled query.
    statement.bindLong(1, model.id);
    bindToInsertStatement(statement, model, 1);
  }

  @Override
  public final String getInsertStatementQuery() {
    return "INSERT INTO `Cards`(`isModified`,`isRemoved`,`lastModified`,`front`,`back`,`is_learned`,`position`,`deck_id`) VALUES (?,?,?,?,?,?,?,?)";
  }

  @Override
  public final String getCompiledStatementQuery() {
    return "INSERT INTO `Cards`(`id`,`isModified`,`isRemoved`,`lastModified`,`front`,`back`,`is_learned`,`position`,`deck_id`) VALUES (?,?,?,?,?,?,?,?,?)";
  }

  @Override
  public final String getCreationQuery() {
    // deck_id references Deck ids with NO ACTION, so deleting a deck leaves its cards holding the
    // old id.
    return "CREATE TABLE IF NOT EXISTS `Cards`(`id` INTEGER PRIMARY KEY AUTOINCREMENT,`isModified` INTEGER,`isRemoved` INTEGER,`lastModified` INTEGER,`front` TEXT,`back` TEXT,`is_learned` INTEGER,`position` INTEGER,`deck_id` INTEGER, FOREIGN KEY(`deck_id`) REFERENCES " + FlowManager.getTableName(Deck.class) + "(`id`) ON UPDATE NO ACTION ON DELETE NO ACTION);";
  }

  @Override
  public final void loadFromCursor(Cursor cursor, Card model) {
    // Each column is looked up by name; a missing or NULL column resets the field to its default,
    // for example a NULL isModified reads as false.
    int index_id = cursor.getColumnIndex("id");
    if(index_id != -1 && !cursor.isNull(index_id)) {
      // Load model data from the cursor
      model.id =  cursor.getLong(index_id);
    } else {
      model.id = 0;
    }
    int index_isModified = cursor.getColumnIndex("isModified");
    // Any stored value other than 1, such as 2, reads as false.
    if(index_isModified != -1 && !cursor.isNull(index_isModified)) {
      // Load model data from the cursor
      model.isModified =  cursor.getInt(index_isModified) == 1;
    } else {
      model.isModified = false;
    }
    int index_isRemoved = cursor.getColumnIndex("isRemoved");
    if(index_isRemoved != -1 && !cursor.isNull(index_isRemoved)) {
      // Load model data from the cursor
      model.isRemoved =  cursor.getInt(index_isRemoved) == 1;
    } else {
      model.isRemoved = false;
    }
    int index_lastModified = cursor.getColumnIndex("lastModified");
    if(index_lastModified != -1 && !cursor.isNull(index_lastModified)) {
      // Load model data from the cursor
      model.lastModified = dateConverter.getModelValue(cursor.getLong(index_lastModified));
    } else {
      model.lastModified = null;
    }
    int index_front = cursor.getColumnIndex("front");
    if(index_front != -1 && !cursor.isNull(index_front)) {
      // Load model data from the cursor
      model.front =  cursor.getString(index_front);
    } else {
      model.front = null;
    }
    int index_back = cursor.getColumnIndex("back");
    if(index_back != -1 && !cursor.isNull(index_back)) {
      // Load model data from the cursor
      model.back =  cursor.getString(index_back);
    } else {
      model.back = null;
    }
    int index_is_learned = cursor.getColumnIndex("is_learned");
    if(index_is_learned != -1 && !cursor.isNull(index_is_learned)) {
      // Load model data from the cursor
      model.isLearned =  cursor.getInt(index_is_learned) == 1;
    } else {
      model.isLearned = false;
    }
    int index_position = cursor.getColumnIndex("position");
    if(index_position != -1 && !cursor.isNull(index_position)) {
      // Load model data from the cursor
      model.position =  cursor.getInt(index_position);
    } else {
      model.position = 0;
    }
    // Runs one Deck query for each loaded card; if deck_id is missing or NULL, model.deck is left
    // untouched.
    int index_deck = cursor.getColumnIndex("deck_id");
    if(index_deck != -1 && !cursor.isNull(index_deck)) {
      // Load model data from the cursor
      model.deck =  new Select().from(Deck.class).where()
      .and(Deck_Table.id.eq(cursor.getLong(index_deck))).querySingle();
    }
  }

  @Override
  public final boolean exists(Card model, DatabaseWrapper wrapper) {
    // A card with id 0 or less is reported as absent without a query; otherwise a COUNT on the id
    // decides.
    return model.id > 0 && new Select(Method.count()).from(Card.class).where(getPrimaryConditionClause(model)).count(wrapper) > 0;
  }

  @Override
  public final ConditionGroup getPrimaryConditionClause(Card model) {
    ConditionGroup clause = ConditionGroup.clause();
    clause.and(Card_Table.id.eq(model.id));
    return clause;
  }

  @Override
  public final void delete(Card model) {
    // The cache entry is dropped before the row is deleted, so the cache stops holding this card.
    getModelCache().removeModel(getCachingId(model));
    super.delete(model);
  }

  @Override
  public final void save(Card model) {
    // Caching after the write means an inserted card is cached under its newly assigned id.
    super.save(model);
    getModelCache().addModel(getCachingId(model), model);
  }

  @Override
  public final void insert(Card model) {
    super.insert(model);
    getModelCache().addModel(getCachingId(model), model);
  }

  @Override
  public final void update(Card model) {
    super.update(model);
    getModelCache().addModel(getCachingId(model), model);
  }

  @Override
  public final Card newInstance() {
    return new Card();
  }

  @Override
  public final BaseProperty getProperty(String name) {
    return Card_Table.getProperty(name);
  }
}
