/*
 * Dagger factory for StudyAnalytics. get() calls the constructor with an AnalyticsService from the
 * provider and then runs the members injector, returning a new instance every time. create() gives
 * static access to the same construction, and its null checks are active only under enabled
 * assertions.
 */
package com.pelnenix.flashcards.analytics;

import com.pelnenix.sdk.analytics.AnalyticsService;

import dagger.MembersInjector;
import dagger.internal.Factory;

import javax.inject.Provider;

public final class StudyAnalytics_Factory implements Factory<StudyAnalytics> {
  private final MembersInjector<StudyAnalytics> membersInjector;
  private final Provider<AnalyticsService> analyticsServiceProvider;

  public StudyAnalytics_Factory(
      MembersInjector<StudyAnalytics> membersInjector,
      Provider<AnalyticsService> analyticsServiceProvider) {
    assert membersInjector != null;
    this.membersInjector = membersInjector;
    assert analyticsServiceProvider != null;
    this.analyticsServiceProvider = analyticsServiceProvider;
  }

  @Override
  public StudyAnalytics get() {
    StudyAnalytics instance = new StudyAnalytics(analyticsServiceProvider.get());
    membersInjector.injectMembers(instance);
    return instance;
  }

  public static Factory<StudyAnalytics> create(
      MembersInjector<StudyAnalytics> membersInjector,
      Provider<AnalyticsService> analyticsServiceProvider) {
    return new StudyAnalytics_Factory(membersInjector, analyticsServiceProvider);
  }
}
