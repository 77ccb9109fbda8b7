/*
 * Supplies the sign-in plugin list from AuthModule.provideSignInPlugins on each get(), without
 * caching. It throws a NullPointerException instead of returning a null list, while an empty list
 * is returned as is.
 */
package com.pelnenix.sdk.auth;

import java.util.List;

import dagger.internal.Factory;

@SuppressWarnings("unchecked")
public final class AuthModule_ProvideSignInPluginsFactory implements Factory<List<SignInPlugin>> {
  private final AuthModule module;

  public AuthModule_ProvideSignInPluginsFactory(AuthModule module) {
    assert module != null;
    this.module = module;
  }

  @Override
  public List<SignInPlugin> get() {
    List<SignInPlugin> provided = module.provideSignInPlugins();
    if (provided == null) {
      throw new NullPointerException("Cannot return null from a non-@Nullable @Provides method");
    }
    return provided;
  }

  public static Factory<List<SignInPlugin>> create(AuthModule module) {
    return new AuthModule_ProvideSignInPluginsFactory(module);
  }
}
