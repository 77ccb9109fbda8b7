/*
 * Dagger factory for PelnenixConfiguration<Foundation>, the type that the Foundation and
 * PelnenixFoundationConfiguration factories ask their providers for. get calls
 * SDKModule.providePelnenixConfigurationFoundation each time and throws a NullPointerException on
 * a null result.
 */
package com.pelnenix.sdk.inject;

import com.pelnenix.sdk.config.Foundation;
import com.pelnenix.sdk.config.PelnenixConfiguration;

import dagger.internal.Factory;

public final class SDKModule_ProvidePelnenixConfigurationFoundationFactory implements Factory<PelnenixConfiguration<Foundation>> {
  private final SDKModule module;

  public SDKModule_ProvidePelnenixConfigurationFoundationFactory(
      SDKModule module) {
    assert module != null;
    this.module = module;
  }

  @Override
  public PelnenixConfiguration<Foundation> get() {
    PelnenixConfiguration<Foundation> provided = module.providePelnenixConfigurationFoundation();
    if (provided == null) {
      throw new NullPointerException("Cannot return null from a non-@Nullable @Provides method");
    }
    return provided;
  }

  public static Factory<PelnenixConfiguration<Foundation>> create(
      SDKModule module) {
    return new SDKModule_ProvidePelnenixConfigurationFoundationFactory(module);
  }
}
