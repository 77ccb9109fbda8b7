/*
 * Builds ExplicitLogger from a Context and a TimeUtils taken from their providers. The logger
 * resolves its file in the context's files folder once, when it is constructed.
 */
package com.pelnenix.sdk.log;

import android.content.Context;

import com.pelnenix.sdk.utils.TimeUtils;

import dagger.internal.Factory;

import javax.inject.Provider;

/**
 * Dagger factory. Every get() builds a new ExplicitLogger; the injector scopes it.
 */
public final class ExplicitLogger_Factory implements Factory<ExplicitLogger> {
  private final Provider<Context> contextProvider;
  private final Provider<TimeUtils> timeUtilsProvider;

  public ExplicitLogger_Factory(Provider<Context> contextProvider, Provider<TimeUtils> timeUtilsProvider) {
    assert contextProvider != null;
    this.contextProvider = contextProvider;
    assert timeUtilsProvider != null;
    this.timeUtilsProvider = timeUtilsProvider;
  }

  @Override
  public ExplicitLogger get() {
    // The Context provider is called first and then the TimeUtils provider, matching the
    // constructor's parameter order.
    return new ExplicitLogger(contextProvider.get(), timeUtilsProvider.get());
  }

  public static Factory<ExplicitLogger> create(Provider<Context> contextProvider, Provider<TimeUtils> timeUtilsProvider) {
    return new ExplicitLogger_Factory(contextProvider, timeUtilsProvider);
  }
}
