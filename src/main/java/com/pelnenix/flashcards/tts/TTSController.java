/*
 * Wraps an already created TextToSpeech engine so callers can set the speech rate from a progress
 * value, switch the engine language off the main thread and speak text. Language changes run in
 * AsyncTasks held in two fields, and each new request cancels whichever of them is still running,
 * so the latest locale and text win. All speech from the controller's own methods goes through
 * playTTS, which flushes the engine queue. Static helpers build the voice-data check intent and
 * show dialogs that offer to install voice data.
 */
package com.pelnenix.flashcards.tts;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Build;
import android.speech.tts.TextToSpeech;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;

import com.pelnenix.flashcards.R;

import java.util.Locale;

public class TTSController {

    /**
     * Rate for progress 0; each progress step adds TTS_SPEED_INTERVAL, so progress 5 gives about
     * 0.5 + 5 × 0.1 = 1.0.
     */
    public static final float TTS_BASE_SPEED = 0.5f;
    public static final float TTS_SPEED_INTERVAL = 0.1f;
    private TextToSpeech mTextToSpeech;
    /**
     * The last task started by each async method, kept so the next call to either method can
     * cancel it while it is still running.
     */
    private AsyncTask<Void, Void, Void> setLanguageTask;
    private AsyncTask<Void, Void, Void> setLanguageAndSpeakTask;
    private final String TTS_SPEAKING_RATE_TEST_STRING;

    public TTSController(Context context, TextToSpeech tts, float initialSpeakingRate) {
        // Loaded once here and spoken by setSpeechRateFromProgress as a sample of the new rate.
        TTS_SPEAKING_RATE_TEST_STRING = context.getString(R.string.tts_speaking_rate_test);
        mTextToSpeech = tts;
        mTextToSpeech.setSpeechRate(initialSpeakingRate);
    }

    public float setSpeechRateFromProgress(int progress, boolean playProgress) {
        float rate = TTS_BASE_SPEED + (progress * TTS_SPEED_INTERVAL);
        mTextToSpeech.setSpeechRate(rate);
        // The sample is spoken with QUEUE_FLUSH, so each new sample cuts off the one before it.
        if (playProgress) playTTS(TTS_SPEAKING_RATE_TEST_STRING);
        return rate;
    }


    public void setSpeechRate(float speechRate) {
        mTextToSpeech.setSpeechRate(speechRate);
    }

    /**
     * Returns true when the engine supports the locale and either reports no current locale or
     * differs from it in ISO3 language or country. For example, en_GB against a current en_US
     * matches on language but not on country, so it returns true. A null or unsupported locale
     * gives false, so no switch is attempted.
     */
    private boolean isSetLanguageRequired(Locale targetLocale) {
        boolean isRequired = false;
        if (isLocaleSupported(targetLocale)) {
            Locale ttsLocale = mTextToSpeech.getLanguage();
            if (ttsLocale == null) {
                isRequired = true;
            } else {
                boolean isLanguageEqual = targetLocale.getISO3Language().equals(ttsLocale.getISO3Language());
                boolean isCountryEqual = targetLocale.getISO3Country().equals(ttsLocale.getISO3Country());
                if (!isLanguageEqual || !isCountryEqual) {
                    isRequired = true;
                }
            }
        }

        return isRequired;
    }

    private boolean isLocaleSupported(Locale targetLocale) {
        boolean isSupported = false;
        if (targetLocale != null) {
            int res = mTextToSpeech.isLanguageAvailable(targetLocale);
            // Only these two answers count; any other result from the engine makes the locale
            // unsupported.
            if (res == TextToSpeech.LANG_AVAILABLE || res == TextToSpeech.LANG_COUNTRY_AVAILABLE) {
                isSupported = true;
            }
        }
        return isSupported;
    }

    public void setLanguageAndPlayAsync(final Locale targetLocale, final String speech) {

        // Both kinds of task are cancelled so an older language switch cannot finish after this
        // one and leave the engine on another locale.
        if (setLanguageTask != null && setLanguageTask.getStatus() == AsyncTask.Status.RUNNING) {
            setLanguageTask.cancel(true);
        }

        if (setLanguageAndSpeakTask != null && setLanguageAndSpeakTask.getStatus() == AsyncTask.Status.RUNNING) {
            setLanguageAndSpeakTask.cancel(true);
        }

        setLanguageAndSpeakTask = new AsyncTask<Void, Void, Void>() {
            @Override
            protected Void doInBackground(Void... params) {
                // Stopping first silences earlier speech before the engine changes language.
                if (mTextToSpeech.isSpeaking()) mTextToSpeech.stop();
                // A task superseded by a newer request neither switches the language nor speaks.
                if (!isCancelled() && TTSController.this.isSetLanguageRequired(targetLocale)) {
                    mTextToSpeech.setLanguage(targetLocale);
                }
                if (!isCancelled()) playTTS(speech);
                return null;
            }
        }.execute();
    }

    public void setLanguageAsync(final Locale targetLocale) {

        if (setLanguageAndSpeakTask != null && setLanguageAndSpeakTask.getStatus() == AsyncTask.Status.RUNNING) {
            setLanguageAndSpeakTask.cancel(true);
        }
        if (setLanguageTask != null && setLanguageTask.getStatus() == AsyncTask.Status.RUNNING) {
            setLanguageTask.cancel(true);
        }

        setLanguageTask = new AsyncTask<Void, Void, Void>() {
            @Override
            protected Void doInBackground(Void... params) {
                if (!isCancelled() && TTSController.this.isSetLanguageRequired(targetLocale)) {
                    mTextToSpeech.setLanguage(targetLocale);
                }
                return null;
            }
        }.execute();
    }

    public void playTTS(String speech) {
        // Null or empty text is ignored. QUEUE_FLUSH drops anything queued or playing so the new
        // text starts at once. API 21 and above use the overload with a Bundle and an utterance
        // id, both null here, and older releases use the HashMap form.
        if (!TextUtils.isEmpty(speech)) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                mTextToSpeech.speak(speech, TextToSpeech.QUEUE_FLUSH, null, null);
            } else {
                mTextToSpeech.speak(speech, TextToSpeech.QUEUE_FLUSH, null);
            }
        }
    }

    /**
     * Stops speech and then releases the engine; after this the wrapped engine no longer speaks.
     */
    public void shutDown() {
        if (mTextToSpeech != null) {
            stop();
            mTextToSpeech.shutdown();
        }
    }

    public void stop() {
        if (mTextToSpeech != null && mTextToSpeech.isSpeaking()) {
            mTextToSpeech.stop();
        }
    }

    /**
     * The positive button opens the platform's voice-data installer only when some activity
     * resolves ACTION_INSTALL_TTS_DATA; otherwise it shows a second dialog saying installation is
     * not possible. The negative button has no listener, so it only dismisses the dialog.
     */
    public static void showMissingTTSInstallDialog(final Activity activity) {
        new android.support.v7.app.AlertDialog.Builder(activity)
                .setTitle(R.string.tts_missing_dialog_title)
                .setMessage(R.string.tts_missing_dialog_msg)
                .setPositiveButton(R.string.tts_missing_dialog_positive, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        Intent installIntent = new Intent();
                        installIntent.setAction(TextToSpeech.Engine.ACTION_INSTALL_TTS_DATA);
                        if (installIntent.resolveActivity(activity.getPackageManager()) != null) {
                            activity.startActivity(installIntent);
                        } else {
                            showCannotInstallTTSDialog(activity);
                        }
                    }
                })
                .setNegativeButton(R.string.tts_missing_dialog_negative, null)
                .create().show();
    }

    private static void showCannotInstallTTSDialog(Activity activity) {
        new android.support.v7.app.AlertDialog.Builder(activity)
                .setTitle(R.string.tts_missing_dialog_title)
                .setMessage(R.string.tts_cannot_install_dialog_msg)
                .setPositiveButton(R.string.tts_cannot_install_dialog_btn, null)
                .create().show();
    }

    /**
     * Meant for startActivityForResult; a result code of CHECK_VOICE_DATA_PASS means the voice
     * data is installed.
     */
    public static Intent createTTSCheckIntent() {
        Intent checkIntent = new Intent();
        checkIntent.setAction(android.speech.tts.TextToSpeech.Engine.ACTION_CHECK_TTS_DATA);
        return checkIntent;
    }

}
