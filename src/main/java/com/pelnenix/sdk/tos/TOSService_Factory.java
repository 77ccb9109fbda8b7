/*
 * Builds TOSService instances by taking one TOSApi, one TOSPresenter and one SigninService from
 * three providers and passing them to the constructor in that order. create() and the constructor
 * are equivalent.
 */
package com.pelnenix.sdk.tos;

import com.pelnenix.sdk.auth.SigninService;

import dagger.internal.Factory;

import javax.inject.Provider;

/**
 * Dagger factory for {@link TOSService}.
 */
public final class TOSService_Factory implements Factory<TOSService> {
  private final Provider<TOSApi> tosApiProvider;
  private final Provider<TOSPresenter> presenterProvider;
  private final Provider<SigninService> signinServiceProvider;

  public TOSService_Factory(
      Provider<TOSApi> tosApiProvider,
      Provider<TOSPresenter> presenterProvider,
      Provider<SigninService> signinServiceProvider) {
    // These asserts only run with assertions enabled; without them a null provider is stored and
    // surfaces as a NullPointerException in get().
    assert tosApiProvider != null;
    this.tosApiProvider = tosApiProvider;
    assert presenterProvider != null;
    this.presenterProvider = presenterProvider;
    assert signinServiceProvider != null;
    this.signinServiceProvider = signinServiceProvider;
  }

  @Override
  public TOSService get() {
    // Every get() makes a new service and asks each provider again, so sharing one TOSService is
    // left to how the component scopes this binding.
    return new TOSService(tosApiProvider.get(), presenterProvider.get(), signinServiceProvider.get());
  }

  public static Factory<TOSService> create(
      Provider<TOSApi> tosApiProvider,
      Provider<TOSPresenter> presenterProvider,
      Provider<SigninService> signinServiceProvider) {
    return new TOSService_Factory(tosApiProvider, presenterProvider, signinServiceProvider);
  }
}
