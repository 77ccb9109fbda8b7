/*
 * Dagger members injector for PelnenixFragment. The constructor stores the injector for the
 * Fragment supertype and one provider per injected field. injectMembers first runs the supertype
 * injection and then fills asyncFutureHelper and eventBus, calling each provider's get once.
 * create is a static shortcut for the constructor.
 */
package com.pelnenix.sdk.foundations;

import android.app.Fragment;

import com.pelnenix.sdk.repository.AsyncFutureHelper;

import dagger.MembersInjector;

import de.greenrobot.event.EventBus;

import javax.inject.Provider;

/**
 * Injects PelnenixFragment's fields, one value per provider.
 */
public final class PelnenixFragment_MembersInjector implements MembersInjector<PelnenixFragment> {
  private final MembersInjector<Fragment> supertypeInjector;
  private final Provider<AsyncFutureHelper> asyncFutureHelperProvider;
  private final Provider<EventBus> eventBusProvider;

  public PelnenixFragment_MembersInjector(
      MembersInjector<Fragment> supertypeInjector,
      Provider<AsyncFutureHelper> asyncFutureHelperProvider,
      Provider<EventBus> eventBusProvider) {
    // These asserts only run when assertions are enabled; otherwise a null provider fails later,
    // inside injectMembers.
    assert supertypeInjector != null;
    this.supertypeInjector = supertypeInjector;
    assert asyncFutureHelperProvider != null;
    this.asyncFutureHelperProvider = asyncFutureHelperProvider;
    assert eventBusProvider != null;
    this.eventBusProvider = eventBusProvider;
  }

  @Override
  public void injectMembers(PelnenixFragment instance) {
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    // Supertype fields are filled before the subclass's own fields are assigned.
    supertypeInjector.injectMembers(instance);
    instance.asyncFutureHelper = asyncFutureHelperProvider.get();
    instance.eventBus = eventBusProvider.get();
  }

  public static MembersInjector<PelnenixFragment> create(
      MembersInjector<Fragment> supertypeInjector,
      Provider<AsyncFutureHelper> asyncFutureHelperProvider,
      Provider<EventBus> eventBusProvider) {
    return new PelnenixFragment_MembersInjector(supertypeInjector, asyncFutureHelperProvider, eventBusProvider);
  }
}
