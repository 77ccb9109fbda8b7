/*
 * Dagger factory for PelnenixApplication, separate from the plain Application factory. get calls
 * SDKModule.providePelnenixApplication each time and throws a NullPointerException instead of
 * handing a null application to the object being built.
 */
package com.pelnenix.sdk.inject;

import com.pelnenix.sdk.app.PelnenixApplication;

import dagger.internal.Factory;

public final class SDKModule_ProvidePelnenixApplicationFactory implements Factory<PelnenixApplication> {
  private final SDKModule module;

  public SDKModule_ProvidePelnenixApplicationFactory(
      SDKModule module) {
    assert module != null;
    this.module = module;
  }

  @Override
  public PelnenixApplication get() {
    PelnenixApplication provided = module.providePelnenixApplication();
    if (provided == null) {
      throw new NullPointerException("Cannot return null from a non-@Nullable @Provides method");
    }
    return provided;
  }

  public static Factory<PelnenixApplication> create(
      SDKModule module) {
    return new SDKModule_ProvidePelnenixApplicationFactory(module);
  }
}
