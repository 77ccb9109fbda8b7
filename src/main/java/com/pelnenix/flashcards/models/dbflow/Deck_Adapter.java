/*
 * Maps Deck objects to and from the Decks SQLite table for DBFlow. It supplies the table schema
 * and insert SQL, binds each field to statement parameters or ContentValues, and fills a Deck from
 * a cursor row. Booleans become 1/0 integers, Dates become longs through the database's
 * DateConverter, and nulls become SQL NULL. The autoincrement id is the primary key and also the
 * key of a model cache of up to 1000 decks, which save, insert and update refill and delete
 * evicts. The binding order must stay in step with the column order of the two insert queries.
 */
package com.pelnenix.flashcards.models.dbflow;

import android.content.ContentValues;
import android.database.Cursor;

import com.raizlabs.android.dbflow.config.DatabaseHolder;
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

public final class Deck_Adapter extends ModelAdapter<Deck> {
  /**
   * The constructor fetches this once from the holder. It is used for all three Date columns, both
   * when binding and when loading.
   */
  private final DateConverter typeConverterDate;

  public Deck_Adapter(DatabaseHolder holder) {
    typeConverterDate = (DateConverter) holder.getTypeConverterForClass(Date.class);
  }

  @Override
  public final Class<Deck> getModelClass() {
    return Deck.class;
  }

  @Override
  public final String getTableName() {
    return "`Decks`";
  }

  @SuppressWarnings("unchecked")
  @Override
  public final void updateAutoIncrement(Deck model, Number id) {
    // Called with the row id after an insert, so the in-memory Deck learns its new primary key. A
    // Deck that was never inserted keeps the default id 0.
    model.id = id.longValue();
  }

  @SuppressWarnings("unchecked")
  @Override
  public final Number getAutoIncrementingId(Deck model) {
    return model.id;
  }

  @Override
  public final String getAutoIncrementingColumnName() {
    return "id";
  }

  @Override
  public final IProperty[] getAllColumnProperties() {
    return Deck_Table.getAllColumnProperties();
  }

  @Override
  public final SingleModelLoader<Deck> createSingleModelLoader() {
    return new CacheableModelLoader<Deck>(getModelClass());
  }

  @Override
  public final ListModelLoader<Deck> createListModelLoader() {
    return new CacheableListModelLoader<Deck>(getModelClass());
  }

  @Override
  public final boolean cachingEnabled() {
    // With caching on, loads go through the cacheable loaders above, which work with the id-keyed
    // cache defined below.
    return true;
  }

  @Override
  public final Object[] getCachingColumnValuesFromModel(Object[] inValues, Deck model) {
    // The cache key is the id alone, so inValues needs only its first slot.
    inValues[0] = model.id;
    return inValues;
  }

  @Override
  public final Object[] getCachingColumnValuesFromCursor(Object[] inValues, Cursor cursor) {
    // Reads the same id key from a row, so a loaded row can be matched with the cache entry for
    // that deck.
    inValues[0] = cursor.getLong(cursor.getColumnIndex("id"));
    return inValues;
  }

  @Override
  public final String[] createCachingColumns() {
    return new String[] {"`id`"};
  }

  @Override
  public final int getCacheSize() {
    // Caps the model cache at 1000 decks.
    return 1000;
  }

  @Override
  public final void reloadRelationships(Deck model, Cursor cursor) {
  }

  @Override
  public final void bindToInsertValues(ContentValues values, Deck model) {
    // Each nullable field is put with putNull when it is null, so the column is explicitly set to
    // NULL rather than left out of the values.
    if (model.getLocalDeckId() != null) {
      values.put(Deck_Table.localDeckId.getCursorKey(), model.getLocalDeckId());
    } else {
      values.putNull(Deck_Table.localDeckId.getCursorKey());
    }
    // Booleans are stored as 1 or 0. loadFromCursor treats only 1 as true.
    values.put(Deck_Table.isModified.getCursorKey(), model.isModified ? 1 : 0);
    values.put(Deck_Table.isRemoved.getCursorKey(), model.isRemoved ? 1 : 0);
    values.put(Deck_Table.isActive.getCursorKey(), model.isActive ? 1 : 0);
    values.put(Deck_Table.isPublic.getCursorKey(), (model.isPublic) ? 1 : 0);
    // Each Date is converted to a Long by the DateConverter only when it is present. A null Date
    // is written as NULL.
    Long refLastModified = null;
    if (model.lastModified != null) {
      refLastModified = typeConverterDate.getDBValue(model.lastModified);
    }

    if (refLastModified != null) {
      values.put(Deck_Table.lastModified.getCursorKey(), refLastModified);
    } else {
      values.putNull(Deck_Table.lastModified.getCursorKey());
    }
    Long refCreateDate = null;
    if (model.createDate != null) {
      refCreateDate = typeConverterDate.getDBValue(model.createDate);
    }

    if (refCreateDate != null) {
      values.put(Deck_Table.createDate.getCursorKey(), refCreateDate);
    } else {
      values.putNull(Deck_Table.createDate.getCursorKey());
    }
    Long refLastStudied = null;
    if (model.lastStudied != null) {
      refLastStudied = typeConverterDate.getDBValue(model.lastStudied);
    }

    if (refLastStudied != null) {
      values.put(Deck_Table.lastStudied.getCursorKey(), refLastStudied);
    } else {
      values.putNull(Deck_Table.lastStudied.getCursorKey());
    }
    if (model.author != null) {
      values.put(Deck_Table.author.getCursorKey(), model.author);
    } else {
      values.putNull(Deck_Table.author.getCursorKey());
    }
    if (model.name != null) {
      values.put(Deck_Table.name.getCursorKey(), model.name);
    } else {
      values.putNull(Deck_Table.name.getCursorKey());
    }
    if (model.description != null) {
      values.put(Deck_Table.description.getCursorKey(), model.description);
    } else {
      values.putNull(Deck_Table.description.getCursorKey());
    }
    // A primitive float cannot be null, so this field has no NULL branch.
    values.put(Deck_Table.ttsSpeakingRate.getCursorKey(), model.ttsSpeakingRate);
    if (model.ttsFrontLanguageLocale != null) {
      values.put(Deck_Table.ttsFrontLanguageLocale.getCursorKey(), model.ttsFrontLanguageLocale);
    } else {
      values.putNull(Deck_Table.ttsFrontLanguageLocale.getCursorKey());
    }
    if (model.ttsBackLanguageLocale != null) {
      values.put(Deck_Table.ttsBackLanguageLocale.getCursorKey(), model.ttsBackLanguageLocale);
    } else {
      values.putNull(Deck_Table.ttsBackLanguageLocale.getCursorKey());
    }
  }

  @Override
  public final void bindToContentValues(ContentValues values, Deck model) {
    // Adds the id key, which bindToInsertValues leaves out so that an insert can let SQLite assign
    // the id.
    values.put(Deck_Table.id.getCursorKey(), model.id);
    bindToInsertValues(values, model);
  }

  @Override
  public final void bindToInsertStatement(DatabaseStatement statement, Deck model, int start) {
    // Parameters start+1 through start+14 follow the column order of getInsertStatementQuery, from
    // localDeckId first to ttsBackLanguageLocale last. Reordering these binds without changing the
    // query puts values into the wrong columns.
    if (model.getLocalDeckId() != null) {
      statement.bindString(start + 1, model.getLocalDeckId());
    } else {
      statement.bindNull(start + 1);
    }
    statement.bindLong(start + 2, model.isModified ? 1L : 0L);
    statement.bindLong(start + 3, model.isRemoved ? 1L : 0L);
    statement.bindLong(start + 4, model.isActive ? 1L : 0L);
    statement.bindLong(start + 5, (model.isPublic) ? 1L : 0L);
    Long refLastModified = null;
    if (model.lastModified != null) {
      refLastModified = typeConverterDate.getDBValue(model.lastModified);
    }

    if (refLastModified != null) {
      statement.bindLong(start + 6, refLastModified);
    } else {
      statement.bindNull(start + 6);
    }
    Long refCreateDate = null;
    if (model.createDate != null) {
      refCreateDate = typeConverterDate.getDBValue(model.createDate);
    }

    if (refCreateDate != null) {
      statement.bindLong(start + 7, refCreateDate);
    } else {
      statement.bindNull(start + 7);
    }
    Long refLastStudied = null;
    if (model.lastStudied != null) {
      refLastStudied = typeConverterDate.getDBValue(model.lastStudied);
    }

    if (refLastStudied != null) {
      statement.bindLong(start + 8, refLastStudied);
    } else {
      statement.bindNull(start + 8);
    }
    if (model.author != null) {
      statement.bindString(start + 9, model.author);
    } else {
      statement.bindNull(start + 9);
    }
    if (model.name != null) {
      statement.bindString(start + 10, model.name);
    } else {
      statement.bindNull(start + 10);
    }
    if (model.description != null) {
      statement.bindString(start + 11, model.description);
    } else {
      statement.bindNull(start + 11);
    }
    // Bound as a double because the column type is REAL.
    statement.bindDouble(start + 12, model.ttsSpeakingRate);
    if (model.ttsFrontLanguageLocale != null) {
      statement.bindString(start + 13, model.ttsFrontLanguageLocale);
    } else {
      statement.bindNull(start + 13);
    }
    if (model.ttsBackLanguageLocale != null) {
      statement.bindString(start + 14, model.ttsBackLanguageLocale);
    } else {
      statement.bindNull(start + 14);
    }
  }

  @Override
  public final void bindToStatement(DatabaseStatement statement, Deck model) {
    // Binds id as parameter 1 and shifts the rest by one, matching getCompiledStatementQuery,
    // which lists id before the other fourteen columns. With start 1, localDeckId goes to
    // parameter 2 and ttsBackLanguageLocale to parameter 15.
    statement.bindLong(1, model.id);
    bindToInsertStatement(statement, model, 1);
  }

  @Override
  public final String getInsertStatementQuery() {
    // The query has no id column, so SQLite's AUTOINCREMENT picks the key. Its fourteen
    // placeholders match the binds in bindToInsertStatement.
    return "INSERT INTO `Decks`(`localDeckId`,`isModified`,`isRemoved`,`isActive`,`isPublic`,`lastModified`,`createDate`,`lastStudied`,`author`,`name`,`description`,`ttsSpeakingRate`,`ttsFrontLanguageLocale`,`ttsBackLanguageLocale`) VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
  }

  @Override
  public final String getCompiledStatementQuery() {
    return "INSERT INTO `Decks`(`id`,`localDeckId`,`isModified`,`isRemoved`,`isActive`,`isPublic`,`lastModified`,`createDate`,`lastStudied`,`author`,`name`,`description`,`ttsSpeakingRate`,`ttsFrontLanguageLocale`,`ttsBackLanguageLocale`) VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
  }

  @Override
  public final String getCreationQuery() {
    // localDeckId is UNIQUE with ON CONFLICT IGNORE, so inserting a deck whose localDeckId already
    // exists keeps the existing row and adds nothing. The dates are stored as INTEGER and the
    // speaking rate as REAL.
    return "CREATE TABLE IF NOT EXISTS `Decks`(`id` INTEGER PRIMARY KEY AUTOINCREMENT,`localDeckId` TEXT UNIQUE,`isModified` INTEGER,`isRemoved` INTEGER,`isActive` INTEGER,`isPublic` INTEGER,`lastModified` INTEGER,`createDate` INTEGER,`lastStudied` INTEGER,`author` TEXT,`name` TEXT,`description` TEXT,`ttsSpeakingRate` REAL,`ttsFrontLanguageLocale` TEXT,`ttsBackLanguageLocale` TEXT, UNIQUE(`localDeckId`) ON CONFLICT IGNORE);";
  }

  @Override
  public final void loadFromCursor(Cursor cursor, Deck model) {
    // Each column is looked up by name. A missing column (index -1) or a NULL value sets a default
    // instead: 0 for numbers, false for flags and null for objects. The speaking rate therefore
    // gets 0, not the 1 that a new Deck receives.
    int index_id = cursor.getColumnIndex("id");
    if(index_id != -1 && !cursor.isNull(index_id)) {
      model.id = cursor.getLong(index_id);
    } else {
      model.id = 0;
    }

    int index_localDeckId = cursor.getColumnIndex("localDeckId");
    if(index_localDeckId != -1 && !cursor.isNull(index_localDeckId)) {
      // This step goes through the setter, which marks the deck modified and stamps lastModified
      // with the current time. The isModified and lastModified reads below run afterwards and
      // overwrite both values, so they must stay after this step.
      model.setLocalDeckId(cursor.getString(index_localDeckId));
    } else {
      model.setLocalDeckId(null);
    }

    int index_isModified = cursor.getColumnIndex("isModified");
    if(index_isModified != -1 && !cursor.isNull(index_isModified)) {
      // Any stored value other than 1, such as 2, loads as false.
      model.isModified = cursor.getInt(index_isModified) == 1;
    } else {
      model.isModified = false;
    }

    int index_isRemoved = cursor.getColumnIndex("isRemoved");
    if(index_isRemoved != -1 && !cursor.isNull(index_isRemoved)) {
      model.isRemoved = cursor.getInt(index_isRemoved) == 1;
    } else {
      model.isRemoved = false;
    }

    int index_isActive = cursor.getColumnIndex("isActive");
    if(index_isActive != -1 && !cursor.isNull(index_isActive)) {
      model.isActive = cursor.getInt(index_isActive) == 1;
    } else {
      model.isActive = false;
    }

    int index_isPublic = cursor.getColumnIndex("isPublic");
    if(index_isPublic != -1 && !cursor.isNull(index_isPublic)) {
      model.isPublic = cursor.getInt(index_isPublic) == 1;
    } else {
      model.isPublic = false;
    }

    int index_lastModified = cursor.getColumnIndex("lastModified");
    if(index_lastModified != -1 && !cursor.isNull(index_lastModified)) {
      // Longs from the row are turned back into Dates by the same converter that
      // bindToInsertValues and bindToInsertStatement use.
      model.lastModified = typeConverterDate.getModelValue(cursor.getLong(index_lastModified));
    } else {
      model.lastModified = null;
    }

    int index_createDate = cursor.getColumnIndex("createDate");
    if(index_createDate != -1 && !cursor.isNull(index_createDate)) {
      model.createDate = typeConverterDate.getModelValue(cursor.getLong(index_createDate));
    } else {
      model.createDate = null;
    }

    int index_lastStudied = cursor.getColumnIndex("lastStudied");
    if(index_lastStudied != -1 && !cursor.isNull(index_lastStudied)) {
      model.lastStudied = typeConverterDate.getModelValue(cursor.getLong(index_lastStudied));
    } else {
      model.lastStudied = null;
    }

    int index_author = cursor.getColumnIndex("author");
    if(index_author != -1 && !cursor.isNull(index_author)) {
      model.author = cursor.getString(index_author);
    } else {
      model.author = null;
    }

    int index_name = cursor.getColumnIndex("name");
    if(index_name != -1 && !cursor.isNull(index_name)) {
      model.name = cursor.getString(index_name);
    } else {
      model.name = null;
    }

    int index_description = cursor.getColumnIndex("description");
    if(index_description != -1 && !cursor.isNull(index_description)) {
      model.description = cursor.getString(index_description);
    } else {
      model.description = null;
    }

    int index_ttsSpeakingRate = cursor.getColumnIndex("ttsSpeakingRate");
    if(index_ttsSpeakingRate != -1 && !cursor.isNull(index_ttsSpeakingRate)) {
      model.ttsSpeakingRate = cursor.getFloat(index_ttsSpeakingRate);
    } else {
      model.ttsSpeakingRate = 0;
    }

    int index_ttsFrontLanguageLocale = cursor.getColumnIndex("ttsFrontLanguageLocale");
    if(index_ttsFrontLanguageLocale != -1 && !cursor.isNull(index_ttsFrontLanguageLocale)) {
      model.ttsFrontLanguageLocale = cursor.getString(index_ttsFrontLanguageLocale);
    } else {
      model.ttsFrontLanguageLocale = null;
    }

    int index_ttsBackLanguageLocale = cursor.getColumnIndex("ttsBackLanguageLocale");
    if(index_ttsBackLanguageLocale != -1 && !cursor.isNull(index_ttsBackLanguageLocale)) {
      model.ttsBackLanguageLocale = cursor.getString(index_ttsBackLanguageLocale);
    } else {
      model.ttsBackLanguageLocale = null;
    }

  }

  @Override
  public final boolean exists(Deck model, DatabaseWrapper wrapper) {
    // A Deck with an id of 0 or less is reported as absent without touching the database.
    // Otherwise a COUNT query filtered on the id decides. For example, an unsaved new Deck has id
    // 0, so exists returns false.
    return model.id > 0 && new Select(Method.count()).from(Deck.class).where(getPrimaryConditionClause(model)).count(wrapper) > 0;
  }

  @Override
  public final ConditionGroup getPrimaryConditionClause(Deck model) {
    ConditionGroup clause = ConditionGroup.clause();
    // The primary-key clause is just id equal to model.id. exists uses this clause.
    clause.and(Deck_Table.id.eq(model.id));
    return clause;
  }

  @Override
  public final void delete(Deck model) {
    // The cache entry is dropped before the row is deleted, using the id the model still holds.
    getModelCache().removeModel(getCachingId(model));
    super.delete(model);
  }

  @Override
  public final void save(Deck model) {
    super.save(model);
    // The deck is cached after the write, so a newly inserted deck goes in under the id that
    // updateAutoIncrement just gave it.
    getModelCache().addModel(getCachingId(model), model);
  }

  @Override
  public final void insert(Deck model) {
    super.insert(model);
    getModelCache().addModel(getCachingId(model), model);
  }

  @Override
  public final void update(Deck model) {
    super.update(model);
    getModelCache().addModel(getCachingId(model), model);
  }

  @Override
  public final Deck newInstance() {
    // The no-argument constructor sets no defaults and no local id. loadFromCursor then assigns
    // every persisted field.
    return new Deck();
  }

  @Override
  public final BaseProperty getProperty(String fieldName) {
    return Deck_Table.getProperty(fieldName);
  }
}
