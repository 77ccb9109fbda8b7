package com.pelnenix.sdk.utils;

import dagger.internal.Factory;

/**
 * Dagger factory. TimeUtils has no dependencies, so one factory instance serves every injector.
 */
public enum TimeUtils_Factory implements Factory<TimeUtils> {
  INSTANCE;

  @Override
  public TimeUtils get() {
    return new TimeUtils();
  }

  public static Factory<TimeUtils> create() {
    return INSTANCE;
  }
}
