/*
 * Dagger factory for DeckDetailsAnalytics. get() builds a new instance from an AnalyticsService
 * taken from the provider, then runs the members injector on it before returning it. So every call
 * returns a fresh object. create() is the static way to build the factory from its two
 * dependencies.
 */
package com.pelnenix.flashcards.analytics;

import com.pelnenix.sdk.analytics.AnalyticsService;

import dagger.MembersInjector;
import dagger.internal.Factory;

import javax.inject.Provider;

public final class DeckDetailsAnalytics_Factory implements Factory<DeckDetailsAnalytics> {
  private final MembersInjector<DeckDetailsAnalytics> membersInjector;
  private final Provider<AnalyticsService> analyticsServiceProvider;

  public DeckDetailsAnalytics_Factory(
      MembersInjector<DeckDetailsAnalytics> membersInjector,
      Provider<AnalyticsService> analyticsServiceProvider) {
    // These asserts only run when the JVM has assertions enabled; otherwise a null argument is
    // stored without any check.
    assert membersInjector != null;
    this.membersInjector = membersInjector;
    assert analyticsServiceProvider != null;
    this.analyticsServiceProvider = analyticsServiceProvider;
  }

  @Override
  public DeckDetailsAnalytics get() {
    DeckDetailsAnalytics instance = new DeckDetailsAnalytics(analyticsServiceProvider.get());
    membersInjector.injectMembers(instance);
    return instance;
  }

  public static Factory<DeckDetailsAnalytics> create(
      MembersInjector<DeckDetailsAnalytics> membersInjector,
      Provider<AnalyticsService> analyticsServiceProvider) {
    return new DeckDetailsAnalytics_Factory(membersInjector, analyticsServiceProvider);
  }
}
