/*
 * Builds a new ConfigurationApi on each get() from two providers, as a dagger Factory. The
 * providers are stored at construction and queried only when get() runs, so each instance receives
 * whatever client and network layer they supply at that moment.
 */
package com.pelnenix.sdk.config;

import com.pelnenix.sdk.network.apiclient.NetworkLayer;
import com.pelnenix.sdk.network.cheggapiclient.PelnenixAPIClient;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class ConfigurationApi_Factory implements Factory<ConfigurationApi> {
  private final Provider<PelnenixAPIClient> apiClientProvider;
  private final Provider<NetworkLayer> networkLayerProvider;

  public ConfigurationApi_Factory(Provider<PelnenixAPIClient> apiClientProvider, Provider<NetworkLayer> networkLayerProvider) {  
    // These null checks run only when Java assertions are enabled; otherwise a null provider fails
    // later, inside get().
    assert apiClientProvider != null;
    this.apiClientProvider = apiClientProvider;
    assert networkLayerProvider != null;
    this.networkLayerProvider = networkLayerProvider;
  }

  @Override
  public ConfigurationApi get() {  
    return new ConfigurationApi(apiClientProvider.get(), networkLayerProvider.get());  
  }

  public static Factory<ConfigurationApi> create(Provider<PelnenixAPIClient> apiClientProvider, Provider<NetworkLayer> networkLayerProvider) {  
    return new ConfigurationApi_Factory(apiClientProvider, networkLayerProvider);  
  }
}
