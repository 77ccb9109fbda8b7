/*
 * Fills the injectable fields of a TOSFragment that something else has already constructed. The
 * two collaborators come in through the constructor or create() and are kept for every later
 * injection, so one injector can serve many fragments.
 */
package com.pelnenix.sdk.tos;

import com.pelnenix.sdk.foundations.PelnenixFragment;

import dagger.MembersInjector;

import javax.inject.Provider;

/**
 * Injects TOSFragment: the PelnenixFragment fields first, then its TOSService.
 */
public final class TOSFragment_MembersInjector implements MembersInjector<TOSFragment> {
  private final MembersInjector<PelnenixFragment> supertypeInjector;
  private final Provider<TOSService> mTOSServiceProvider;

  public TOSFragment_MembersInjector(
      MembersInjector<PelnenixFragment> supertypeInjector, Provider<TOSService> mTOSServiceProvider) {
    assert supertypeInjector != null;
    this.supertypeInjector = supertypeInjector;
    assert mTOSServiceProvider != null;
    this.mTOSServiceProvider = mTOSServiceProvider;
  }

  @Override
  public void injectMembers(TOSFragment instance) {
    // A null fragment fails at once, before any provider or the supertype injector is called.
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    supertypeInjector.injectMembers(instance);
    // The provider is asked again on each injection, so whether fragments share one TOSService
    // depends on how that provider is scoped.
    instance.mTOSService = mTOSServiceProvider.get();
  }

  public static MembersInjector<TOSFragment> create(
      MembersInjector<PelnenixFragment> supertypeInjector, Provider<TOSService> mTOSServiceProvider) {
    return new TOSFragment_MembersInjector(supertypeInjector, mTOSServiceProvider);
  }
}
