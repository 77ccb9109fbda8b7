package com.pelnenix.flashcards.editcards;

import android.os.Bundle;

import com.pelnenix.flashcards.app.FlashcardsApp;
import com.pelnenix.flashcards.base.SingleDeckActivity;

/**
 * Edits the front and back of a deck's cards.
 */
public class EditCardsActivity extends SingleDeckActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        FlashcardsApp.getAppInjector().inject(this);
        super.onCreate(savedInstanceState);
        loadDeck();
    }
}
