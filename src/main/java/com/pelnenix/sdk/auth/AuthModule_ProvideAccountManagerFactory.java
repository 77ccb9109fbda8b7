/*
 * Supplies the AccountManager dependency. Each get() asks the context provider for a Context and
 * passes it to AuthModule.provideAccountManager, so nothing is cached here. create() is a static
 * shortcut for the constructor.
 */
package com.pelnenix.sdk.auth;

import android.accounts.AccountManager;
import android.content.Context;

import dagger.internal.Factory;

import javax.inject.Provider;

@SuppressWarnings("unchecked")
public final class AuthModule_ProvideAccountManagerFactory implements Factory<AccountManager> {
  private final AuthModule module;
  private final Provider<Context> contextProvider;

  public AuthModule_ProvideAccountManagerFactory(AuthModule module, Provider<Context> contextProvider) {
    // These asserts only run with assertions enabled. Otherwise a null argument is stored and
    // fails with a NullPointerException on the first get().
    assert module != null;
    this.module = module;
    assert contextProvider != null;
    this.contextProvider = contextProvider;
  }

  @Override
  public AccountManager get() {
    AccountManager provided = module.provideAccountManager(contextProvider.get());
    // A null from the module becomes an immediate NullPointerException, so injected code never
    // receives a null AccountManager.
    if (provided == null) {
      throw new NullPointerException("Cannot return null from a non-@Nullable @Provides method");
    }
    return provided;
  }

  public static Factory<AccountManager> create(AuthModule module, Provider<Context> contextProvider) {
    return new AuthModule_ProvideAccountManagerFactory(module, contextProvider);
  }
}
