/*
 * Dagger factory for Store that holds providers for the configuration and the context; each get
 * call reads both providers and builds a new Store from their values.
 */
package com.pelnenix.sdk.pushnotifications.registration.state.store;

import android.content.Context;

import com.pelnenix.sdk.config.PelnenixFoundationConfiguration;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class Store_Factory implements Factory<Store> {
  private final Provider<PelnenixFoundationConfiguration> configurationProvider;
  private final Provider<Context> contextProvider;

  public Store_Factory(
      Provider<PelnenixFoundationConfiguration> configurationProvider,
      Provider<Context> contextProvider) {  
    // These asserts only run when Java assertions are enabled; otherwise a null provider passes
    // here and fails later in get.
    assert configurationProvider != null;
    this.configurationProvider = configurationProvider;
    assert contextProvider != null;
    this.contextProvider = contextProvider;
  }

  @Override
  public Store get() {  
    return new Store(
        configurationProvider.get(), 
        contextProvider.get());
  }

  public static Factory<Store> create(
      Provider<PelnenixFoundationConfiguration> configurationProvider,
      Provider<Context> contextProvider) {  
    return new Store_Factory(configurationProvider, contextProvider);
  }
}
