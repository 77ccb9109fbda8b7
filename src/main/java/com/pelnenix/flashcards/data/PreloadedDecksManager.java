/*
 * Imports JSON deck files from an asset folder into the database and records each imported
 * localDeckId in shared preferences, so later runs can skip it. For each file it reads the text
 * and parses the name, description, author and front/back card pairs. It then deletes any stored
 * deck with the same local id, numbers the card positions, saves the deck blocking and marks it as
 * loaded. The constructor fills the injected fields from the app injector.
 */
package com.pelnenix.flashcards.data;

import android.content.Context;
import android.content.SharedPreferences;

import com.pelnenix.flashcards.app.FlashcardsApp;
import com.pelnenix.flashcards.models.dbflow.Card;
import com.pelnenix.flashcards.models.dbflow.Deck;
import com.pelnenix.sdk.log.Logger;
import com.pelnenix.sdk.utils.Utils;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.MissingResourceException;

import javax.inject.Inject;
import javax.inject.Singleton;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Used for importing the decks {@link #PRELOADED_DECKS_FOLDER}.
 */
@Singleton
public class PreloadedDecksManager {

    public static final String PRELOADED_DECKS_FOLDER = "preloaded_decks";

    private static final String PREF_KEY_LOADED_DECK = "loaded_%s";
    private static final String SHARED_PREFS_LOADED_DECKS_NAME = "loaded_decks";
    private static final String FILE_PATH = "%s/%s";

    @Inject
    Context context;
    @Inject
    FlashcardsDAO flashcardsDAO;

    @Inject
    public PreloadedDecksManager() {
        // Injection runs inside the constructor, so context is set as soon as construction
        // returns.
        FlashcardsApp.getAppInjector().inject(this);
    }

    /**
     * Loads the decks to the device.
     *
     * @param checkIfAlreadyLoaded Check if the deck was loaded (use deck id to verify uniqueness).
     */
    public void loadDecks(String folderFullPath, boolean checkIfAlreadyLoaded) {
        try {
            // Lists the file names in the folder; each one is read later relative to that folder.
            String[] deckFileNames = context.getAssets().list(folderFullPath);
            for (String filePath : deckFileNames) {
                String json = getJsonStrFromDeckFile(folderFullPath, filePath);
                final JSONObject jsonObject = new JSONObject(json);
                final String localDeckId = jsonObject.getString("localDeckId");
                // The value is not kept, but getLong throws JSONException when the key is missing
                // or not a number, and that ends the whole import.
                jsonObject.getLong("lastModifiedLong");
                // With checkIfAlreadyLoaded false every file is imported again; with true, only
                // decks whose preference flag is unset are imported.
                if (!wasDeckLoadedBefore(localDeckId) || !checkIfAlreadyLoaded) {
                    // Building deck. Setting default parameters as well
                    final JSONObject deckJson = new JSONObject(json);
                    final Deck deck = new Deck(deckJson.getString("name"), deckJson.optString("description"));
                    deck.setLocalDeckId(localDeckId);
                    deck.setDefaultValues();
                    final String author = deckJson.optString("author");
                    if (author != null) {
                        deck.setAuthor(author);
                    }

                    // Collecting cards
                    List<Card> cards = new ArrayList<>();
                    final JSONArray cardsJsonArray = deckJson.getJSONArray("cards");
                    for (int i = 0; i < cardsJsonArray.length(); ++i) {
                        final JSONObject cardJsonObject = cardsJsonArray.getJSONObject(i);
                        cards.add(new Card(cardJsonObject.getString("front"), cardJsonObject.getString("back")));
                    }

                    // Saving deck
                    final DeckManager deckManager = new DeckManager(deck);
                    deckManager.setCards(cards);

                    // Deleting first lets a re-import replace the stored copy instead of adding a
                    // second deck with the same local id.
                    FlashcardsQueries.deleteDeckIfExists(localDeckId);

                    // Positions span indices 0 to count minus 1; for 3 cards that is 0 to 2.
                    deckManager.updateCardPositions(0, deckManager.getCardCount() - 1);
                    deckManager.saveDeckBlocking();

                    // The flag is written only after the blocking save returns, so a deck whose
                    // import threw is tried again next run.
                    saveDeckIdToPrefs(localDeckId);
                }
            }
        } catch (IOException | JSONException e) {
            e.printStackTrace();
        }
    }

    private void saveDeckIdToPrefs(String deckId) {
        final SharedPreferences sharedPreferences = FlashcardsApp.instance().getSharedPreferences(SHARED_PREFS_LOADED_DECKS_NAME, Context.MODE_PRIVATE);
        // The key is the local id in the pattern; for example, "abc" gives "loaded_abc". apply
        // writes the change asynchronously.
        sharedPreferences.edit().putBoolean(String.format(PREF_KEY_LOADED_DECK, deckId), true).apply();
    }

    private boolean wasDeckLoadedBefore(String deckId) {
        final SharedPreferences sharedPreferences = FlashcardsApp.instance().getSharedPreferences(SHARED_PREFS_LOADED_DECKS_NAME, Context.MODE_PRIVATE);
        return sharedPreferences.getBoolean(String.format(PREF_KEY_LOADED_DECK, deckId), false);
    }

    /**
     * Joins folder and file as "folder/file". A read failure is logged and rethrown as the
     * unchecked MissingResourceException.
     */
    private String getJsonStrFromDeckFile(String deckFolder, String filePath) {
        String pathToResourcesFile = String.format(FILE_PATH, deckFolder, filePath);
        try {
            return Utils.readStringFromInputStream(context.getAssets().open(pathToResourcesFile), "UTF-8");
        } catch (IOException e) {
            Logger.e(e.getMessage());
            throw new MissingResourceException("Error reading the file " + pathToResourcesFile + ". Make sure it exists.", "PelnenixConfiguration", pathToResourcesFile);
        }
    }
}
