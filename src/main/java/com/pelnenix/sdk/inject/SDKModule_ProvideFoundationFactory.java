/*
 * Dagger factory for Foundation. It first pulls a PelnenixConfiguration<Foundation> from its
 * provider, then passes it to SDKModule.provideFoundation, and rejects a null Foundation with a
 * NullPointerException.
 */
package com.pelnenix.sdk.inject;

import com.pelnenix.sdk.config.Foundation;
import com.pelnenix.sdk.config.PelnenixConfiguration;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class SDKModule_ProvideFoundationFactory implements Factory<Foundation> {
  private final SDKModule module;

  private final Provider<PelnenixConfiguration<Foundation>> configurationProvider;

  public SDKModule_ProvideFoundationFactory(
      SDKModule module,
      Provider<PelnenixConfiguration<Foundation>> configurationProvider) {
    assert module != null;
    this.module = module;
    assert configurationProvider != null;
    this.configurationProvider = configurationProvider;
  }

  @Override
  public Foundation get() {
    // The configuration is fetched on every get, so each call to this factory also calls the
    // configuration provider once, before the module runs.
    Foundation provided = module.provideFoundation(configurationProvider.get());
    if (provided == null) {
      throw new NullPointerException("Cannot return null from a non-@Nullable @Provides method");
    }
    return provided;
  }

  public static Factory<Foundation> create(
      SDKModule module,
      Provider<PelnenixConfiguration<Foundation>> configurationProvider) {
    return new SDKModule_ProvideFoundationFactory(module, configurationProvider);
  }
}
