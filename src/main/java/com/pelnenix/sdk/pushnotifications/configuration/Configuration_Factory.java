/*
 * Dagger factory that builds a new Configuration on every get() call, passing the foundation
 * configuration taken from the provider; any singleton scoping has to come from the component that
 * uses it.
 */
package com.pelnenix.sdk.pushnotifications.configuration;

import com.pelnenix.sdk.config.PelnenixFoundationConfiguration;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class Configuration_Factory implements Factory<Configuration> {
  private final Provider<PelnenixFoundationConfiguration> appConfigProvider;

  public Configuration_Factory(Provider<PelnenixFoundationConfiguration> appConfigProvider) {
    // The non-null check runs only when Java assertions are enabled.
    assert appConfigProvider != null;
    this.appConfigProvider = appConfigProvider;
  }

  @Override
  public Configuration get() {
    return new Configuration(appConfigProvider.get());
  }

  public static Factory<Configuration> create(Provider<PelnenixFoundationConfiguration> appConfigProvider) {
    return new Configuration_Factory(appConfigProvider);
  }
}
