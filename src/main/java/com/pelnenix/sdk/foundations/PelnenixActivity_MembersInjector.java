/*
 * Dagger MembersInjector for PelnenixActivity. It first lets the AppCompatActivity injector fill
 * inherited members, then takes one value from each of five providers and writes it into the
 * activity's injected fields. The static create method builds it from the same six dependencies.
 * The fields it writes are package-private or protected, which is why it sits in the same package.
 */
package com.pelnenix.sdk.foundations;

import android.support.v7.app.AppCompatActivity;

import com.pelnenix.sdk.auth.UserService;
import com.pelnenix.sdk.config.PelnenixFoundationConfiguration;
import com.pelnenix.sdk.repository.AsyncFutureHelper;

import dagger.MembersInjector;

import de.greenrobot.event.EventBus;

import javax.inject.Provider;

/**
 * Injects PelnenixActivity's fields, one value per provider.
 */
public final class PelnenixActivity_MembersInjector implements MembersInjector<PelnenixActivity> {
  private final MembersInjector<AppCompatActivity> supertypeInjector;
  private final Provider<AsyncFutureHelper> asyncFutureHelperProvider;
  private final Provider<PelnenixFoundationConfiguration> foundationConfigurationProvider;
  private final Provider<ApplicationLifeCycle> applicationLifeCycleProvider;
  private final Provider<EventBus> eventBusProvider;
  private final Provider<UserService> userServiceProvider;

  public PelnenixActivity_MembersInjector(
      MembersInjector<AppCompatActivity> supertypeInjector,
      Provider<AsyncFutureHelper> asyncFutureHelperProvider,
      Provider<PelnenixFoundationConfiguration> foundationConfigurationProvider,
      Provider<ApplicationLifeCycle> applicationLifeCycleProvider,
      Provider<EventBus> eventBusProvider,
      Provider<UserService> userServiceProvider) {
    // These asserts run only when assertions are enabled; otherwise a null dependency surfaces
    // later as a NullPointerException in injectMembers.
    assert supertypeInjector != null;
    this.supertypeInjector = supertypeInjector;
    assert asyncFutureHelperProvider != null;
    this.asyncFutureHelperProvider = asyncFutureHelperProvider;
    assert foundationConfigurationProvider != null;
    this.foundationConfigurationProvider = foundationConfigurationProvider;
    assert applicationLifeCycleProvider != null;
    this.applicationLifeCycleProvider = applicationLifeCycleProvider;
    assert eventBusProvider != null;
    this.eventBusProvider = eventBusProvider;
    assert userServiceProvider != null;
    this.userServiceProvider = userServiceProvider;
  }

  @Override
  public void injectMembers(PelnenixActivity instance) {
    // A null instance is rejected up front, before any field is written.
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    // Supertype members are injected first, then this class's own fields.
    supertypeInjector.injectMembers(instance);
    // A fresh get is made on each call, so the values are not cached across activities by this
    // injector; whether instances are shared depends on each provider's binding.
    instance.asyncFutureHelper = asyncFutureHelperProvider.get();
    instance.foundationConfiguration = foundationConfigurationProvider.get();
    instance.applicationLifeCycle = applicationLifeCycleProvider.get();
    instance.eventBus = eventBusProvider.get();
    instance.userService = userServiceProvider.get();
  }

  public static MembersInjector<PelnenixActivity> create(
      MembersInjector<AppCompatActivity> supertypeInjector,
      Provider<AsyncFutureHelper> asyncFutureHelperProvider,
      Provider<PelnenixFoundationConfiguration> foundationConfigurationProvider,
      Provider<ApplicationLifeCycle> applicationLifeCycleProvider,
      Provider<EventBus> eventBusProvider,
      Provider<UserService> userServiceProvider) {  
    // Static factory that only forwards its six arguments to the constructor.
    return new PelnenixActivity_MembersInjector(
        supertypeInjector, asyncFutureHelperProvider, foundationConfigurationProvider, applicationLifeCycleProvider, eventBusProvider, userServiceProvider);
  }
}
