/*
 * Wraps SDKModule.provideDefaultAppStorage as a Factory: each get() pulls a Context and a
 * Foundation from their providers, passes them to the module and rejects a null result. No scoping
 * happens here, so each direct call to get() runs the module method again and builds a new
 * PersistentStorage.
 */
package com.pelnenix.sdk.inject;

import android.content.Context;

import com.pelnenix.sdk.config.Foundation;
import com.pelnenix.sdk.persistence.PersistentStorage;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class SDKModule_ProvideDefaultAppStorageFactory implements Factory<PersistentStorage> {
  private final SDKModule module;

  private final Provider<Context> contextProvider;

  private final Provider<Foundation> foundationProvider;

  public SDKModule_ProvideDefaultAppStorageFactory(
      SDKModule module,
      Provider<Context> contextProvider,
      Provider<Foundation> foundationProvider) {
    // These asserts run only when assertions are enabled; otherwise a null provider is stored and
    // fails later in get().
    assert module != null;
    this.module = module;
    assert contextProvider != null;
    this.contextProvider = contextProvider;
    assert foundationProvider != null;
    this.foundationProvider = foundationProvider;
  }

  @Override
  public PersistentStorage get() {
    PersistentStorage provided = module.provideDefaultAppStorage(contextProvider.get(), foundationProvider.get());
    // A null from the module surfaces here as a NullPointerException instead of being passed on to
    // a dependent.
    if (provided == null) {
      throw new NullPointerException("Cannot return null from a non-@Nullable @Provides method");
    }
    return provided;
  }

  public static Factory<PersistentStorage> create(
      SDKModule module,
      Provider<Context> contextProvider,
      Provider<Foundation> foundationProvider) {
    return new SDKModule_ProvideDefaultAppStorageFactory(module, contextProvider, foundationProvider);
  }
}
