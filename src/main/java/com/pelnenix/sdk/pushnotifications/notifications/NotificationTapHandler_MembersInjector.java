/*
 * Dagger members injector for NotificationTapHandler. It first runs the IntentService injector,
 * then assigns mConfig and pushNotificationsAnalytics from their providers. Each injectMembers
 * call asks the providers again, so whether instances are shared depends on those providers.
 */
package com.pelnenix.sdk.pushnotifications.notifications;

import android.app.IntentService;

import com.pelnenix.sdk.pushnotifications.PushNotificationsAnalytics;
import com.pelnenix.sdk.pushnotifications.configuration.Configuration;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class NotificationTapHandler_MembersInjector implements MembersInjector<NotificationTapHandler> {
  private final MembersInjector<IntentService> supertypeInjector;
  private final Provider<Configuration> mConfigProvider;
  private final Provider<PushNotificationsAnalytics> pushNotificationsAnalyticsProvider;

  public NotificationTapHandler_MembersInjector(MembersInjector<IntentService> supertypeInjector, Provider<Configuration> mConfigProvider, Provider<PushNotificationsAnalytics> pushNotificationsAnalyticsProvider) {
    assert supertypeInjector != null;
    this.supertypeInjector = supertypeInjector;
    assert mConfigProvider != null;
    this.mConfigProvider = mConfigProvider;
    assert pushNotificationsAnalyticsProvider != null;
    this.pushNotificationsAnalyticsProvider = pushNotificationsAnalyticsProvider;
  }

  @Override
  public void injectMembers(NotificationTapHandler instance) {
    // A null instance is rejected with a NullPointerException before any provider is touched.
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    // Superclass members are injected before the subclass fields.
    supertypeInjector.injectMembers(instance);
    // Direct assignment works because the injected fields are package-private and this class is in
    // the same package.
    instance.mConfig = mConfigProvider.get();
    instance.pushNotificationsAnalytics = pushNotificationsAnalyticsProvider.get();
  }

  /**
   * Static entry point that simply wraps the constructor.
   */
  public static MembersInjector<NotificationTapHandler> create(MembersInjector<IntentService> supertypeInjector, Provider<Configuration> mConfigProvider, Provider<PushNotificationsAnalytics> pushNotificationsAnalyticsProvider) {
    return new NotificationTapHandler_MembersInjector(supertypeInjector, mConfigProvider, pushNotificationsAnalyticsProvider);
  }
}
