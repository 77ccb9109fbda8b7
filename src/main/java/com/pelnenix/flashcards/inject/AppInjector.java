/*
 * Declares the Dagger component that wires the whole app: one singleton-scoped graph built from
 * the app's own module plus the SDK, auth, rate-dialog and push-notification modules. Screens, the
 * Application, data managers and Deck model objects call an inject method on it, reached through
 * FlashcardsApp.getAppInjector(), to have their @Inject fields filled. getFlashcardsDAO instead
 * returns the DAO to callers that take it directly.
 */
package com.pelnenix.flashcards.inject;

import com.pelnenix.flashcards.app.AppModule;
import com.pelnenix.flashcards.app.FlashcardsApp;
import com.pelnenix.flashcards.data.DeckManager;
import com.pelnenix.flashcards.data.FlashcardsDAO;
import com.pelnenix.flashcards.data.PreloadedDecksManager;
import com.pelnenix.flashcards.details.DeckDetailsActivity;
import com.pelnenix.flashcards.editcards.EditCardsActivity;
import com.pelnenix.flashcards.editdeck.EditDeckActivity;
import com.pelnenix.flashcards.main.AboutFragment;
import com.pelnenix.flashcards.main.FlashcardsMainActivity;
import com.pelnenix.flashcards.main.HomeFragment;
import com.pelnenix.flashcards.models.dbflow.Deck;
import com.pelnenix.flashcards.study.StudyActivity;
import com.pelnenix.flashcards.tts.TTSLanguageChooserActivity;
import com.pelnenix.sdk.auth.AuthModule;
import com.pelnenix.sdk.inject.SDKInjector;
import com.pelnenix.sdk.inject.SDKModule;
import com.pelnenix.sdk.pushnotifications.PushNotificationsModule;
import com.pelnenix.sdk.rateappdialog.RateAppDialogModule;

import dagger.Component;

import javax.inject.Singleton;

@Singleton
@Component(modules = {
        AppModule.class,
        SDKModule.class,
        AuthModule.class,
        RateAppDialogModule.class,
        PushNotificationsModule.class})
public interface AppInjector extends SDKInjector {

    void inject(FlashcardsApp app);

    void inject(DeckDetailsActivity activity);

    void inject(EditCardsActivity activity);

    // Deck is a model object, not a screen; its @Inject fields are filled only when code calls
    // this on each instance.
    void inject(Deck deck);

    void inject(HomeFragment homeFragment);

    void inject(EditDeckActivity editDeckActivity);

    void inject(AboutFragment aboutFragment);

    void inject(FlashcardsMainActivity mainActivity);

    void inject(StudyActivity studyActivity);

    void inject(TTSLanguageChooserActivity ttsLanguageChooserActivity);

    // Provision method: returns the DAO from the graph instead of filling fields, so code that is
    // not injected can fetch it.
    FlashcardsDAO getFlashcardsDAO();

    void inject(DeckManager deckManager);

    void inject(PreloadedDecksManager preloadedDecksManager);
}
