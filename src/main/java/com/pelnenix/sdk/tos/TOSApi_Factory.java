/*
 * Builds TOSApi instances for injection. Each get asks both providers for a current value and
 * passes the two values to the TOSApi constructor. create wraps the two providers in a new
 * factory.
 */
package com.pelnenix.sdk.tos;

import com.pelnenix.sdk.network.apiclient.MainThreadExecutor;
import com.pelnenix.sdk.network.cheggapiclient.PelnenixAPIClient;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class TOSApi_Factory implements Factory<TOSApi> {
  private final Provider<PelnenixAPIClient> apiClientProvider;
  private final Provider<MainThreadExecutor> executorProvider;

  public TOSApi_Factory(
      Provider<PelnenixAPIClient> apiClientProvider, Provider<MainThreadExecutor> executorProvider) {
    // Asserts run only when enabled, so otherwise a null provider fails later, in get.
    assert apiClientProvider != null;
    this.apiClientProvider = apiClientProvider;
    assert executorProvider != null;
    this.executorProvider = executorProvider;
  }

  @Override
  public TOSApi get() {
    return new TOSApi(apiClientProvider.get(), executorProvider.get());
  }

  public static Factory<TOSApi> create(
      Provider<PelnenixAPIClient> apiClientProvider, Provider<MainThreadExecutor> executorProvider) {
    return new TOSApi_Factory(apiClientProvider, executorProvider);
  }
}
