/*
 * Dagger factory for the legacy-named AccessTokenProvider: each get() pulls a LegacyUserService
 * from its provider, passes it through AuthModule.provideLegacyAccessTokenProvider and rejects a
 * null result.
 */
package com.pelnenix.sdk.auth;

import com.pelnenix.sdk.legacy.auth.LegacyUserService;

import dagger.internal.Factory;

import javax.inject.Provider;

@SuppressWarnings("unchecked")
public final class AuthModule_ProvideLegacyAccessTokenProviderFactory implements Factory<AccessTokenProvider> {
  private final AuthModule module;
  private final Provider<LegacyUserService> userServiceProvider;

  public AuthModule_ProvideLegacyAccessTokenProviderFactory(
      AuthModule module, Provider<LegacyUserService> userServiceProvider) {
    // These asserts run only when JVM assertions are enabled; otherwise a null argument is stored
    // and only fails later in get().
    assert module != null;
    this.module = module;
    assert userServiceProvider != null;
    this.userServiceProvider = userServiceProvider;
  }

  @Override
  public AccessTokenProvider get() {
    AccessTokenProvider provided =
        module.provideLegacyAccessTokenProvider(userServiceProvider.get());
    // The module method is not marked @Nullable, so a null result fails fast here at injection
    // time instead of reaching the consumer.
    if (provided == null) {
      throw new NullPointerException("Cannot return null from a non-@Nullable @Provides method");
    }
    return provided;
  }

  public static Factory<AccessTokenProvider> create(
      AuthModule module, Provider<LegacyUserService> userServiceProvider) {
    return new AuthModule_ProvideLegacyAccessTokenProviderFactory(module, userServiceProvider);
  }
}
