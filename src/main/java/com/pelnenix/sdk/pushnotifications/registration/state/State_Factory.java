/*
 * Builds State objects: each get() constructs a new State from the configuration, the Store and
 * the foundation configuration that its providers return. The static create method wires the three
 * providers into a new factory.
 */
package com.pelnenix.sdk.pushnotifications.registration.state;

import com.pelnenix.sdk.config.PelnenixFoundationConfiguration;
import com.pelnenix.sdk.pushnotifications.configuration.Configuration;
import com.pelnenix.sdk.pushnotifications.registration.state.store.Store;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class State_Factory implements Factory<State> {
  private final Provider<Configuration> configProvider;
  private final Provider<Store> storeProvider;
  private final Provider<PelnenixFoundationConfiguration> foundationConfigProvider;

  public State_Factory(
      Provider<Configuration> configProvider,
      Provider<Store> storeProvider,
      Provider<PelnenixFoundationConfiguration> foundationConfigProvider) {
    // These null checks apply only with assertions enabled. Otherwise a null provider is stored
    // and fails in get().
    assert configProvider != null;
    this.configProvider = configProvider;
    assert storeProvider != null;
    this.storeProvider = storeProvider;
    assert foundationConfigProvider != null;
    this.foundationConfigProvider = foundationConfigProvider;
  }

  @Override
  public State get() {
    // There is no members injector here, unlike the step factories, because State takes everything
    // through its constructor. Each call returns a new State over whatever Store the provider
    // yields.
    return new State(configProvider.get(), storeProvider.get(), foundationConfigProvider.get());
  }

  public static Factory<State> create(
      Provider<Configuration> configProvider,
      Provider<Store> storeProvider,
      Provider<PelnenixFoundationConfiguration> foundationConfigProvider) {
    return new State_Factory(configProvider, storeProvider, foundationConfigProvider);
  }
}
