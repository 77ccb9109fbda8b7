/*
 * Maps MockDeckOld to a Decks table whose only column is the autoincrementing _id. Writes bind
 * model.id into ContentValues or a statement, and reads copy _id from a cursor. Existence checks
 * and primary-key lookups build their conditions from MockDeckOld_Table._id. getTableName,
 * getCreationQuery and both insert queries name the same table and column, so a change to one must
 * be made in all of them.
 */
package com.pelnenix.flashcards.models.dbflow;

import android.content.ContentValues;
import android.database.Cursor;

import com.raizlabs.android.dbflow.config.DatabaseHolder;
import com.raizlabs.android.dbflow.sql.language.ConditionGroup;
import com.raizlabs.android.dbflow.sql.language.Method;
import com.raizlabs.android.dbflow.sql.language.Select;
import com.raizlabs.android.dbflow.sql.language.property.BaseProperty;
import com.raizlabs.android.dbflow.sql.language.property.IProperty;
import com.raizlabs.android.dbflow.structure.ModelAdapter;
import com.raizlabs.android.dbflow.structure.database.DatabaseStatement;
import com.raizlabs.android.dbflow.structure.database.DatabaseWrapper;

public final class MockDeckOld_Adapter extends ModelAdapter<MockDeckOld> {

    public MockDeckOld_Adapter(DatabaseHolder databaseHolder) {

    }

    public final Class<MockDeckOld> getModelClass() {
        return MockDeckOld.class;
    }

    public final String getTableName() {
        return "`Decks`";
    }

    /**
     * Stores the id the database assigned back into the model after an insert.
     */
    public final void updateAutoIncrement(MockDeckOld model, Number id) {

        model.id = id.longValue();

    }

    public final Number getAutoIncrementingId(MockDeckOld model) {

        return model.id;
    }

    @Override
    public final String getAutoIncrementingColumnName() {
        return "_id";
    }

    public final IProperty[] getAllColumnProperties() {
        return MockDeckOld_Table.getAllColumnProperties();
    }

    /**
     * Empty because _id is the only column and it is assigned by the database, so an insert has
     * nothing to bind.
     */
    public final void bindToInsertValues(ContentValues values, MockDeckOld model) {

    }

    public final void bindToContentValues(ContentValues values, MockDeckOld model) {

        // Writes the id under the column's cursor key and then adds the insert-only columns, of
        // which there are none.
        values.put(MockDeckOld_Table._id.getCursorKey(), model.id);

        bindToInsertValues(values, model);
    }

    public final void bindToInsertStatement(DatabaseStatement statement, MockDeckOld model, int start) {

    }

    public final void bindToStatement(DatabaseStatement statement, MockDeckOld model) {

        // Index 1 is the single ? in getCompiledStatementQuery. The trailing call would bind more
        // columns starting at that offset, but it binds none.
        statement.bindLong(1, model.id);

        bindToInsertStatement(statement, model, 1);
    }

    public final String getInsertStatementQuery() {
        // Inserting NULL into an INTEGER PRIMARY KEY AUTOINCREMENT column makes SQLite choose the
        // next id.
        return "INSERT INTO `Decks`(`_id`) VALUES (NULL)";
    }

    public final String getCompiledStatementQuery() {
        return "INSERT INTO `Decks`(`_id`) VALUES (?)";
    }

    public final String getCreationQuery() {
        // IF NOT EXISTS lets this run against a database that already has a Decks table without
        // failing.
        return "CREATE TABLE IF NOT EXISTS `Decks`(`_id` INTEGER PRIMARY KEY AUTOINCREMENT);";
    }

    public final void loadFromCursor(Cursor cursor, MockDeckOld model) {

        // A missing column (index -1) and a NULL value both set id to 0, so the model's old value
        // is never kept.
        final int index_id = cursor.getColumnIndex("_id");
        if (index_id != -1 && !cursor.isNull(index_id)) {
            model.id = cursor.getLong(index_id);
        } else {
            model.id = 0;
        }
    }

    /**
     * An id of 0 or below counts as unsaved and skips the query; otherwise the model exists when a
     * COUNT of rows with this _id is above 0.
     */
    public final boolean exists(MockDeckOld model, DatabaseWrapper wrapper) {
        return model.id > 0
                && new Select(Method.count()).from(MockDeckOld.class).where(getPrimaryConditionClause(model)).count(wrapper) > 0;
    }

    public final ConditionGroup getPrimaryConditionClause(MockDeckOld model) {
        ConditionGroup clause = ConditionGroup.clause();
        clause.and(MockDeckOld_Table._id.eq(model.id));
        return clause;
    }

    public final MockDeckOld newInstance() {
        return new MockDeckOld();
    }

    public final BaseProperty getProperty(String columnName) {
        return MockDeckOld_Table.getProperty(columnName);
    }
}
