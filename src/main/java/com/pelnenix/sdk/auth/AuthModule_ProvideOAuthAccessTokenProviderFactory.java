/*
 * Dagger factory for the OAuth-named AccessTokenProvider: get() fetches a PelnenixAccountManager,
 * hands it to AuthModule.provideOAuthAccessTokenProvider and returns the result unless it is null.
 */
package com.pelnenix.sdk.auth;

import dagger.internal.Factory;

import javax.inject.Provider;

@SuppressWarnings("unchecked")
public final class AuthModule_ProvideOAuthAccessTokenProviderFactory
    implements Factory<AccessTokenProvider> {
  private final AuthModule module;
  private final Provider<PelnenixAccountManager> accountManagerProvider;

  public AuthModule_ProvideOAuthAccessTokenProviderFactory(
      AuthModule module, Provider<PelnenixAccountManager> accountManagerProvider) {
    assert module != null;
    this.module = module;
    // This is checked only with assertions enabled; with them off, a null provider is stored and
    // throws on the first get().
    assert accountManagerProvider != null;
    this.accountManagerProvider = accountManagerProvider;
  }

  @Override
  public AccessTokenProvider get() {
    AccessTokenProvider provided =
        module.provideOAuthAccessTokenProvider(accountManagerProvider.get());
    // A null from the module method throws here because the binding is not declared @Nullable.
    if (provided == null) {
      throw new NullPointerException("Cannot return null from a non-@Nullable @Provides method");
    }
    return provided;
  }

  public static Factory<AccessTokenProvider> create(
      AuthModule module, Provider<PelnenixAccountManager> accountManagerProvider) {
    return new AuthModule_ProvideOAuthAccessTokenProviderFactory(module, accountManagerProvider);
  }
}
