/*
 * Builds PersistentStorage objects for Dagger. The constructor stores three providers, and each
 * get() asks every provider for its value and passes the Context, the String and the Gson to the
 * PersistentStorage constructor in that order.
 */
package com.pelnenix.sdk.persistence;

import android.content.Context;

import com.google.gson.Gson;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class PersistentStorage_Factory implements Factory<PersistentStorage> {
  private final Provider<Context> contextProvider;
  private final Provider<String> sharedPrefsNameProvider;
  private final Provider<Gson> gsonProvider;

  public PersistentStorage_Factory(
      Provider<Context> contextProvider,
      Provider<String> sharedPrefsNameProvider,
      Provider<Gson> gsonProvider) {
    // These asserts run only when Java assertions are enabled; otherwise a null provider is stored
    // as is and fails with a NullPointerException at the first get().
    assert contextProvider != null;
    this.contextProvider = contextProvider;
    assert sharedPrefsNameProvider != null;
    this.sharedPrefsNameProvider = sharedPrefsNameProvider;
    assert gsonProvider != null;
    this.gsonProvider = gsonProvider;
  }

  @Override
  public PersistentStorage get() {
    return new PersistentStorage(
        contextProvider.get(), sharedPrefsNameProvider.get(), gsonProvider.get());
  }

  /**
   * Same as calling the constructor, but typed as the Factory interface that callers depend on.
   */
  public static Factory<PersistentStorage> create(
      Provider<Context> contextProvider,
      Provider<String> sharedPrefsNameProvider,
      Provider<Gson> gsonProvider) {
    return new PersistentStorage_Factory(contextProvider, sharedPrefsNameProvider, gsonProvider);
  }
}
