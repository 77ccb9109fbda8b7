/*
 * Holds one flashcard deck row for DBFlow, read and written through a content-provider URI and
 * tracked by a dirty flag. Most public setters store their value and then call
 * setIsModified(true), which in turn stamps lastModified with the current time, so an edit makes
 * the deck eligible for saving. saveInBackground and saveBlocking skip the write unless the flag
 * is set, and clear it just before save(), so the stored row carries isModified false. The
 * name/description constructor gives each new deck a random UUID as its local id and fills in
 * defaults.
 */
package com.pelnenix.flashcards.models.dbflow;

import android.net.Uri;
import android.text.TextUtils;

import com.pelnenix.flashcards.app.FlashcardsApp;
import com.pelnenix.flashcards.models.TTSLocale;
import com.raizlabs.android.dbflow.annotation.Index;
import com.raizlabs.android.dbflow.structure.provider.BaseSyncableProviderModel;
import com.raizlabs.android.dbflow.structure.provider.ContentUtils;

import java.util.Date;
import java.util.UUID;

public class Deck extends BaseSyncableProviderModel<Deck> {

    public static final String NAME = "Decks";
    /**
     * All four get*Uri overrides at the end of the class return this one URI, so inserts, updates,
     * deletes and queries for decks all use the same Decks path under the database's authority.
     */
    public static final Uri CONTENT_URI = ContentUtils.buildUri(FlashcardsDB.BASE_CONTENT_URI, FlashcardsDB.AUTHORITY, NAME);

    public static final String EXTRA_DECK_ID = "extra.deck_id";
    public static final String EXTRA_LOCAL_DECK_ID = "extra.local_deck_id";
    public static final String EXTRA_CARD_FILTER = "extra.card_filter";
    public static final String EXTRA_INITIAL_CARD_POSITION = "extra.card_position";


    public enum CardFilter {

        ALL_CARDS,
        TO_LEARN_CARDS,
        LEARNED_CARDS
    }

    /**
     * These strings match the field names and the column names in the CREATE TABLE query of
     * Deck_Adapter.
     */
    public static class Columns {

        public static final String ID = "id";
        public static final String LOCAL_DECK_ID = "localDeckId";
        public static final String IS_MODIFIED = "isModified";
        public static final String IS_REMOVED = "isRemoved";
        public static final String IS_ACTIVE = "isActive";
        public static final String IS_PUBLIC = "isPublic";
        public static final String LAST_MODIFIED = "lastModified";
        public static final String CREATE_DATE = "createDate";
        public static final String LAST_STUDIED = "lastStudied";
        public static final String AUTHOR = "author";
        public static final String NAME = "name";
        public static final String DESCRIPTION = "description";

        public static final String TTS_SPEAKING_RATE = "ttsSpeakingRate";
        public static final String TTS_FRONT_LANGUAGE_LOCALE = "ttsFrontLanguageLocale";
        public static final String TTS_BACK_LANGUAGE_LOCALE = "ttsBackLanguageLocale";
    }

    long id;

    /**
     * The two-argument constructor sets this to a random UUID string. The table declares it UNIQUE
     * with ON CONFLICT IGNORE, so an insert that reuses an existing value adds no row.
     */
    private String localDeckId;

    boolean isModified;

    boolean isRemoved;

    boolean isActive;

    boolean isPublic;

    Date lastModified;

    Date createDate;

    Date lastStudied;

    String author;

    @Index(indexGroups = 1)
    String name;

    String description;

    /**
     * setDefaultTTSSettings sets this to 1, but a row whose rate is NULL loads as 0.
     */
    float ttsSpeakingRate;

    String ttsFrontLanguageLocale;

    String ttsBackLanguageLocale;


    /* Setters and Getters */
    public boolean getIsModified() {
        return isModified;
    }

    public boolean getIsActive() {
        return isActive;
    }

    public boolean getIsPublic() {
        return isPublic;
    }

    public String getTtsFrontLanguageLocale() {
        return ttsFrontLanguageLocale;
    }

    public String getTtsBackLanguageLocale() {
        return ttsBackLanguageLocale;
    }

    /**
     * Unlike setTTSLocaleFrontLanguage, this setter does not mark the deck modified. A change made
     * only through it is skipped by saveBlocking unless some other setter raises the flag.
     */
    public void setTtsFrontLanguageLocale(String ttsFrontLanguageLocale) {
        this.ttsFrontLanguageLocale = ttsFrontLanguageLocale;
    }

    public void setTtsBackLanguageLocale(String ttsBackLanguageLocale) {
        this.ttsBackLanguageLocale = ttsBackLanguageLocale;
    }


    public long getId() {
        return id;
    }


    public Deck() {
        super();
    }

    public Deck(String name, String description) {
        super();
        setLocalDeckId(createNewLocalId());
        setName(name);
        setDescription(description);
        setDefaultValues();
    }

    public void setDefaultValues() {
        // The flag stays cleared only briefly. setIsActive, setIsPublic, setCreateDate and
        // setLastStudied each set it back to true and restamp lastModified. A freshly built deck
        // therefore ends up modified, and its lastModified is the time of the last of those calls
        // rather than currentDate.
        setIsModified(false);
        setIsActive(true);
        setIsPublic(true);
        // One Date instance is shared by lastModified, createDate and lastStudied, so all three
        // start from the same instant.
        Date currentDate = new Date();
        setLastModified(currentDate);
        setCreateDate(currentDate);
        setLastStudied(currentDate);
        setDefaultTTSSettings();
    }

    private void setDefaultTTSSettings() {
        ttsFrontLanguageLocale = TTSLocale.NONE;
        ttsBackLanguageLocale = TTSLocale.NONE;
        ttsSpeakingRate = 1;
    }

    private String createNewLocalId() {
        return UUID.randomUUID().toString();
    }

    public boolean isRemoved() {
        return isRemoved;
    }

    public void setIsRemoved(boolean isRemoved) {
        // Only a real change marks the deck modified. Passing the current value leaves both the
        // flag and lastModified untouched.
        if (this.isRemoved != isRemoved) {
            this.isRemoved = isRemoved;
            setIsModified(true);
        }
    }

    public void setAuthor(String author) {
        this.author = author;
        setIsModified(true);
    }

    public void setName(String name) {
        this.name = name;
        setIsModified(true);
    }

    public void setDescription(String description) {
        this.description = description;
        setIsModified(true);
    }

    public void setIsModified(boolean isModified) {
        // Every call stamps lastModified with the current time, even when it clears the flag. For
        // that reason saveBlocking assigns the field directly instead of calling this.
        this.isModified = isModified;
        setLastModified(new Date());
    }

    public String getName() {
        return name;
    }

    public String getAuthor() {
        // Null and empty both come back as "", so this getter never returns null. getDescription
        // does the same.
        return !TextUtils.isEmpty(author) ? author : "";
    }

    public String getDescription() {
        return !TextUtils.isEmpty(description) ? description : "";
    }


    public void saveInBackground() {

        // Only Save the object if it has been modified
        if (isModified()) {

            // The flag is checked here and again inside saveBlocking when the runnable runs. If
            // something else saves the deck and clears the flag first, the queued run writes
            // nothing.
            FlashcardsApp.getAppInjector().getFlashcardsDAO().execute(new Runnable() {

                @Override
                public void run() {
                    saveBlocking();
                }
            });
        }
    }

    public void saveBlocking() {

        // Only Save the object if it has been modified
        if (isModified()) {
            // The flag is cleared before save() so the row is written with isModified 0. Assigning
            // the field directly rather than through setIsModified leaves lastModified as it was.
            this.isModified = false;
            save();
        }
    }


    /* GETTERS AND SETTERS */
    public String getLocalDeckId() {
        return localDeckId;
    }

    public void setLocalDeckId(String localDeckId) {
        // Deck_Adapter.loadFromCursor calls this setter too. It relies on the isModified and
        // lastModified columns, read later, to overwrite the flag and timestamp that this call
        // sets.
        this.localDeckId = localDeckId;
        setIsModified(true);
    }

    public boolean isModified() {
        return isModified;
    }

    public boolean isActive() {
        return isActive;
    }

    public void setIsActive(boolean isActive) {
        this.isActive = isActive;
        setIsModified(true);
    }

    public boolean isPublic() {
        return isPublic;
    }

    public void setIsPublic(boolean isPublic) {
        this.isPublic = isPublic;
        setIsModified(true);
    }

    public Date getLastModified() {
        return lastModified;
    }

    public void setLastModified(Date lastModified) {
        // This is the one setter that does not mark the deck modified. setIsModified calls it, and
        // calling back would recurse.
        this.lastModified = lastModified;
    }

    public Date getCreateDate() {
        return createDate;
    }

    public void setCreateDate(Date createDate) {
        this.createDate = createDate;
        setIsModified(true);
    }

    public Date getLastStudied() {
        return lastStudied;
    }

    public void setLastStudied(Date lastStudied) {
        this.lastStudied = lastStudied;
        setIsModified(true);
    }

    public float getTtsSpeakingRate() {
        return ttsSpeakingRate;
    }

    public void setTtsSpeakingRate(float ttsSpeakingRate) {
        this.ttsSpeakingRate = ttsSpeakingRate;
        setIsModified(true);
    }

    public String getTTSFrontLanguage() {
        return ttsFrontLanguageLocale;
    }

    public void setTTSLocaleFrontLanguage(String ttsFrontLanguageLocale) {
        this.ttsFrontLanguageLocale = ttsFrontLanguageLocale;
        setIsModified(true);
    }

    public String getTTSBackLanguage() {
        return ttsBackLanguageLocale;
    }

    public void setTTSLocaleBackLanguage(String ttsBackLanguageLocale) {
        this.ttsBackLanguageLocale = ttsBackLanguageLocale;
        setIsModified(true);
    }

    /**
     * Content Provider Uri's
     */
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

}
