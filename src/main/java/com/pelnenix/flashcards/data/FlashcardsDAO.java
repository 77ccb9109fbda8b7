/*
 * A singleton that runs database work on one background thread, so queued tasks run one at a time
 * in submission order. Loaders use UPDATE_THROTTLE as the minimum milliseconds between reloads.
 * clearDecks deletes every card and then every deck without blocking the caller.
 */
package com.pelnenix.flashcards.data;

import com.pelnenix.flashcards.models.dbflow.Card;
import com.pelnenix.flashcards.models.dbflow.Deck;
import com.raizlabs.android.dbflow.sql.language.SQLite;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import javax.inject.Inject;
import javax.inject.Singleton;

@Singleton
public class FlashcardsDAO {

    public final static long UPDATE_THROTTLE = 500;

    /**
     * One thread serializes all tasks, so a save queued before a delete always finishes first.
     */
    private final ExecutorService daoExecutor = Executors.newSingleThreadExecutor();

    @Inject
    public FlashcardsDAO() {

    }

    public void execute(Runnable r) {
        daoExecutor.execute(r);
    }

    public void execute(DaoTask r) {
        daoExecutor.execute(r);
    }

    public void clearDecks() {
        execute(new Runnable() {
            @Override
            public void run() {
                clearDecksBlocking();
            }
        });
    }

    public static void clearDecksBlocking() {
        // Cards are deleted before decks, and not inside a transaction.
        SQLite.delete().from(Card.class).query();
        SQLite.delete().from(Deck.class).query();
    }
}
