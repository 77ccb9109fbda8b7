/*
 * Fills AboutFragment's injected field. injectMembers rejects null, delegates to the
 * PelnenixFragment injector, then pulls the configuration from its provider. The static create
 * method builds one from the same two dependencies.
 */
package com.pelnenix.flashcards.main;

import com.pelnenix.flashcards.config.ConfigData;
import com.pelnenix.sdk.config.PelnenixConfiguration;
import com.pelnenix.sdk.foundations.PelnenixFragment;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class AboutFragment_MembersInjector implements MembersInjector<AboutFragment> {
  private final MembersInjector<PelnenixFragment> supertypeInjector;
  private final Provider<PelnenixConfiguration<ConfigData>> configDataProvider;

  public AboutFragment_MembersInjector(
      MembersInjector<PelnenixFragment> supertypeInjector,
      Provider<PelnenixConfiguration<ConfigData>> configDataProvider) {
    // These asserts only run when assertions are enabled; otherwise a null argument is stored and
    // fails later inside injectMembers.
    assert supertypeInjector != null;
    this.supertypeInjector = supertypeInjector;
    assert configDataProvider != null;
    this.configDataProvider = configDataProvider;
  }

  @Override
  public void injectMembers(AboutFragment instance) {
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    // The supertype runs first so PelnenixFragment's fields are set before this class's.
    supertypeInjector.injectMembers(instance);
    // get() is called on every injection, so whether fragments share one configuration depends on
    // the provider's scope.
    instance.configData = configDataProvider.get();
  }

  public static MembersInjector<AboutFragment> create(
      MembersInjector<PelnenixFragment> supertypeInjector,
      Provider<PelnenixConfiguration<ConfigData>> configDataProvider) {
    return new AboutFragment_MembersInjector(supertypeInjector, configDataProvider);
  }
}
