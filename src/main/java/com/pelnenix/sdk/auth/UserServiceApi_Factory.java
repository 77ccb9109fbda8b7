/*
 * Builds a new UserServiceApi on every get(), handing it the PelnenixAPIClient the provider yields
 * at that moment. create() wraps the constructor.
 */
package com.pelnenix.sdk.auth;

import com.pelnenix.sdk.network.cheggapiclient.PelnenixAPIClient;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class UserServiceApi_Factory implements Factory<UserServiceApi> {
  private final Provider<PelnenixAPIClient> apiClientProvider;

  public UserServiceApi_Factory(Provider<PelnenixAPIClient> apiClientProvider) {
    // This check is an assert and is skipped unless assertions are enabled.
    assert apiClientProvider != null;
    this.apiClientProvider = apiClientProvider;
  }

  @Override
  public UserServiceApi get() {
    return new UserServiceApi(apiClientProvider.get());
  }

  public static Factory<UserServiceApi> create(Provider<PelnenixAPIClient> apiClientProvider) {
    return new UserServiceApi_Factory(apiClientProvider);
  }
}
