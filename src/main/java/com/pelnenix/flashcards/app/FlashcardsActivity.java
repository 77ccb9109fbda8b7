package com.pelnenix.flashcards.app;

import com.pelnenix.sdk.foundations.PelnenixActivity;

/**
 * Base of the app's activities. It adds no fields, so its injector only fills the PelnenixActivity
 * ones.
 */
public abstract class FlashcardsActivity extends PelnenixActivity {
}
