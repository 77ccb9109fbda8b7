/*
 * Dagger members injector for StudyActivity. injectMembers first lets the SingleDeckActivity
 * injector fill the inherited fields, then sets studyAnalytics from its provider, calling get() on
 * each injection. create is a static factory around the constructor.
 */
package com.pelnenix.flashcards.study;

import com.pelnenix.flashcards.analytics.StudyAnalytics;
import com.pelnenix.flashcards.base.SingleDeckActivity;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class StudyActivity_MembersInjector implements MembersInjector<StudyActivity> {
  private final MembersInjector<SingleDeckActivity> supertypeInjector;
  private final Provider<StudyAnalytics> studyAnalyticsProvider;

  public StudyActivity_MembersInjector(
      MembersInjector<SingleDeckActivity> supertypeInjector,
      Provider<StudyAnalytics> studyAnalyticsProvider) {
    // These asserts check only when assertions are enabled; otherwise a null argument surfaces
    // later as a NullPointerException in injectMembers.
    assert supertypeInjector != null;
    this.supertypeInjector = supertypeInjector;
    assert studyAnalyticsProvider != null;
    this.studyAnalyticsProvider = studyAnalyticsProvider;
  }

  @Override
  public void injectMembers(StudyActivity instance) {
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    supertypeInjector.injectMembers(instance);
    instance.studyAnalytics = studyAnalyticsProvider.get();
  }

  public static MembersInjector<StudyActivity> create(
      MembersInjector<SingleDeckActivity> supertypeInjector,
      Provider<StudyAnalytics> studyAnalyticsProvider) {
    return new StudyActivity_MembersInjector(supertypeInjector, studyAnalyticsProvider);
  }
}
