/*
 * Dagger factory for PushNotificationsAnalytics that combines constructor injection with field
 * injection. Each get() builds a new instance with the AnalyticsService from the provider, then
 * runs the members injector on it before returning.
 */
package com.pelnenix.sdk.pushnotifications;

import com.pelnenix.sdk.analytics.AnalyticsService;

import dagger.MembersInjector;
import dagger.internal.Factory;

import javax.inject.Provider;

public final class PushNotificationsAnalytics_Factory implements Factory<PushNotificationsAnalytics> {
  private final MembersInjector<PushNotificationsAnalytics> membersInjector;
  private final Provider<AnalyticsService> analyticsServiceProvider;

  public PushNotificationsAnalytics_Factory(
      MembersInjector<PushNotificationsAnalytics> membersInjector,
      Provider<AnalyticsService> analyticsServiceProvider) {
    assert membersInjector != null;
    this.membersInjector = membersInjector;
    assert analyticsServiceProvider != null;
    this.analyticsServiceProvider = analyticsServiceProvider;
  }

  @Override
  public PushNotificationsAnalytics get() {
    PushNotificationsAnalytics instance =
        new PushNotificationsAnalytics(analyticsServiceProvider.get());
    // Member injection runs after the constructor returns, so the constructor cannot rely on
    // injected fields.
    membersInjector.injectMembers(instance);
    return instance;
  }

  /**
   * Same as calling the constructor, but typed as the Factory interface.
   */
  public static Factory<PushNotificationsAnalytics> create(
      MembersInjector<PushNotificationsAnalytics> membersInjector,
      Provider<AnalyticsService> analyticsServiceProvider) {
    return new PushNotificationsAnalytics_Factory(membersInjector, analyticsServiceProvider);
  }
}
