/*
 * Dagger factory for Gson. Each get calls SDKModule.provideGson and throws a NullPointerException
 * when the module returns null, because the provider method is not declared nullable.
 */
package com.pelnenix.sdk.inject;

import com.google.gson.Gson;

import dagger.internal.Factory;

public final class SDKModule_ProvideGsonFactory implements Factory<Gson> {
  private final SDKModule module;

  public SDKModule_ProvideGsonFactory(
      SDKModule module) {
    assert module != null;
    this.module = module;
  }

  @Override
  public Gson get() {
    Gson provided = module.provideGson();
    if (provided == null) {
      throw new NullPointerException("Cannot return null from a non-@Nullable @Provides method");
    }
    return provided;
  }

  public static Factory<Gson> create(
      SDKModule module) {
    return new SDKModule_ProvideGsonFactory(module);
  }
}
