/*
 * Hands the Application from its provider to a new ApplicationLifeCycle on each get(). create() is
 * a static way to build the factory.
 */
package com.pelnenix.sdk.foundations;

import android.app.Application;

import dagger.internal.Factory;

import javax.inject.Provider;

/**
 * Dagger factory. Every get() builds a new ApplicationLifeCycle; the injector scopes it.
 */
public final class ApplicationLifeCycle_Factory implements Factory<ApplicationLifeCycle> {
  private final Provider<Application> applicationProvider;

  public ApplicationLifeCycle_Factory(Provider<Application> applicationProvider) {
    // This is checked only with assertions enabled. Otherwise a null provider fails with a
    // NullPointerException on the first get().
    assert applicationProvider != null;
    this.applicationProvider = applicationProvider;
  }

  @Override
  public ApplicationLifeCycle get() {
    return new ApplicationLifeCycle(applicationProvider.get());
  }

  public static Factory<ApplicationLifeCycle> create(Provider<Application> applicationProvider) {
    return new ApplicationLifeCycle_Factory(applicationProvider);
  }
}
