package com.pelnenix.flashcards.models.dbflow;

import com.raizlabs.android.dbflow.config.DatabaseDefinition;
import com.raizlabs.android.dbflow.config.DatabaseHolder;
import com.raizlabs.android.dbflow.converter.DateConverter;

import java.util.Date;

/**
 * The app's databases for FlowManager: FlashcardsDB with its Decks and Cards tables, dates stored
 * through DateConverter. Registered at app start, after FlowManager.init(context):
 * FlowManager.register(new FlashcardsDatabaseHolder()).
 */
public final class FlashcardsDatabaseHolder extends DatabaseHolder {

    public FlashcardsDatabaseHolder() {
        putTypeConverter(Date.class, new DateConverter());
        DatabaseDefinition flashcardsDB = new DatabaseDefinition(FlashcardsDB.NAME, FlashcardsDB.VERSION);
        flashcardsDB.addModelAdapter(new Deck_Adapter(this));
        flashcardsDB.addModelAdapter(new Card_Adapter(this));
        putDatabase(flashcardsDB);
    }
}
