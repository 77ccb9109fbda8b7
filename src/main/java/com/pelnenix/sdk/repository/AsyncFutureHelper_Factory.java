package com.pelnenix.sdk.repository;

import dagger.internal.Factory;

import javax.inject.Provider;

/**
 * Dagger factory. Unscoped in the injector, so every screen gets its own helper over the one
 * FutureRepository.
 */
public final class AsyncFutureHelper_Factory implements Factory<AsyncFutureHelper> {
  private final Provider<FutureRepository> futureRepositoryProvider;

  public AsyncFutureHelper_Factory(Provider<FutureRepository> futureRepositoryProvider) {
    assert futureRepositoryProvider != null;
    this.futureRepositoryProvider = futureRepositoryProvider;
  }

  @Override
  public AsyncFutureHelper get() {
    return new AsyncFutureHelper(futureRepositoryProvider.get());
  }

  public static Factory<AsyncFutureHelper> create(Provider<FutureRepository> futureRepositoryProvider) {
    return new AsyncFutureHelper_Factory(futureRepositoryProvider);
  }
}
