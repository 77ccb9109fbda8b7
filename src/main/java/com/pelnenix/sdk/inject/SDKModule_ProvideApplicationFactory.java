/*
 * Dagger factory that hands out the Application returned by SDKModule.provideApplication. It calls
 * the module on each get.
 */
package com.pelnenix.sdk.inject;

import android.app.Application;

import dagger.internal.Factory;

public final class SDKModule_ProvideApplicationFactory implements Factory<Application> {
  private final SDKModule module;

  public SDKModule_ProvideApplicationFactory(
      SDKModule module) {
    assert module != null;
    this.module = module;
  }

  @Override
  public Application get() {
    Application provided = module.provideApplication();
    // A null from the module becomes an immediate NullPointerException here instead of being
    // injected.
    if (provided == null) {
      throw new NullPointerException("Cannot return null from a non-@Nullable @Provides method");
    }
    return provided;
  }

  public static Factory<Application> create(
      SDKModule module) {
    return new SDKModule_ProvideApplicationFactory(module);
  }
}
