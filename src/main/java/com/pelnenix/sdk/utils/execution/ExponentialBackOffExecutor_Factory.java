package com.pelnenix.sdk.utils.execution;

import dagger.internal.Factory;

/**
 * Dagger factory. Every get() builds a new executor.
 */
public enum ExponentialBackOffExecutor_Factory implements Factory<ExponentialBackOffExecutor> {
  INSTANCE;

  @Override
  public ExponentialBackOffExecutor get() {
    return new ExponentialBackOffExecutor();
  }

  public static Factory<ExponentialBackOffExecutor> create() {
    return INSTANCE;
  }
}
