/*
 * Supplies a TaskStackBuilder by calling AuthModule.provideTaskStackBuilderProvider each time
 * get() runs, so whether callers share a builder depends on the module. A null result throws a
 * NullPointerException rather than reaching the caller.
 */
package com.pelnenix.sdk.auth;

import android.support.v4.app.TaskStackBuilder;

import dagger.internal.Factory;

@SuppressWarnings("unchecked")
public final class AuthModule_ProvideTaskStackBuilderProviderFactory implements Factory<TaskStackBuilder> {
  private final AuthModule module;

  public AuthModule_ProvideTaskStackBuilderProviderFactory(AuthModule module) {
    assert module != null;
    this.module = module;
  }

  @Override
  public TaskStackBuilder get() {
    TaskStackBuilder provided = module.provideTaskStackBuilderProvider();
    if (provided == null) {
      throw new NullPointerException("Cannot return null from a non-@Nullable @Provides method");
    }
    return provided;
  }

  public static Factory<TaskStackBuilder> create(AuthModule module) {
    return new AuthModule_ProvideTaskStackBuilderProviderFactory(module);
  }
}
