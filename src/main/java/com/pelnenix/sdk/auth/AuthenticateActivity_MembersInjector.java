/*
 * Sets the injected fields of an AuthenticateActivity from the providers it was built with.
 * injectMembers first lets the supertype injector fill the PelnenixActivity fields. It then reads
 * one value from each provider for the activity's own fields, in the order service, analytics,
 * account manager. create is a static shortcut for the constructor and adds no logic of its own.
 */
package com.pelnenix.sdk.auth;

import com.pelnenix.sdk.analytics.SigninAnalytics;
import com.pelnenix.sdk.foundations.PelnenixActivity;

import dagger.MembersInjector;

import javax.inject.Provider;

/**
 * Fills AuthenticateActivity's fields: first the fields it inherits from PelnenixActivity, then the
 * three fields it declares itself.
 */
public final class AuthenticateActivity_MembersInjector implements MembersInjector<AuthenticateActivity> {
  /**
   * Handles only the fields declared on PelnenixActivity; it runs before any of the three
   * providers below is read.
   */
  private final MembersInjector<PelnenixActivity> supertypeInjector;
  private final Provider<SigninService> signinServiceProvider;
  private final Provider<SigninAnalytics> signinAnalyticsProvider;
  private final Provider<PelnenixAccountManager> pelnenixAccountManagerProvider;

  /**
   * The asserts reject null arguments only when the JVM runs with assertions enabled; otherwise a
   * null argument is stored as given.
   */
  public AuthenticateActivity_MembersInjector(MembersInjector<PelnenixActivity> supertypeInjector,
      Provider<SigninService> signinServiceProvider,
      Provider<SigninAnalytics> signinAnalyticsProvider,
      Provider<PelnenixAccountManager> pelnenixAccountManagerProvider) {
    assert supertypeInjector != null;
    this.supertypeInjector = supertypeInjector;
    assert signinServiceProvider != null;
    this.signinServiceProvider = signinServiceProvider;
    assert signinAnalyticsProvider != null;
    this.signinAnalyticsProvider = signinAnalyticsProvider;
    assert pelnenixAccountManagerProvider != null;
    this.pelnenixAccountManagerProvider = pelnenixAccountManagerProvider;
  }

  @Override
  public void injectMembers(AuthenticateActivity instance) {
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    // Inherited fields are injected before this class's own, so by the time the fields below are
    // set, the PelnenixActivity fields already are.
    supertypeInjector.injectMembers(instance);
    // get() is called once per injection, so whether two activities receive the same instance
    // depends on the provider's own scoping, not on this class.
    instance.signinService = signinServiceProvider.get();
    instance.signinAnalytics = signinAnalyticsProvider.get();
    instance.pelnenixAccountManager = pelnenixAccountManagerProvider.get();
  }

  public static MembersInjector<AuthenticateActivity> create(
      MembersInjector<PelnenixActivity> supertypeInjector,
      Provider<SigninService> signinServiceProvider,
      Provider<SigninAnalytics> signinAnalyticsProvider,
      Provider<PelnenixAccountManager> pelnenixAccountManagerProvider) {
    return new AuthenticateActivity_MembersInjector(
        supertypeInjector, signinServiceProvider, signinAnalyticsProvider, pelnenixAccountManagerProvider);
  }
}
