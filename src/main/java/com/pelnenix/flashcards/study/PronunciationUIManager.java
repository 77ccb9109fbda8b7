/*
 * Drives the slide-up pronunciation settings panel of the study screen and the grayed cover behind
 * it. The constructor looks up the views, parks the panel below its resting place and wires the
 * two language rows and the speaking-rate seek bar to the callback.
 * setPronunciationSettingsEnabled is the one way to show or hide the panel. It records the state,
 * shows or hides the toolbar cover, attaches or drops the touch listeners and runs the animation,
 * whose end is reported through onPronunciationRevealed or onPronunciationHidden. init fills the
 * labels and seek bar from a DeckManager, and setLanguageAndTitle later updates a single side.
 */
package com.pelnenix.flashcards.study;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.content.res.Resources;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.pelnenix.flashcards.R;
import com.pelnenix.flashcards.data.DeckManager;
import com.pelnenix.flashcards.models.TTSLocale;

public class PronunciationUIManager implements View.OnTouchListener, View.OnClickListener {

    /**
     * Receives seek bar, language-row and reveal or hide events; every call site checks it for
     * null first, so a null callback is tolerated.
     */
    private PronunciationCallback mCallback;
    /**
     * Used only to invalidate the options menu after the panel is shown or hidden; a null activity
     * skips that step.
     */
    private StudyActivity mActivity;
    /**
     * Slide distance of the panel and also its resting translationY while hidden, so a
     * translationY of 0 means fully shown.
     */
    private int pronunciationSettingsHeightPX;
    private long pronunciationSettingsAnimationDuration;

    private View bottomToolBarCover;
    private View pronunciationSettingsContainer;
    private ImageView imageViewFlipcardsCover;
    private View grayedCoverView;
    private View pronunciationSettingsFrontLangContainer;
    private View pronunciationSettingsBackLangContainer;

    private TextView textViewPSFrontLangTitle;
    private TextView textViewPSBackLangTitle;
    private TextView textViewPSFrontLang;
    private TextView textViewPSBackLang;

    private View bottomMainContainer;
    private SeekBar seekBarTTSSpeakingRate;
    /**
     * Set as soon as showing or hiding is requested, before the animation ends.
     */
    private boolean isPronunciationSettingsShowing;

    public PronunciationUIManager(StudyActivity activity, View rootView, PronunciationCallback callback) {
        mActivity = activity;
        mCallback = callback;

        Resources resources = activity.getResources();
        pronunciationSettingsAnimationDuration = resources.
                getInteger(R.integer.study_pronunciation_settings_animation_duration);
        pronunciationSettingsHeightPX = resources.
                getDimensionPixelSize(R.dimen.study_pronunciation_settings_height);

        bottomToolBarCover = rootView.findViewById(R.id.study_bottom_toolbar_cover);
        imageViewFlipcardsCover = (ImageView) rootView.findViewById(R.id.imageView_flipCards_cover);
        bottomMainContainer = rootView.findViewById(R.id.study_pronunciation_settings_main_container);
        // A zero-duration translation by the panel's own height moves it down out of place, so the
        // panel starts hidden.
        bottomMainContainer.animate().translationY(pronunciationSettingsHeightPX).setDuration(0);

        grayedCoverView = rootView.findViewById(R.id.study_pronunciation_settings_big_bg);
        pronunciationSettingsContainer = rootView.findViewById(R.id.study_pronunciation_settings_container);

        textViewPSFrontLangTitle = (TextView) rootView.findViewById(R.id.textView_study_pronunciation_settings_front_side_lang_title);
        textViewPSFrontLang = (TextView) rootView.findViewById(R.id.textView_study_pronunciation_settings_front_side_lang);
        textViewPSBackLangTitle = (TextView) rootView.findViewById(R.id.textView_study_pronunciation_settings_back_side_lang_title);
        textViewPSBackLang = (TextView) rootView.findViewById(R.id.textView_study_pronunciation_settings_back_side_lang);
        seekBarTTSSpeakingRate = (SeekBar) rootView.findViewById(R.id.study_seekBar_pronunciation_settings_speed);
        pronunciationSettingsFrontLangContainer = rootView.findViewById(R.id.study_pronunciation_settings_front_lang_container);
        pronunciationSettingsBackLangContainer = rootView.findViewById(R.id.study_pronunciation_settings_back_lang_container);
        pronunciationSettingsFrontLangContainer.setOnClickListener(this);
        pronunciationSettingsBackLangContainer.setOnClickListener(this);

        // Only onStopTrackingTouch reports, so a drag reaches the callback once with the final
        // progress, and the setProgress call in init reports nothing.
        seekBarTTSSpeakingRate.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            public void onStopTrackingTouch(SeekBar seekBar) {
                if (mCallback!=null) {
                    mCallback.onSeekBarSpeakingRateChanged(seekBar.getProgress());
                }
            }
            public void onStartTrackingTouch(SeekBar seekBar) { }

            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) { }
        });

    }

    /**
     * With isShow true, the grayed cover fades in and the panel slides to translationY 0, and
     * onPronunciationRevealed fires when the slide ends. With false, the cover fades out and is
     * then set GONE with onPronunciationHidden reported, while the panel slides back down by its
     * height.
     */
    private void animatePronunciationSettings(boolean isShow) {
        if (isShow) {
            // Alpha is reset before the cover becomes visible, so it fades in from transparent
            // instead of flashing at full opacity. The hide listener is cleared first, so a fade-out
            // still running does not hide the cover when its end is reported.
            grayedCoverView.setAlpha(0f);
            grayedCoverView.setVisibility(View.VISIBLE);
            grayedCoverView.animate().setListener(null).alpha(1f).setDuration(pronunciationSettingsAnimationDuration);
            bottomMainContainer.animate().translationY(0).setDuration(pronunciationSettingsAnimationDuration).
                    setListener(new AnimatorListenerAdapter(){
                        @Override
                        public void onAnimationEnd(Animator animation) {
                            super.onAnimationEnd(animation);
                            if (mCallback!=null) {
                                mCallback.onPronunciationRevealed();
                            }
                        }
                    });
        } else {
            grayedCoverView.animate().alpha(0f).setDuration(pronunciationSettingsAnimationDuration).setListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    super.onAnimationEnd(animation);
                    grayedCoverView.setVisibility(View.GONE);
                    grayedCoverView.animate().setListener(null); // Remove listener, otherwise the next animation would hide grayedCoverView again in onAnimationEnd()
                    if (mCallback!=null) {
                        mCallback.onPronunciationHidden();
                    }
                }
            });
            // The reveal listener is cleared, so the slide-down does not report the panel revealed.
            bottomMainContainer.animate().setListener(null).translationY(pronunciationSettingsHeightPX).setDuration(pronunciationSettingsAnimationDuration);
        }
    }

    /**
     * While the panel is shown, the toolbar cover is visible and the grayed cover and panel
     * container route touches to onTouch. All three are released again on hide, and the toolbar is
     * enabled with the inverse of isEnabled.
     */
    public void setPronunciationSettingsEnabled(boolean isEnabled){
        isPronunciationSettingsShowing = isEnabled;
        setBottomToolBarEnabled(!isEnabled);
        if (isEnabled) {
            grayedCoverView.setOnTouchListener(this);
            pronunciationSettingsContainer.setOnTouchListener(this);
            animatePronunciationSettings(true);
        } else {
            // Clear touch listener, since "grayed" background is invisible
            grayedCoverView.setOnTouchListener(null);
            pronunciationSettingsContainer.setOnTouchListener(null);
            animatePronunciationSettings(false);
        }
        // Asks the activity to recreate its options menu for the new panel state.
        if (mActivity!=null) {
            mActivity.invalidateOptionsMenu();
        }
    }

    @Override
    public void onClick(View v) {
        // Language rows are told apart by view id; each one only forwards to its callback method,
        // leaving the choice of locale to the callback.
        int id = v.getId();
        switch (id) {
            case R.id.study_pronunciation_settings_front_lang_container:
            {
                if (mCallback !=null) {
                    mCallback.onSelectFrontLanguage();
                }
                break;
            }
            case R.id.study_pronunciation_settings_back_lang_container:{
                if (mCallback !=null) {
                    mCallback.onSelectBackLanguage();
                }
                break;
            }

            default:
                break;
        }
    }

    /**
     * Only ACTION_DOWN on the grayed cover or the toolbar cover closes the panel. Touches on the
     * panel container fall to the default branch and are consumed without closing it.
     */
    public boolean onTouch(View v, MotionEvent event) {
        int action = event.getAction();
        if (action==MotionEvent.ACTION_DOWN) {
            switch (v.getId()) {
                case R.id.study_pronunciation_settings_big_bg:
                case R.id.study_bottom_toolbar_cover:
                {
                    setPronunciationSettingsEnabled(false);
                    break;
                }
                default:
                    break;
            }
        }
        return true; // Return true, to consume event, otherwise click is performed
    }

    /**
     * Updates one side after a locale change. The display name is always shown, and an empty
     * locale swaps the title for the default-title string.
     */
    public void setLanguageAndTitle(TTSLocale ttsLocale, boolean isFront) {
        if (isFront) {
            textViewPSFrontLang.setText(ttsLocale.getDisplayName());
            if (ttsLocale.isEmpty()) {
                textViewPSFrontLangTitle.setText(R.string.study_pronunciation_settings_front_lang_default_title);
            } else {
                textViewPSFrontLangTitle.setText(R.string.study_pronunciation_settings_front_lang_title);
            }
        } else {
            textViewPSBackLang.setText(ttsLocale.getDisplayName());
            if (ttsLocale.isEmpty()) {
                textViewPSBackLangTitle.setText(R.string.study_pronunciation_settings_back_lang_default_title);
            } else {
                textViewPSBackLangTitle.setText(R.string.study_pronunciation_settings_back_lang_title);
            }
        }
    }

    public void setSeekBarEnabled(boolean isEnable) {
        seekBarTTSSpeakingRate.setEnabled(isEnable);
    }

    /**
     * Fills both language rows from the deck, choosing the default titles for empty locales, and
     * maps the deck's speaking rate to seek-bar progress.
     */
    public void init(DeckManager deckManager) {
        TTSLocale localeFront = deckManager.getTTSLocaleFrontLanguage();
        TTSLocale localeBack = deckManager.getTTSLocaleBackLanguage();

        textViewPSFrontLang.setText(localeFront.getDisplayName());
        textViewPSBackLang.setText(localeBack.getDisplayName());

        if (localeFront.isEmpty()) {
            textViewPSFrontLangTitle.setText(R.string.study_pronunciation_settings_front_lang_default_title);
        } else {
            textViewPSFrontLangTitle.setText(R.string.study_pronunciation_settings_front_lang_title);
        }

        if (localeBack.isEmpty()) {
            textViewPSBackLangTitle.setText(R.string.study_pronunciation_settings_back_lang_default_title);
        } else {
            textViewPSBackLangTitle.setText(R.string.study_pronunciation_settings_back_lang_title);
        }

        // A rate of 1.0 gives 1.0*10-5 = 5 and a rate of 0.5 gives 0. A rate of 1.25 gives 7.5,
        // which the cast truncates to 7.
        int progress = (int) ((deckManager.getTTSSpeakingRate()*10) - 5);
        seekBarTTSSpeakingRate.setProgress(progress);
    }

    public boolean isPronunciationSettingsShowing() {
        return isPronunciationSettingsShowing;
    }
    /**
     * The visible cover catches touches on the toolbar while the panel is shown, and a tap on it
     * closes the panel through onTouch. Hiding the cover also drops its listener.
     */
    private void setBottomToolBarEnabled(boolean isEnable) {
        if (isEnable) {
            bottomToolBarCover.setVisibility(View.GONE);
            bottomToolBarCover.setOnTouchListener(null);
        } else {
            bottomToolBarCover.setVisibility(View.VISIBLE);
            bottomToolBarCover.setOnTouchListener(this);
        }
    }


}
