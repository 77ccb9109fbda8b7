/*
 * Dagger factory for UserService: on each get() it fetches a PelnenixAccountManager and returns it
 * through AuthModule.provideUserService, which hands back its argument typed as the interface.
 */
package com.pelnenix.sdk.auth;

import dagger.internal.Factory;

import javax.inject.Provider;

@SuppressWarnings("unchecked")
public final class AuthModule_ProvideUserServiceFactory implements Factory<UserService> {
  private final AuthModule module;
  private final Provider<PelnenixAccountManager> accountManagerProvider;

  public AuthModule_ProvideUserServiceFactory(
      AuthModule module, Provider<PelnenixAccountManager> accountManagerProvider) {
    assert module != null;
    this.module = module;
    assert accountManagerProvider != null;
    this.accountManagerProvider = accountManagerProvider;
  }

  @Override
  public UserService get() {
    // Because the module returns its argument unchanged, the result is null only if the account
    // manager provider yields null, and that case throws below.
    UserService provided = module.provideUserService(accountManagerProvider.get());
    if (provided == null) {
      throw new NullPointerException("Cannot return null from a non-@Nullable @Provides method");
    }
    return provided;
  }

  public static Factory<UserService> create(
      AuthModule module, Provider<PelnenixAccountManager> accountManagerProvider) {
    return new AuthModule_ProvideUserServiceFactory(module, accountManagerProvider);
  }
}
