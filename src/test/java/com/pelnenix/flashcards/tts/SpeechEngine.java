package com.pelnenix.flashcards.tts;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.content.Intent;
import android.speech.tts.TextToSpeech;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.widget.TextView;

import com.pelnenix.flashcards.R;
import com.pelnenix.flashcards.TestSupport;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowTextToSpeech;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;

/** The device's speech engine (Robolectric's TextToSpeech) as the study and deck editor screens use it. */
public final class SpeechEngine {

    public static final Locale SPANISH = new Locale("es", "ES");

    private SpeechEngine() {
    }

    /**
     * Installs an engine that answers the voice data check and has Spanish and US English voices. Robolectric's
     * engine answers a plain es_ES as an exact variant match (LANG_COUNTRY_VAR_AVAILABLE), where a device engine
     * answers LANG_COUNTRY_AVAILABLE; voices with a variant give the device's answer.
     */
    public static void install() {
        ResolveInfo info = new ResolveInfo();
        info.activityInfo = new ActivityInfo();
        info.activityInfo.packageName = "tts.engine";
        info.activityInfo.name = "tts.engine.Check";
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager())
                .addResolveInfoForIntent(TTSController.createTTSCheckIntent(), info);
        ShadowTextToSpeech.addLanguageAvailability(new Locale("es", "ES", "voice"));
        ShadowTextToSpeech.addLanguageAvailability(new Locale("en", "US", "voice"));
    }

    /** Answers the voice data check the screen started and reports the engine it then creates ready. */
    public static ShadowTextToSpeech ready(Activity screen) {
        ShadowActivity shadow = shadowOf(screen);
        Intent check = shadow.getNextStartedActivityForResult().intent;
        assertEquals(TextToSpeech.Engine.ACTION_CHECK_TTS_DATA, check.getAction());
        shadow.receiveResult(check, TextToSpeech.Engine.CHECK_VOICE_DATA_PASS, null);
        ShadowTextToSpeech tts = shadowOf(ShadowTextToSpeech.getLastTextToSpeechInstance());
        tts.getOnInitListener().onInit(TextToSpeech.SUCCESS);
        return tts;
    }

    public static void awaitSpoken(final ShadowTextToSpeech tts, final String text) throws Exception {
        TestSupport.idleUntil(() -> text.equals(tts.getLastSpokenText()));
    }

    /** Picks a language in the chooser the screen just opened for the deck and hands the result back. */
    public static void choose(Activity screen, String deckTitle, String language) throws Exception {
        ShadowActivity.IntentForResult request = shadowOf(screen).getNextStartedActivityForResult();
        assertEquals(TTSLanguageChooserActivity.class.getName(), request.intent.getComponent().getClassName());
        TTSLanguageChooserActivity chooser = Robolectric.buildActivity(TTSLanguageChooserActivity.class, request.intent).setup().get();
        ready(chooser);
        assertEquals(deckTitle, ((Toolbar) chooser.findViewById(R.id.toolbar)).getTitle().toString());
        final RecyclerView list = (RecyclerView) chooser.findViewById(R.id.recyclerView_tts_language_chooser);
        TestSupport.idleUntil(() -> list.getAdapter() != null && list.getChildCount() > 0);
        List<String> names = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            names.add(((TextView) list.getChildAt(i)).getText().toString());
        }
        assertEquals("None", names.get(0));
        assertTrue(names.containsAll(Arrays.asList("English (United States)", "Spanish (Spain)")));
        assertFalse(names.contains("French"));
        list.getChildAt(names.indexOf(language)).performClick();
        assertTrue(chooser.isFinishing());
        shadowOf(screen).receiveResult(request.intent, shadowOf(chooser).getResultCode(), shadowOf(chooser).getResultIntent());
    }
}
