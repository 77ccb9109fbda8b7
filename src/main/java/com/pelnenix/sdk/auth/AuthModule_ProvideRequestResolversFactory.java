/*
 * Supplies the RequestResolver list by calling AuthModule.provideRequestResolvers on every get(),
 * with no caching. A null list is rejected with a NullPointerException, so consumers can rely on a
 * non-null list, though an empty list passes through unchanged.
 */
package com.pelnenix.sdk.auth;

import com.pelnenix.sdk.network.cheggapiclient.RequestResolver;

import java.util.List;

import dagger.internal.Factory;

@SuppressWarnings("unchecked")
public final class AuthModule_ProvideRequestResolversFactory implements Factory<List<RequestResolver>> {
  private final AuthModule module;

  public AuthModule_ProvideRequestResolversFactory(AuthModule module) {
    assert module != null;
    this.module = module;
  }

  @Override
  public List<RequestResolver> get() {
    List<RequestResolver> provided = module.provideRequestResolvers();
    if (provided == null) {
      throw new NullPointerException("Cannot return null from a non-@Nullable @Provides method");
    }
    return provided;
  }

  public static Factory<List<RequestResolver>> create(AuthModule module) {
    return new AuthModule_ProvideRequestResolversFactory(module);
  }
}
