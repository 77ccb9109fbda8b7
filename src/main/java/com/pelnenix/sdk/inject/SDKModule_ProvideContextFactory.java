/*
 * Dagger factory for the Context. Each get asks SDKModule.provideContext again and throws a
 * NullPointerException if it returns null, since the provider method is not marked nullable.
 */
package com.pelnenix.sdk.inject;

import android.content.Context;

import dagger.internal.Factory;

public final class SDKModule_ProvideContextFactory implements Factory<Context> {
  private final SDKModule module;

  public SDKModule_ProvideContextFactory(
      SDKModule module) {
    assert module != null;
    this.module = module;
  }

  @Override
  public Context get() {
    Context provided = module.provideContext();
    if (provided == null) {
      throw new NullPointerException("Cannot return null from a non-@Nullable @Provides method");
    }
    return provided;
  }

  public static Factory<Context> create(
      SDKModule module) {
    return new SDKModule_ProvideContextFactory(module);
  }
}
