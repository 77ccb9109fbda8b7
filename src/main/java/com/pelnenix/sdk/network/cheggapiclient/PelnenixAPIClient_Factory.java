/*
 * Dagger factory that builds PelnenixAPIClient instances from five providers. The providers are
 * stored once at construction, either directly or through create(). Each get() call asks every
 * provider for a value, in the order of the client constructor's arguments, and returns a new
 * client. Limiting the client to a single instance is not done here.
 */
package com.pelnenix.sdk.network.cheggapiclient;

import com.pelnenix.sdk.auth.AccessTokenProvider;
import com.pelnenix.sdk.config.PelnenixFoundationConfiguration;
import com.pelnenix.sdk.network.apiclient.MainThreadExecutor;
import com.pelnenix.sdk.network.apiclient.NetworkLayer;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class PelnenixAPIClient_Factory implements Factory<PelnenixAPIClient> {
  private final Provider<NetworkLayer> networkLayerProvider;
  private final Provider<RequestResolverManager> requestResolverManagerProvider;
  private final Provider<MainThreadExecutor> executorProvider;
  private final Provider<PelnenixFoundationConfiguration> configProvider;
  private final Provider<AccessTokenProvider> accessTokenProvider;

  public PelnenixAPIClient_Factory(
      Provider<NetworkLayer> networkLayerProvider,
      Provider<RequestResolverManager> requestResolverManagerProvider,
      Provider<MainThreadExecutor> executorProvider,
      Provider<PelnenixFoundationConfiguration> configProvider,
      Provider<AccessTokenProvider> accessTokenProvider) {
    // These checks run only when JVM assertions are enabled; otherwise a null provider is stored
    // and fails later in get().
    assert networkLayerProvider != null;
    this.networkLayerProvider = networkLayerProvider;
    assert requestResolverManagerProvider != null;
    this.requestResolverManagerProvider = requestResolverManagerProvider;
    assert executorProvider != null;
    this.executorProvider = executorProvider;
    assert configProvider != null;
    this.configProvider = configProvider;
    assert accessTokenProvider != null;
    this.accessTokenProvider = accessTokenProvider;
  }

  @Override
  public PelnenixAPIClient get() {
    // Providers are queried on every call, so each get() may receive fresh dependencies as well as
    // building a fresh client.
    return new PelnenixAPIClient(
        networkLayerProvider.get(),
        requestResolverManagerProvider.get(),
        executorProvider.get(),
        configProvider.get(),
        accessTokenProvider.get());
  }

  /**
   * Static entry point equivalent to the constructor; it creates a new factory on each call.
   */
  public static Factory<PelnenixAPIClient> create(
      Provider<NetworkLayer> networkLayerProvider,
      Provider<RequestResolverManager> requestResolverManagerProvider,
      Provider<MainThreadExecutor> executorProvider,
      Provider<PelnenixFoundationConfiguration> configProvider,
      Provider<AccessTokenProvider> accessTokenProvider) {
    return new PelnenixAPIClient_Factory(
        networkLayerProvider,
        requestResolverManagerProvider,
        executorProvider,
        configProvider,
        accessTokenProvider);
  }
}
