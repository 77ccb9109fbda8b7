/*
 * Events the pronunciation settings panel reports: rate changes, language picks, and reveal or
 * hide.
 */
package com.pelnenix.flashcards.study;

public interface PronunciationCallback {
  void onSeekBarSpeakingRateChanged(int seekBarValue);
  void onSelectFrontLanguage();
  void onSelectBackLanguage();
  void onPronunciationRevealed();
  void onPronunciationHidden();
}
