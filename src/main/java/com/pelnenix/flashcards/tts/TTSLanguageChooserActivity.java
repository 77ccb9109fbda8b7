/*
 * Lets the user pick a text-to-speech language for one side of a deck and returns it to the
 * caller. Startup reads the extras, builds the views and then starts the voice-data check. A
 * passing check creates the engine, whose onInit callback starts a background scan of the system
 * locales the engine can speak. The scan result fills the list and cross-fades it in over the
 * progress bar, and a tap returns the chosen locale under the front or back extra key. A failed
 * check or initialisation, like a selection, shuts the engine down and closes the activity.
 */
package com.pelnenix.flashcards.tts;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.speech.tts.TextToSpeech;
import android.support.v4.widget.ContentLoadingProgressBar;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.View;

import com.pelnenix.flashcards.R;
import com.pelnenix.flashcards.app.FlashcardsActivity;
import com.pelnenix.flashcards.app.FlashcardsApp;
import com.pelnenix.flashcards.models.TTSLocale;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;

public class TTSLanguageChooserActivity extends FlashcardsActivity implements TextToSpeech.OnInitListener, TTSLanguageChooserAdapter.TTSLanguageChooserAdapterCallback {

    private static final int REQUEST_CODE_CHECK_TTS = 43;
    private long FADE_ANIMATION_DURATION = 300;

    public static final String EXTRA_DECK_TITLE = "com.pelnenix.fc.extra_deck_title";
    public static final String EXTRA_CHOOSE_FRONT_LANGUAGE = "com.pelnenix.fc.extra_choose_front_language";

    public static final String EXTRA_FRONT_LANGUAGE = "com.pelnenix.fc.extra_front_language";
    public static final String EXTRA_BACK_LANGUAGE = "com.pelnenix.fc.extra_back_language";

    private TextToSpeech mTextToSpeech;
    private RecyclerView mRecyclerView;
    private LinearLayoutManager mLayoutManager;
    private TTSLanguageChooserAdapter mAdapter;

    private String deckTitle;
    private boolean isFrontLanguage;
    private ContentLoadingProgressBar progressBar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        FlashcardsApp.getAppInjector().inject(this);
        super.onCreate(savedInstanceState);
        // readExtras must come before buildUI because the toolbar title and subtitle read
        // deckTitle and isFrontLanguage.
        readExtras();
        buildUI();
        initTTS();
    }

    private void initTTS() {
        Intent checkIntent = TTSController.createTTSCheckIntent();
        startActivityForResult(checkIntent, REQUEST_CODE_CHECK_TTS);
    }

    private void readExtras() {
        final Intent intent = getIntent();
        if (intent != null) {
            deckTitle = intent.getStringExtra(EXTRA_DECK_TITLE);
            // Without extras the title stays null and the back language is assumed, so the result
            // goes under EXTRA_BACK_LANGUAGE.
            isFrontLanguage = intent.getBooleanExtra(EXTRA_CHOOSE_FRONT_LANGUAGE, false);
        }
    }

    private void buildUI() {
        setContentView(R.layout.activity_ttslanguage_chooser);
        progressBar = (ContentLoadingProgressBar) findViewById(R.id.progress_bar_tts_language_chooser);
        setToolbar();
        setRecyclerView();
    }

    private void setRecyclerView() {
        mRecyclerView = (RecyclerView) findViewById(R.id.recyclerView_tts_language_chooser);
        mRecyclerView.setHasFixedSize(true);
        mLayoutManager = new LinearLayoutManager(this);
        mRecyclerView.setLayoutManager(mLayoutManager);
    }

    private void setToolbar() {
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        setActionBarDefault();
        setTitle(deckTitle);
        toolbar.setSubtitle(isFrontLanguage ? R.string.study_pronunciation_settings_front_lang_default_title : R.string.study_pronunciation_settings_back_lang_default_title);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The engine is created only after the check passes, with this activity as listener so
        // onInit reports whether it started. Any other result code, including a cancelled check,
        // takes the failure path.
        if(resultCode == TextToSpeech.Engine.CHECK_VOICE_DATA_PASS) {
            mTextToSpeech = new TextToSpeech(this, this);
        } else {
            onTTSInitializeFailure();
        }
    }

    @Override
    public void onInit(int status) {
        if (status == TextToSpeech.SUCCESS) {
            onTTSInitializeSuccess();
        } else {
            onTTSInitializeFailure();
        }
    }

    @Override
    protected void onDestroy() {
        clearTTSResources();
        super.onDestroy();
    }

    /**
     * mTextToSpeech stays null when the check failed, and the null test covers that path. This
     * runs on selection, on failure and again from onDestroy.
     */
    private void clearTTSResources() {
        if (mTextToSpeech != null) {
            mTextToSpeech.stop();
            mTextToSpeech.shutdown();
        }
    }

    private void onTTSInitializeFailure() {
        clearTTSResources();
        // Closes with result code 3 and no data intent.
        setResult(3);
        exit();
    }

    private void onTTSInitializeSuccess() {
        // Querying the engine for every system locale runs off the main thread, and onPostExecute
        // then updates the list and starts the animation on the main thread.
        new AsyncTask<Void, Void, List<TTSLocale>>() {
            @Override
            protected List<TTSLocale> doInBackground(Void... params) {
                return getTTSAvailableLocales();
            }

            @Override
            protected void onPostExecute(List<TTSLocale> ttsAvailableLocales) {
                setAdapter(ttsAvailableLocales);
                crossFadeLoadingToContent();

            }
        }.execute();
    }

    /**
     * Locales with a variant are skipped. A locale with a country is kept only when the engine
     * answers exactly LANG_COUNTRY_AVAILABLE, and a language-only locale only on exactly
     * LANG_AVAILABLE. For example, if both en_US and en are accepted, filtering drops en because
     * en_US covers its language.
     */
    private List<TTSLocale> getTTSAvailableLocales() {
        Locale[] locales = Locale.getAvailableLocales();
        List<TTSLocale> langAndCountryLocales = new ArrayList<>();
        List<TTSLocale> langOnlyLocales = new ArrayList<>();
        for (Locale locale : locales) {
            if (TextUtils.isEmpty(locale.getVariant())) {
                if (!TextUtils.isEmpty(locale.getCountry())) {
                    if (mTextToSpeech.isLanguageAvailable(locale) == TextToSpeech.LANG_COUNTRY_AVAILABLE) langAndCountryLocales.add(new TTSLocale(locale));
                } else {
                    if (mTextToSpeech.isLanguageAvailable(locale) == TextToSpeech.LANG_AVAILABLE) langOnlyLocales.add(new TTSLocale(locale));
                }
            }

        }

        List<TTSLocale> ttsFilteredLocales = filterAndSortLocales(langOnlyLocales, langAndCountryLocales);

        Collections.sort(ttsFilteredLocales, new Comparator<TTSLocale>() {
            @Override
            public int compare(TTSLocale lhs, TTSLocale rhs) {
                return lhs.getDisplayName().compareToIgnoreCase(rhs.getDisplayName());
            }
        });
        // NONE is inserted after sorting, so it always stays first whatever its display name.
        ttsFilteredLocales.add(0, new TTSLocale(TTSLocale.NONE));
        return ttsFilteredLocales;
    }

    /**
     * Only filters; the caller does the sorting. It keeps every country locale, plus each
     * language-only locale whose language no country locale shares. For language-only [fr, de] and
     * country locales [fr_FR], the result is [fr_FR, de].
     */
    private List<TTSLocale> filterAndSortLocales(List<TTSLocale> langOnlyLocales, List<TTSLocale> langAndCountryLocales) {
        List<TTSLocale> filteredAvailableLocales = new ArrayList<>(langAndCountryLocales);

        for (TTSLocale langLocale: langOnlyLocales) {
            boolean found = false;
            for (TTSLocale countryLocale: langAndCountryLocales) {

                if (langLocale.getLanguage().equals(countryLocale.getLanguage())) {
                    found = true;
                    break;
                }
            }

            if (!found) {
                filteredAvailableLocales.add(langLocale);
            }
        }

        return filteredAvailableLocales;
    }

    private void setAdapter(List<TTSLocale> ttsAvailableLocales) {
        // The first list creates the adapter. Later lists swap its data and redraw, because
        // setData alone does not notify.
        if(mAdapter == null) {
            mAdapter = new TTSLanguageChooserAdapter(this, ttsAvailableLocales, this);
            mRecyclerView.setAdapter(mAdapter);
        } else {
            mAdapter.setData(ttsAvailableLocales);
            mAdapter.notifyDataSetChanged();
        }
    }
    private void crossFadeLoadingToContent() {
        // Setting alpha 0 before making the list visible lets it fade in instead of appearing at
        // full opacity; both fades last 300 ms.
        mRecyclerView.setAlpha(0f);
        mRecyclerView.setVisibility(View.VISIBLE);

        mRecyclerView.animate()
                .alpha(1f)
                .setDuration(FADE_ANIMATION_DURATION);

        progressBar.animate()
                .alpha(0f)
                .setDuration(FADE_ANIMATION_DURATION)
                .setListener(new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationEnd(Animator animation) {
                        super.onAnimationEnd(animation);
                        progressBar.setVisibility(View.GONE);
                        // The view's animator keeps its listener for later animations, so it is
                        // cleared to stop this end action from running again.
                        progressBar.animate().setListener(null);
                    }
                });
    }

    @Override
    public void onLanguageSelected(TTSLocale locale) {
        // The engine is released before returning. The chosen TTSLocale, which may be the NONE
        // entry, is stored under the front or back key according to the extra read at startup.
        clearTTSResources();
        Intent resultIntent = new Intent();
        resultIntent.putExtra(isFrontLanguage ? EXTRA_FRONT_LANGUAGE : EXTRA_BACK_LANGUAGE, locale);
        setResult(RESULT_OK, resultIntent);
        exit();
    }
}
