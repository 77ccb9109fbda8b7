/*
 * Supplies SigninService instances for Dagger's dependency graph by holding one Provider per
 * SigninService constructor dependency and resolving all nine only when get() is called. The
 * providers are fixed once at construction and are the factory's only state. Whether a provider
 * hands back a shared or a fresh object is decided by that provider's own binding, not by this
 * class.
 */
package com.pelnenix.sdk.auth;

import com.pelnenix.sdk.analytics.SigninAnalytics;
import com.pelnenix.sdk.network.apiclient.BackgroundThreadExecutor;
import com.pelnenix.sdk.network.apiclient.MainThreadExecutor;

import dagger.internal.Factory;

import de.greenrobot.event.EventBus;

import javax.inject.Provider;

public final class SigninService_Factory implements Factory<SigninService> {

  /**
   * Each field holds the provider for the SigninService constructor parameter in the same
   * position; get() passes their values positionally, so the order of these nine fields must match
   * the constructor's parameter order.
   */
  private final Provider<AuthApi> authApiProvider;
  private final Provider<PelnenixAccountManager> pelnenixAccountManagerProvider;
  private final Provider<FacebookService> fbServiceProvider;
  private final Provider<SigninAnalytics> analyticsProvider;
  private final Provider<PrioritySignInPluginExecutor> signinPluginExecutorProvider;
  private final Provider<EventBus> eventBusProvider;
  private final Provider<BackgroundThreadExecutor> backgroundThreadExecutorProvider;
  private final Provider<MainThreadExecutor> mainThreadExecutorProvider;
  private final Provider<UserServiceApi> userServiceApiProvider;

  public SigninService_Factory(Provider<AuthApi> authApiProvider, Provider<PelnenixAccountManager> pelnenixAccountManagerProvider, Provider<FacebookService> fbServiceProvider, Provider<SigninAnalytics> analyticsProvider, Provider<PrioritySignInPluginExecutor> signinPluginExecutorProvider, Provider<EventBus> eventBusProvider, Provider<BackgroundThreadExecutor> backgroundThreadExecutorProvider, Provider<MainThreadExecutor> mainThreadExecutorProvider, Provider<UserServiceApi> userServiceApiProvider){
    // These asserts run only when the JVM has assertions enabled; without them a null provider is
    // stored silently and fails later with a NullPointerException in get().
    assert authApiProvider != null;
    this.authApiProvider = authApiProvider;
    assert pelnenixAccountManagerProvider != null;
    this.pelnenixAccountManagerProvider = pelnenixAccountManagerProvider;
    assert fbServiceProvider != null;
    this.fbServiceProvider = fbServiceProvider;
    assert analyticsProvider != null;
    this.analyticsProvider = analyticsProvider;
    assert signinPluginExecutorProvider != null;
    this.signinPluginExecutorProvider = signinPluginExecutorProvider;
    assert eventBusProvider != null;
    this.eventBusProvider = eventBusProvider;
    assert backgroundThreadExecutorProvider != null;
    this.backgroundThreadExecutorProvider = backgroundThreadExecutorProvider;
    assert mainThreadExecutorProvider != null;
    this.mainThreadExecutorProvider = mainThreadExecutorProvider;
    assert userServiceApiProvider != null;
    this.userServiceApiProvider = userServiceApiProvider;
  }

  /**
   * Builds a new SigninService on every call by pulling one value from each provider in
   * constructor order, so a provider that creates instances yields fresh dependencies for every
   * service built.
   */
  @Override
  public SigninService get() {
    return new SigninService(authApiProvider.get(), pelnenixAccountManagerProvider.get(), fbServiceProvider.get(), analyticsProvider.get(), signinPluginExecutorProvider.get(), eventBusProvider.get(), backgroundThreadExecutorProvider.get(), mainThreadExecutorProvider.get(), userServiceApiProvider.get());  }

  /**
   * Static entry point equivalent to the constructor; it returns the factory typed as
   * Factory<SigninService> so callers depend only on the interface.
   */
  public static Factory<SigninService> create(Provider<AuthApi> authApiProvider, Provider<PelnenixAccountManager> pelnenixAccountManagerProvider, Provider<FacebookService> fbServiceProvider, Provider<SigninAnalytics> analyticsProvider, Provider<PrioritySignInPluginExecutor> signinPluginExecutorProvider, Provider<EventBus> eventBusProvider, Provider<BackgroundThreadExecutor> backgroundThreadExecutorProvider, Provider<MainThreadExecutor> mainThreadExecutorProvider, Provider<UserServiceApi> userServiceApiProvider){
    return new SigninService_Factory(authApiProvider, pelnenixAccountManagerProvider, fbServiceProvider, analyticsProvider, signinPluginExecutorProvider, eventBusProvider, backgroundThreadExecutorProvider, mainThreadExecutorProvider, userServiceApiProvider); 
  }

}
