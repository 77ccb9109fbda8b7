/*
 * Builds a TOSPresenter from the Context its provider supplies, asking for that Context afresh on
 * every get().
 */
package com.pelnenix.sdk.tos;

import android.content.Context;

import dagger.internal.Factory;

import javax.inject.Provider;

/**
 * Dagger factory for the package-private {@link TOSPresenter}.
 */
public final class TOSPresenter_Factory implements Factory<TOSPresenter> {
  private final Provider<Context> contextProvider;

  public TOSPresenter_Factory(Provider<Context> contextProvider) {
    // This check is an assert, so it only takes effect when the runtime has assertions enabled.
    assert contextProvider != null;
    this.contextProvider = contextProvider;
  }

  @Override
  public TOSPresenter get() {
    // Nothing is cached: each call returns a new presenter.
    return new TOSPresenter(contextProvider.get());
  }

  public static Factory<TOSPresenter> create(Provider<Context> contextProvider) {
    return new TOSPresenter_Factory(contextProvider);
  }
}
