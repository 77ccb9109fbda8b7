/*
 * Dagger factory for PelnenixFoundationConfiguration, which SDKModule builds from a Context and
 * the PelnenixConfiguration<Foundation>. Each get pulls one value from each provider, passes both
 * to providePelnenixFoundationConfiguration and rejects a null result with a NullPointerException.
 */
package com.pelnenix.sdk.inject;

import android.content.Context;

import com.pelnenix.sdk.config.Foundation;
import com.pelnenix.sdk.config.PelnenixConfiguration;
import com.pelnenix.sdk.config.PelnenixFoundationConfiguration;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class SDKModule_ProvidePelnenixFoundationConfigurationFactory implements Factory<PelnenixFoundationConfiguration> {
  private final SDKModule module;

  private final Provider<Context> cProvider;

  private final Provider<PelnenixConfiguration<Foundation>> configurationProvider;

  public SDKModule_ProvidePelnenixFoundationConfigurationFactory(
      SDKModule module,
      Provider<Context> cProvider,
      Provider<PelnenixConfiguration<Foundation>> configurationProvider) {
    assert module != null;
    this.module = module;
    assert cProvider != null;
    this.cProvider = cProvider;
    assert configurationProvider != null;
    this.configurationProvider = configurationProvider;
  }

  @Override
  public PelnenixFoundationConfiguration get() {
    // Arguments are evaluated left to right, so on every get the Context provider is called before
    // the configuration provider.
    PelnenixFoundationConfiguration provided = module.providePelnenixFoundationConfiguration(cProvider.get(), configurationProvider.get());
    if (provided == null) {
      throw new NullPointerException("Cannot return null from a non-@Nullable @Provides method");
    }
    return provided;
  }

  public static Factory<PelnenixFoundationConfiguration> create(
      SDKModule module,
      Provider<Context> cProvider,
      Provider<PelnenixConfiguration<Foundation>> configurationProvider) {
    return new SDKModule_ProvidePelnenixFoundationConfigurationFactory(module, cProvider, configurationProvider);
  }
}
