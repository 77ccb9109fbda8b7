/*
 * Dagger factory for PelnenixLegacyAPIClient. It builds the client through its constructor and
 * then runs a members injector on the new instance. The constructor takes the network layer,
 * request resolver manager, main-thread executor, foundation configuration and access token
 * provider, each pulled once per get. The @Named qualifier on the client's constructor does not
 * appear here: the component that passes in accessTokenProvider decides which AccessTokenProvider
 * binding arrives.
 */
package com.pelnenix.sdk.legacy.network.chegglegacyapiclient;

import com.pelnenix.sdk.auth.AccessTokenProvider;
import com.pelnenix.sdk.config.PelnenixFoundationConfiguration;
import com.pelnenix.sdk.network.apiclient.MainThreadExecutor;
import com.pelnenix.sdk.network.apiclient.NetworkLayer;
import com.pelnenix.sdk.network.cheggapiclient.RequestResolverManager;

import dagger.MembersInjector;
import dagger.internal.Factory;

import javax.inject.Provider;

public final class PelnenixLegacyAPIClient_Factory implements Factory<PelnenixLegacyAPIClient> {
  private final MembersInjector<PelnenixLegacyAPIClient> membersInjector;
  private final Provider<NetworkLayer> networkLayerProvider;
  private final Provider<RequestResolverManager> requestResolverManagerProvider;
  private final Provider<MainThreadExecutor> executorProvider;
  private final Provider<PelnenixFoundationConfiguration> configProvider;
  /**
   * This field is a Provider; get calls it to obtain the AccessTokenProvider instance.
   */
  private final Provider<AccessTokenProvider> accessTokenProvider;

  public PelnenixLegacyAPIClient_Factory(
      MembersInjector<PelnenixLegacyAPIClient> membersInjector,
      Provider<NetworkLayer> networkLayerProvider,
      Provider<RequestResolverManager> requestResolverManagerProvider,
      Provider<MainThreadExecutor> executorProvider,
      Provider<PelnenixFoundationConfiguration> configProvider,
      Provider<AccessTokenProvider> accessTokenProvider) {
    assert membersInjector != null;
    this.membersInjector = membersInjector;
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
  public PelnenixLegacyAPIClient get() {
    // Values are taken from the providers in the order of PelnenixLegacyAPIClient's constructor
    // parameters, and that order must stay matched.
    PelnenixLegacyAPIClient instance = new PelnenixLegacyAPIClient(networkLayerProvider.get(),
        requestResolverManagerProvider.get(), executorProvider.get(), configProvider.get(), accessTokenProvider.get());
    // Field injection runs after construction, so any fields injected this way are still unset
    // while the client's and its parent's constructors run.
    membersInjector.injectMembers(instance);
    return instance;
  }

  public static Factory<PelnenixLegacyAPIClient> create(
      MembersInjector<PelnenixLegacyAPIClient> membersInjector,
      Provider<NetworkLayer> networkLayerProvider,
      Provider<RequestResolverManager> requestResolverManagerProvider,
      Provider<MainThreadExecutor> executorProvider,
      Provider<PelnenixFoundationConfiguration> configProvider,
      Provider<AccessTokenProvider> accessTokenProvider) {
    return new PelnenixLegacyAPIClient_Factory(membersInjector, networkLayerProvider,
        requestResolverManagerProvider, executorProvider, configProvider, accessTokenProvider);
  }
}
