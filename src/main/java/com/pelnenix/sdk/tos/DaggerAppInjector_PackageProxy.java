package com.pelnenix.sdk.tos;

import javax.inject.Provider;

/** Package proxy class for {@link com.pelnenix.sdk.tos.DaggerAppInjector}. */
public final class DaggerAppInjector_PackageProxy {
  /**
   * Holds the injector's provider for TOSPresenter, which is package-private.
   */
  public Provider<TOSPresenter> tOSPresenterProvider;
}
