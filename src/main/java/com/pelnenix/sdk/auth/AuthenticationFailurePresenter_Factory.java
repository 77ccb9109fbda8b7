/*
 * Builds a new AuthenticationFailurePresenter on each get(). The Context and lifecycle providers
 * are resolved at that moment, while the task-builder provider is passed through to the presenter
 * unresolved.
 */
package com.pelnenix.sdk.auth;

import android.content.Context;
import android.support.v4.app.TaskStackBuilder;

import com.pelnenix.sdk.foundations.ApplicationLifeCycle;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class AuthenticationFailurePresenter_Factory implements Factory<AuthenticationFailurePresenter> {
  private final Provider<Context> contextProvider;
  private final Provider<ApplicationLifeCycle> applicationLifeCycleProvider;
  private final Provider<TaskStackBuilder> mainActivityTaskBuilderProvider;

  public AuthenticationFailurePresenter_Factory(
      Provider<Context> contextProvider,
      Provider<ApplicationLifeCycle> applicationLifeCycleProvider,
      Provider<TaskStackBuilder> mainActivityTaskBuilderProvider) {  
    // These asserts are checked only when the JVM enables assertions.
    assert contextProvider != null;
    this.contextProvider = contextProvider;
    assert applicationLifeCycleProvider != null;
    this.applicationLifeCycleProvider = applicationLifeCycleProvider;
    assert mainActivityTaskBuilderProvider != null;
    this.mainActivityTaskBuilderProvider = mainActivityTaskBuilderProvider;
  }

  @Override
  public AuthenticationFailurePresenter get() {  
    // The presenter calls the task-builder provider itself each time it presents in the
    // foreground, so no builder is created here.
    return new AuthenticationFailurePresenter(contextProvider.get(), applicationLifeCycleProvider.get(), mainActivityTaskBuilderProvider);
  }

  /**
   * Static equivalent of the constructor, returned as the Factory interface type.
   */
  public static Factory<AuthenticationFailurePresenter> create(
      Provider<Context> contextProvider,
      Provider<ApplicationLifeCycle> applicationLifeCycleProvider,
      Provider<TaskStackBuilder> mainActivityTaskBuilderProvider) {  
    return new AuthenticationFailurePresenter_Factory(contextProvider, applicationLifeCycleProvider, mainActivityTaskBuilderProvider);
  }
}
