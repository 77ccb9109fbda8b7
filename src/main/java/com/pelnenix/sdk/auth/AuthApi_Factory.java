/*
 * Dagger factory that builds a new AuthApi on every get() call, pulling a fresh PelnenixAPIClient
 * from the injected provider each time; create() is the static entry point used for wiring.
 */
package com.pelnenix.sdk.auth;

import com.pelnenix.sdk.network.cheggapiclient.PelnenixAPIClient;

import dagger.internal.Factory;

import javax.inject.Provider;

@SuppressWarnings("unchecked")
public final class AuthApi_Factory implements Factory<AuthApi> {
  private final Provider<PelnenixAPIClient> apiClientProvider;

  public AuthApi_Factory(Provider<PelnenixAPIClient> apiClientProvider) {
    assert apiClientProvider != null;
    this.apiClientProvider = apiClientProvider;
  }

  @Override
  public AuthApi get() {
    return new AuthApi(apiClientProvider.get());
  }

  public static Factory<AuthApi> create(Provider<PelnenixAPIClient> apiClientProvider) {
    return new AuthApi_Factory(apiClientProvider);
  }
}
