/*
 * Dagger factory for MainAnalytics. It stores a members injector and an AnalyticsService provider.
 * On each get() it constructs a new instance from a freshly provided service and applies member
 * injection before returning it.
 */
package com.pelnenix.flashcards.analytics;

import com.pelnenix.sdk.analytics.AnalyticsService;

import dagger.MembersInjector;
import dagger.internal.Factory;

import javax.inject.Provider;

public final class MainAnalytics_Factory implements Factory<MainAnalytics> {
  private final MembersInjector<MainAnalytics> membersInjector;
  private final Provider<AnalyticsService> analyticsServiceProvider;

  public MainAnalytics_Factory(
      MembersInjector<MainAnalytics> membersInjector,
      Provider<AnalyticsService> analyticsServiceProvider) {
    assert membersInjector != null;
    this.membersInjector = membersInjector;
    assert analyticsServiceProvider != null;
    this.analyticsServiceProvider = analyticsServiceProvider;
  }

  @Override
  public MainAnalytics get() {
    MainAnalytics instance = new MainAnalytics(analyticsServiceProvider.get());
    membersInjector.injectMembers(instance);
    return instance;
  }

  public static Factory<MainAnalytics> create(
      MembersInjector<MainAnalytics> membersInjector,
      Provider<AnalyticsService> analyticsServiceProvider) {
    return new MainAnalytics_Factory(membersInjector, analyticsServiceProvider);
  }
}
