/*
 * Gives Dagger the account storage. get() takes a Context from its provider, passes it to
 * AuthModule.provideAccountLocalStorage and rejects a null result with a NullPointerException.
 * Each get() calls the module again; whether the storage is shared is left to the injector.
 */
package com.pelnenix.sdk.auth;

import com.pelnenix.sdk.persistence.PersistentStorage;
import android.content.Context;

import dagger.internal.Factory;

import javax.inject.Provider;

@SuppressWarnings("unchecked")
public final class AuthModule_ProvideAccountLocalStorageFactory implements Factory<PersistentStorage> {
  private final AuthModule module;
  private final Provider<Context> contextProvider;

  public AuthModule_ProvideAccountLocalStorageFactory(AuthModule module, Provider<Context> contextProvider) {
    assert module != null;
    this.module = module;
    assert contextProvider != null;
    this.contextProvider = contextProvider;
  }

  @Override
  public PersistentStorage get() {
    // A Context is fetched from the provider on every call.
    PersistentStorage provided = module.provideAccountLocalStorage(contextProvider.get());
    if (provided == null) {
      throw new NullPointerException("Cannot return null from a non-@Nullable @Provides method");
    }
    return provided;
  }

  public static Factory<PersistentStorage> create(AuthModule module, Provider<Context> contextProvider) {
    return new AuthModule_ProvideAccountLocalStorageFactory(module, contextProvider);
  }
}
