/*
 * Names the database, its schema version and the content-provider settings, and gives a shortcut
 * to the writable connection registered under NAME.
 */
package com.pelnenix.flashcards.models.dbflow;

import com.raizlabs.android.dbflow.config.FlowManager;
import com.raizlabs.android.dbflow.structure.database.DatabaseWrapper;

public class FlashcardsDB {

    public static final String NAME = "FlashcardsDbflow";

    public static final int VERSION = 1;

    //app content provider
    public static final String AUTHORITY = "com.pelnenix.flashcards.provider";
    public static final String BASE_CONTENT_URI = "content://";
    public static final String CONTENT_PROVIDER_NAME = "FlashcardsDB";

    /**
     * Looks the database up by NAME in FlowManager on every call, so it can only work once
     * FlowManager has been initialised.
     */
    public static DatabaseWrapper getWritableDatabase() {
        return FlowManager.getDatabase(FlashcardsDB.NAME).getWritableDatabase();
    }

}
