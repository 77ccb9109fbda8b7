/*
 * Feeds PelnenixCookieManager's two constructor arguments from providers, Context first and then
 * configuration, and adds no caching of its own.
 */
package com.pelnenix.sdk.utils;

import android.content.Context;

import com.pelnenix.sdk.config.PelnenixFoundationConfiguration;

import dagger.internal.Factory;

import javax.inject.Provider;

/**
 * Dagger factory. Every get() builds a new PelnenixCookieManager; the injector scopes it.
 */
public final class PelnenixCookieManager_Factory implements Factory<PelnenixCookieManager> {
  private final Provider<Context> contextProvider;
  private final Provider<PelnenixFoundationConfiguration> configProvider;

  public PelnenixCookieManager_Factory(Provider<Context> contextProvider, Provider<PelnenixFoundationConfiguration> configProvider) {
    // The asserts check only when assertions are enabled; otherwise a null provider is stored and
    // fails in get().
    assert contextProvider != null;
    this.contextProvider = contextProvider;
    assert configProvider != null;
    this.configProvider = configProvider;
  }

  @Override
  public PelnenixCookieManager get() {
    // Both providers are asked on each call, so the manager gets whatever configuration the
    // provider returns at that moment.
    return new PelnenixCookieManager(contextProvider.get(), configProvider.get());
  }

  public static Factory<PelnenixCookieManager> create(Provider<Context> contextProvider, Provider<PelnenixFoundationConfiguration> configProvider) {
    return new PelnenixCookieManager_Factory(contextProvider, configProvider);
  }
}
