/*
 * Dagger factory for HomeAnalytics. get() builds a new instance from an AnalyticsService supplied
 * by analyticsProvider, then runs the members injector on it. create() is the static constructor
 * taking the same two dependencies.
 */
package com.pelnenix.flashcards.analytics;

import com.pelnenix.sdk.analytics.AnalyticsService;

import dagger.MembersInjector;
import dagger.internal.Factory;

import javax.inject.Provider;

public final class HomeAnalytics_Factory implements Factory<HomeAnalytics> {
  private final MembersInjector<HomeAnalytics> membersInjector;
  private final Provider<AnalyticsService> analyticsProvider;

  public HomeAnalytics_Factory(
      MembersInjector<HomeAnalytics> membersInjector,
      Provider<AnalyticsService> analyticsProvider) {
    assert membersInjector != null;
    this.membersInjector = membersInjector;
    assert analyticsProvider != null;
    this.analyticsProvider = analyticsProvider;
  }

  @Override
  public HomeAnalytics get() {
    HomeAnalytics instance = new HomeAnalytics(analyticsProvider.get());
    membersInjector.injectMembers(instance);
    return instance;
  }

  public static Factory<HomeAnalytics> create(
      MembersInjector<HomeAnalytics> membersInjector,
      Provider<AnalyticsService> analyticsProvider) {
    return new HomeAnalytics_Factory(membersInjector, analyticsProvider);
  }
}
