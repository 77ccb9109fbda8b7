package com.raizlabs.android.dbflow.annotation;

import android.database.sqlite.SQLiteDatabase;

/**
 * Stand-in for DBFlow's ConflictAction (library not served here): what SQLite does when a write
 * breaks a constraint. The app's adapters keep the default, NONE, which leaves it to the table's
 * own ON CONFLICT clause.
 */
public enum ConflictAction {
    NONE(SQLiteDatabase.CONFLICT_NONE);

    private final int algorithm;

    ConflictAction(int algorithm) {
        this.algorithm = algorithm;
    }

    /** @return the SQLiteDatabase.CONFLICT_* value for insertWithOnConflict/updateWithOnConflict */
    public static int getSQLiteDatabaseAlgorithmInt(ConflictAction action) {
        return action.algorithm;
    }
}
