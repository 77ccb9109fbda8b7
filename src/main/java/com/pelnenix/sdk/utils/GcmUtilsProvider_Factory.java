/*
 * Supplies GcmUtilsProvider instances from two providers, one for the Play services check and one
 * for the Context. The static create() only wraps the constructor.
 */
package com.pelnenix.sdk.utils;

import android.content.Context;

import dagger.internal.Factory;

import javax.inject.Provider;

/**
 * Dagger factory. Unscoped in the injector: every get() builds a new GcmUtilsProvider.
 */
public final class GcmUtilsProvider_Factory implements Factory<GcmUtilsProvider> {
  private final Provider<GooglePlayServicesUtils> googlePlayServicesUtilsProvider;
  private final Provider<Context> contextProvider;

  public GcmUtilsProvider_Factory(Provider<GooglePlayServicesUtils> googlePlayServicesUtilsProvider, Provider<Context> contextProvider) {
    // These asserts take effect only with assertions enabled; otherwise a null provider is stored
    // and throws in get().
    assert googlePlayServicesUtilsProvider != null;
    this.googlePlayServicesUtilsProvider = googlePlayServicesUtilsProvider;
    assert contextProvider != null;
    this.contextProvider = contextProvider;
  }

  @Override
  public GcmUtilsProvider get() {
    // Both dependencies are fetched on each call, in constructor order: the utilities first, then
    // the context.
    return new GcmUtilsProvider(googlePlayServicesUtilsProvider.get(), contextProvider.get());
  }

  public static Factory<GcmUtilsProvider> create(Provider<GooglePlayServicesUtils> googlePlayServicesUtilsProvider, Provider<Context> contextProvider) {
    return new GcmUtilsProvider_Factory(googlePlayServicesUtilsProvider, contextProvider);
  }
}
