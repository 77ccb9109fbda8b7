/*
 * Supplies PelnenixAccountAuthenticatorImpl to the dependency graph. Each get() takes one value
 * from each of four providers and passes them to the constructor in a fixed order: auth API,
 * configuration, sign-in analytics, then the account-manager helper. The static create method only
 * wraps the constructor.
 */
package com.pelnenix.sdk.auth;

import com.pelnenix.sdk.analytics.SigninAnalytics;
import com.pelnenix.sdk.config.Foundation;

import dagger.internal.Factory;

import javax.inject.Provider;

/**
 * Builds a new PelnenixAccountAuthenticatorImpl on every get(). Nothing is cached here, so any
 * sharing depends on the providers passed in.
 */
public final class PelnenixAccountAuthenticatorImpl_Factory implements Factory<PelnenixAccountAuthenticatorImpl> {
  private final Provider<AuthApi> authApiProvider;

  private final Provider<Foundation> configProvider;

  private final Provider<SigninAnalytics> signinAnalyticsProvider;

  private final Provider<AndroidAccountManagerHelper> androidAccountManagerHelperProvider;

  public PelnenixAccountAuthenticatorImpl_Factory(
      Provider<AuthApi> authApiProvider,
      Provider<Foundation> configProvider,
      Provider<SigninAnalytics> signinAnalyticsProvider,
      Provider<AndroidAccountManagerHelper> androidAccountManagerHelperProvider) {
    // These null checks run only when the JVM has assertions enabled. Otherwise a null provider is
    // stored as is and fails later, on the first get().
    assert authApiProvider != null;
    this.authApiProvider = authApiProvider;
    assert configProvider != null;
    this.configProvider = configProvider;
    assert signinAnalyticsProvider != null;
    this.signinAnalyticsProvider = signinAnalyticsProvider;
    assert androidAccountManagerHelperProvider != null;
    this.androidAccountManagerHelperProvider = androidAccountManagerHelperProvider;
  }

  @Override
  public PelnenixAccountAuthenticatorImpl get() {
    // Each provider is asked once per call, in the same order as the constructor's parameters.
    return new PelnenixAccountAuthenticatorImpl(
        authApiProvider.get(),
        configProvider.get(),
        signinAnalyticsProvider.get(),
        androidAccountManagerHelperProvider.get());
  }

  public static Factory<PelnenixAccountAuthenticatorImpl> create(
      Provider<AuthApi> authApiProvider,
      Provider<Foundation> configProvider,
      Provider<SigninAnalytics> signinAnalyticsProvider,
      Provider<AndroidAccountManagerHelper> androidAccountManagerHelperProvider) {
    return new PelnenixAccountAuthenticatorImpl_Factory(
        authApiProvider, configProvider, signinAnalyticsProvider, androidAccountManagerHelperProvider);
  }
}
