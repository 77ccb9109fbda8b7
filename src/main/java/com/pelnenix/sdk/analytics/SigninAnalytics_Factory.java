/*
 * Builds SigninAnalytics instances: get() pulls an AnalyticsService and a UserService from their
 * providers, passes them to the constructor, then runs the members injector on the new object
 * before returning it. Each get() asks both providers again, so whether those services are shared
 * depends on the providers. create() is a static shortcut for the constructor.
 */
package com.pelnenix.sdk.analytics;

import com.pelnenix.sdk.auth.UserService;

import dagger.MembersInjector;
import dagger.internal.Factory;

import javax.inject.Provider;

public final class SigninAnalytics_Factory implements Factory<SigninAnalytics> {
  private final MembersInjector<SigninAnalytics> membersInjector;
  private final Provider<AnalyticsService> analyticsServiceProvider;
  private final Provider<UserService> userServiceProvider;
  public SigninAnalytics_Factory(
      MembersInjector<SigninAnalytics> membersInjector,
      Provider<AnalyticsService> analyticsServiceProvider,
      Provider<UserService> userServiceProvider) {
    // These asserts run only when assertions are enabled; with them off, a null argument is stored
    // as is and fails at the first get().
    assert membersInjector != null;
    this.membersInjector = membersInjector;
    assert analyticsServiceProvider != null;
    this.analyticsServiceProvider = analyticsServiceProvider;
    assert userServiceProvider != null;
    this.userServiceProvider = userServiceProvider;
  }

  @Override
  public SigninAnalytics get() {
    SigninAnalytics instance = new SigninAnalytics(analyticsServiceProvider.get(), userServiceProvider.get());
    // Members are injected only after construction, so the constructor cannot rely on injected
    // fields or methods.
    membersInjector.injectMembers(instance);
    return instance;
  }

  public static Factory<SigninAnalytics> create(
      MembersInjector<SigninAnalytics> membersInjector,
      Provider<AnalyticsService> analyticsServiceProvider,
      Provider<UserService> userServiceProvider) {  
      return new SigninAnalytics_Factory(membersInjector, analyticsServiceProvider, userServiceProvider);
  }

}
