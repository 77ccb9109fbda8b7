/*
 * Dagger members injector that fills ReceiverService's four injected fields. injectMembers rejects
 * null, lets the IntentService supertype injector run first, and then assigns each field from its
 * provider. The assignments write the package-private fields directly, so this class must stay in
 * the same package as ReceiverService.
 */
package com.pelnenix.sdk.pushnotifications;

import android.app.IntentService;

import com.pelnenix.sdk.log.ExplicitLogger;
import com.pelnenix.sdk.pushnotifications.configuration.Configuration;
import com.pelnenix.sdk.utils.GcmUtilsProvider;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class ReceiverService_MembersInjector implements MembersInjector<ReceiverService> {
  private final MembersInjector<IntentService> supertypeInjector;
  private final Provider<GcmUtilsProvider> mGcmUtilsProvider;
  private final Provider<ExplicitLogger> mExplicitLoggerProvider;
  private final Provider<Configuration> mConfigProvider;
  private final Provider<PushNotificationsAnalytics> pushNotificationsAnalyticsProvider;

  public ReceiverService_MembersInjector(
      MembersInjector<IntentService> supertypeInjector,
      Provider<GcmUtilsProvider> mGcmUtilsProvider,
      Provider<ExplicitLogger> mExplicitLoggerProvider,
      Provider<Configuration> mConfigProvider,
      Provider<PushNotificationsAnalytics> pushNotificationsAnalyticsProvider) {
    assert supertypeInjector != null;
    this.supertypeInjector = supertypeInjector;
    assert mGcmUtilsProvider != null;
    this.mGcmUtilsProvider = mGcmUtilsProvider;
    assert mExplicitLoggerProvider != null;
    this.mExplicitLoggerProvider = mExplicitLoggerProvider;
    assert mConfigProvider != null;
    this.mConfigProvider = mConfigProvider;
    assert pushNotificationsAnalyticsProvider != null;
    this.pushNotificationsAnalyticsProvider = pushNotificationsAnalyticsProvider;
  }

  @Override
  public void injectMembers(ReceiverService instance) {
    // Explicit check, so a null instance fails even when the constructor asserts are disabled.
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    // Supertype injection goes first, so superclass members are set before this class's own
    // fields.
    supertypeInjector.injectMembers(instance);
    // Each field gets whatever its provider returns at injection time; whether that is a shared or
    // new object depends on the provider's binding.
    instance.mGcmUtilsProvider = mGcmUtilsProvider.get();
    instance.mExplicitLogger = mExplicitLoggerProvider.get();
    instance.mConfig = mConfigProvider.get();
    instance.pushNotificationsAnalytics = pushNotificationsAnalyticsProvider.get();
  }

  /**
   * Same as calling the constructor, but typed as the MembersInjector interface.
   */
  public static MembersInjector<ReceiverService> create(
      MembersInjector<IntentService> supertypeInjector,
      Provider<GcmUtilsProvider> mGcmUtilsProvider,
      Provider<ExplicitLogger> mExplicitLoggerProvider,
      Provider<Configuration> mConfigProvider,
      Provider<PushNotificationsAnalytics> pushNotificationsAnalyticsProvider) {
    return new ReceiverService_MembersInjector(
        supertypeInjector,
        mGcmUtilsProvider,
        mExplicitLoggerProvider,
        mConfigProvider,
        pushNotificationsAnalyticsProvider);
  }
}
