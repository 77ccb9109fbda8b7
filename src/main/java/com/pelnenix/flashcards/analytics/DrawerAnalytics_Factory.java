/*
 * Dagger factory for DrawerAnalytics. The constructor keeps a members injector and an
 * AnalyticsService provider. get() then builds a new instance from a freshly provided service and
 * runs the members injector on it before handing it back.
 */
package com.pelnenix.flashcards.analytics;

import com.pelnenix.sdk.analytics.AnalyticsService;

import dagger.MembersInjector;
import dagger.internal.Factory;

import javax.inject.Provider;

public final class DrawerAnalytics_Factory implements Factory<DrawerAnalytics> {
  private final MembersInjector<DrawerAnalytics> membersInjector;
  private final Provider<AnalyticsService> analyticsServiceProvider;

  public DrawerAnalytics_Factory(
      MembersInjector<DrawerAnalytics> membersInjector,
      Provider<AnalyticsService> analyticsServiceProvider) {
    assert membersInjector != null;
    this.membersInjector = membersInjector;
    assert analyticsServiceProvider != null;
    this.analyticsServiceProvider = analyticsServiceProvider;
  }

  @Override
  public DrawerAnalytics get() {
    // The constructor must run before injectMembers, because member injection works on an instance
    // that already exists.
    DrawerAnalytics instance = new DrawerAnalytics(analyticsServiceProvider.get());
    membersInjector.injectMembers(instance);
    return instance;
  }

  public static Factory<DrawerAnalytics> create(
      MembersInjector<DrawerAnalytics> membersInjector,
      Provider<AnalyticsService> analyticsServiceProvider) {
    return new DrawerAnalytics_Factory(membersInjector, analyticsServiceProvider);
  }
}
