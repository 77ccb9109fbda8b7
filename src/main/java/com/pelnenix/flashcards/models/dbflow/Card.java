/*
 * Holds one flashcard row: front and back text, a learned flag, a position and the owning deck,
 * plus isModified, isRemoved and lastModified bookkeeping. Each setter that changes content goes
 * through setIsModified(true), which also stamps lastModified, so edits are recorded before
 * saving. saveBlocking writes only flagged cards and clears the flag first. deleteCard
 * soft-deletes by saving isRemoved before an optional permanent delete. Rows are reached through
 * the Cards provider URI under the database's authority.
 */
package com.pelnenix.flashcards.models.dbflow;

import android.net.Uri;
import android.text.TextUtils;

import com.pelnenix.flashcards.app.FlashcardsApp;
import com.raizlabs.android.dbflow.structure.provider.BaseSyncableProviderModel;
import com.raizlabs.android.dbflow.structure.provider.ContentUtils;

import java.util.Date;

public class Card extends BaseSyncableProviderModel<Card> {

    public static final String NAME = "Cards";

    /**
     * All four provider URI getters below return this, so insert, update, delete and query all use
     * the same path.
     */
    public static final Uri CONTENT_URI = ContentUtils.buildUri(FlashcardsDB.BASE_CONTENT_URI, FlashcardsDB.AUTHORITY, NAME);

    /**
     * Stays 0 until the adapter stores the auto-increment id after an insert; the adapter treats
     * an id of 0 or less as not yet stored.
     */
    long id;

    boolean isModified;

    boolean isRemoved;

    Date lastModified;

    String front;

    String back;

    boolean isLearned;

    int position;

    Deck deck;

    public long getId() {
        return id;
    }

    public Card() {}

    public Card(String front, String back) {
        setFront(front);
        setBack(back);
        // Overwrites the timestamp the two setters just set; those setters also mark the new card
        // modified.
        this.lastModified = new Date();
    }

    /**
     * Copies content only: id stays 0, deck stays null and both flags stay false, so exists
     * reports the copy as unsaved rather than matching the source row.
     */
    public Card(Card card) {
        this.front = card.front;
        this.back = card.back;
        this.lastModified = card.lastModified;
        this.isLearned = card.isLearned();
        this.position = card.position;
    }

    public boolean isModified() {
        return isModified;
    }

    /**
     * Clearing the flag also refreshes lastModified, so saveBlocking puts the save time on the
     * stored row.
     */
    public void setIsModified(boolean modified) {
        isModified = modified;
        setLastModified(new Date());
    }

    public boolean getIsModified() {
        return isModified;
    }

    public boolean isRemoved() {
        return isRemoved;
    }

    public boolean getIsRemoved() {
        return isRemoved;
    }

    public void setIsRemoved(boolean removed) {
        isRemoved = removed;
        setIsModified(true);
    }

    public Date getLastModified() {
        return this.lastModified;
    }

    public void setLastModified(Date lastModified) {
        this.lastModified = lastModified;
    }

    public String getFront() {
        // Null and empty text both read as "".
        return !TextUtils.isEmpty(front) ? front : "";
    }

    public void setFront(String front) {
        // A null current value always counts as a change, even when the new value is also null;
        // the first setFront on a fresh card is an example.
        if (this.front == null || !this.front.equals(front)) {
            this.front = front;
            setIsModified(true);
        }
    }

    public String getBack() {
        return !TextUtils.isEmpty(back) ? back : "";
    }

    public void setBack(String back) {
        if (this.back == null || !this.back.equals(back)) {
            this.back = back;
            setIsModified(true);
        }
    }

    public boolean isLearned() {
        return isLearned;
    }

    public boolean getIsLearned() {
        return isLearned;
    }

    /**
     * Unlike setPosition, this marks the card modified even when the value is unchanged.
     */
    public void setIsLearned(boolean isLearned) {
        this.isLearned = isLearned;
        setIsModified(true);
    }

    public int getPosition() {
        return position;
    }

    public void setPosition(int position) {
        if (this.position != position) {
            this.position = position;
            setIsModified(true);
        }
    }

    public Deck getDeck() {
        return deck;
    }

    public void setDeck(Deck deck) {
        this.deck = deck;
        setIsModified(true);
    }

    /**
     * Hands saveBlocking to the DAO's execute, so where it runs is decided by that executor.
     */
    public void saveInBackground() {
        FlashcardsApp.getAppInjector().getFlashcardsDAO().execute(new Runnable() {
            @Override
            public void run() {
                saveBlocking();
            }
        });
    }

    public void deleteInBackground() {
        FlashcardsApp.getAppInjector().getFlashcardsDAO().execute(new Runnable() {
            @Override
            public void run() {
                delete();
            }
        });
    }

    public void saveBlocking() {
        // The flag is cleared before save so the stored isModified column is 0; a card that is not
        // modified is not written at all.
        if (isModified()) {
            setIsModified(false);
            save();
        }
    }

    public void deleteCard(boolean deletePermanently) {
        // The field is set directly, so isModified and lastModified keep their values; a card that
        // is already removed skips this save.
        if (!isRemoved) {
            isRemoved = true;
            save();
        }
        // A permanent delete follows the soft-delete save, so the row is first stored with
        // isRemoved set.
        if (deletePermanently) {
            delete();
        }
    }

    @Override
    public Uri getDeleteUri() {
        return CONTENT_URI;
    }

    @Override
    public Uri getInsertUri() {
        return CONTENT_URI;
    }

    @Override
    public Uri getUpdateUri() {
        return CONTENT_URI;
    }

    @Override
    public Uri getQueryUri() {
        return CONTENT_URI;
    }

    /**
     * Column names as used in the Cards table; IS_LEARNED maps to is_learned, while the other
     * flags keep field-style names.
     */
    public static class Columns {
        public static final String DECK = "deck_id";
        public static final String FRONT = "front";
        public static final String BACK = "back";
        public static final String IS_LEARNED = "is_learned";
        public static final String IS_MODIFIED = "isModified";
        public static final String IS_REMOVED = "isRemoved";
        public static final String LAST_MODIFIED = "lastModified";
        public static final String POSITION = "position";
    }

}
