/*
 * Dagger factory for EditDeckAnalytics. Each get() call builds a new instance with an
 * AnalyticsService from the provider and then applies the members injector to it. create() wraps
 * the two dependencies into a factory; the asserted null checks run only when assertions are
 * enabled.
 */
package com.pelnenix.flashcards.analytics;

import com.pelnenix.sdk.analytics.AnalyticsService;

import dagger.MembersInjector;
import dagger.internal.Factory;

import javax.inject.Provider;

public final class EditDeckAnalytics_Factory implements Factory<EditDeckAnalytics> {
  private final MembersInjector<EditDeckAnalytics> membersInjector;
  private final Provider<AnalyticsService> analyticsServiceProvider;

  public EditDeckAnalytics_Factory(
      MembersInjector<EditDeckAnalytics> membersInjector,
      Provider<AnalyticsService> analyticsServiceProvider) {
    assert membersInjector != null;
    this.membersInjector = membersInjector;
    assert analyticsServiceProvider != null;
    this.analyticsServiceProvider = analyticsServiceProvider;
  }

  @Override
  public EditDeckAnalytics get() {
    EditDeckAnalytics instance = new EditDeckAnalytics(analyticsServiceProvider.get());
    membersInjector.injectMembers(instance);
    return instance;
  }

  public static Factory<EditDeckAnalytics> create(
      MembersInjector<EditDeckAnalytics> membersInjector,
      Provider<AnalyticsService> analyticsServiceProvider) {
    return new EditDeckAnalytics_Factory(membersInjector, analyticsServiceProvider);
  }
}
