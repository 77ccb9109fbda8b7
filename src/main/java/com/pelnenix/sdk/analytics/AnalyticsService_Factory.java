/*
 * Makes AnalyticsService instances for Dagger from four providers, one per constructor argument.
 * get() pulls a value from each provider on every call and passes them in constructor order:
 * context, Foundation configuration, application, Adobe helper. create() is a static alternative
 * to the constructor that returns the plain Factory type.
 */
package com.pelnenix.sdk.analytics;

import android.app.Application;
import android.content.Context;

import com.pelnenix.sdk.analytics.adobe.AdobeAnalyticsHelper;
import com.pelnenix.sdk.config.PelnenixFoundationConfiguration;

import dagger.internal.Factory;

import javax.inject.Provider;

/**
 * Dagger factory. Every get() builds a new AnalyticsService; the injector scopes it.
 */
public final class AnalyticsService_Factory implements Factory<AnalyticsService> {
  private final Provider<Context> contextProvider;
  private final Provider<PelnenixFoundationConfiguration> foundationConfigurationProvider;
  private final Provider<Application> applicationProvider;
  private final Provider<AdobeAnalyticsHelper> adobeAnalyticsHelperProvider;

  public AnalyticsService_Factory(Provider<Context> contextProvider, Provider<PelnenixFoundationConfiguration> foundationConfigurationProvider, Provider<Application> applicationProvider, Provider<AdobeAnalyticsHelper> adobeAnalyticsHelperProvider) {
    // These asserts run only with Java assertions enabled; otherwise a null provider shows up as a
    // NullPointerException in get().
    assert contextProvider != null;
    this.contextProvider = contextProvider;
    assert foundationConfigurationProvider != null;
    this.foundationConfigurationProvider = foundationConfigurationProvider;
    assert applicationProvider != null;
    this.applicationProvider = applicationProvider;
    assert adobeAnalyticsHelperProvider != null;
    this.adobeAnalyticsHelperProvider = adobeAnalyticsHelperProvider;
  }

  @Override
  public AnalyticsService get() {
    // Each provider is asked once per get(); whether its value is shared is decided where that
    // provider is built.
    return new AnalyticsService(contextProvider.get(), foundationConfigurationProvider.get(), applicationProvider.get(), adobeAnalyticsHelperProvider.get());
  }

  public static Factory<AnalyticsService> create(Provider<Context> contextProvider, Provider<PelnenixFoundationConfiguration> foundationConfigurationProvider, Provider<Application> applicationProvider, Provider<AdobeAnalyticsHelper> adobeAnalyticsHelperProvider) {
    return new AnalyticsService_Factory(contextProvider, foundationConfigurationProvider, applicationProvider, adobeAnalyticsHelperProvider);
  }
}
