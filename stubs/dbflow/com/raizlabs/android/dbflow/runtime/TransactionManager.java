package com.raizlabs.android.dbflow.runtime;

import com.raizlabs.android.dbflow.structure.database.DatabaseWrapper;

/**
 * Stand-in for DBFlow's TransactionManager (library not served here): runs work in one
 * transaction of the given database, committed only when the work returns normally. The database
 * object is the one FlowManager hands out everywhere, so saves made inside reuse the transaction's
 * connection.
 */
public class TransactionManager {

    public static void transact(DatabaseWrapper database, Runnable runnable) {
        database.beginTransaction();
        try {
            runnable.run();
            database.setTransactionSuccessful();
        } finally {
            database.endTransaction();
        }
    }
}
