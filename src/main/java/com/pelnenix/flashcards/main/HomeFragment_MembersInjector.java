/*
 * Fills HomeFragment's two injected fields from providers, after first running the injector for
 * PelnenixFragment so that superclass members are set before these. The providers are stored once,
 * and each injectMembers call asks them for a fresh value. create is a static factory that just
 * forwards to the constructor.
 */
package com.pelnenix.flashcards.main;

import com.pelnenix.flashcards.analytics.HomeAnalytics;
import com.pelnenix.flashcards.data.FlashcardsDAO;
import com.pelnenix.sdk.foundations.PelnenixFragment;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class HomeFragment_MembersInjector implements MembersInjector<HomeFragment> {
  private final MembersInjector<PelnenixFragment> supertypeInjector;
  private final Provider<FlashcardsDAO> flashcardsDAOProvider;
  private final Provider<HomeAnalytics> homeAnalyticsProvider;

  public HomeFragment_MembersInjector(
      MembersInjector<PelnenixFragment> supertypeInjector,
      Provider<FlashcardsDAO> flashcardsDAOProvider,
      Provider<HomeAnalytics> homeAnalyticsProvider) {
    // These asserts only check anything when assertions are enabled.
    assert supertypeInjector != null;
    this.supertypeInjector = supertypeInjector;
    assert flashcardsDAOProvider != null;
    this.flashcardsDAOProvider = flashcardsDAOProvider;
    assert homeAnalyticsProvider != null;
    this.homeAnalyticsProvider = homeAnalyticsProvider;
  }

  @Override
  public void injectMembers(HomeFragment instance) {
    // A null target fails with an exception before any member is touched.
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    supertypeInjector.injectMembers(instance);
    instance.flashcardsDAO = flashcardsDAOProvider.get();
    instance.homeAnalytics = homeAnalyticsProvider.get();
  }

  public static MembersInjector<HomeFragment> create(
      MembersInjector<PelnenixFragment> supertypeInjector,
      Provider<FlashcardsDAO> flashcardsDAOProvider,
      Provider<HomeAnalytics> homeAnalyticsProvider) {
    return new HomeFragment_MembersInjector(
        supertypeInjector, flashcardsDAOProvider, homeAnalyticsProvider);
  }
}
