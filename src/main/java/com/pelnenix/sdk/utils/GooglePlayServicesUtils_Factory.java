/*
 * Turns a Context provider into GooglePlayServicesUtils instances for the injector. The Context is
 * fetched on each get(), not once when the factory is built.
 */
package com.pelnenix.sdk.utils;

import android.content.Context;

import dagger.internal.Factory;

import javax.inject.Provider;

/**
 * Dagger factory. Unscoped in the injector: every get() builds a new GooglePlayServicesUtils.
 */
public final class GooglePlayServicesUtils_Factory implements Factory<GooglePlayServicesUtils> {
  private final Provider<Context> contextProvider;

  public GooglePlayServicesUtils_Factory(Provider<Context> contextProvider) {
    // This is only enforced when assertions are enabled; otherwise a null provider fails later, in
    // get().
    assert contextProvider != null;
    this.contextProvider = contextProvider;
  }

  @Override
  public GooglePlayServicesUtils get() {
    return new GooglePlayServicesUtils(contextProvider.get());
  }

  public static Factory<GooglePlayServicesUtils> create(Provider<Context> contextProvider) {
    return new GooglePlayServicesUtils_Factory(contextProvider);
  }
}
