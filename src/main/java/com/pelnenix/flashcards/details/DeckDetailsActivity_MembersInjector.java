/*
 * Fills the injectable fields of a DeckDetailsActivity. The superclass injector runs first to
 * populate the inherited FlashcardsActivity members, and then the activity's own analytics field
 * is set from its provider. The static create method wraps the two collaborators in a new
 * injector.
 */
package com.pelnenix.flashcards.details;

import com.pelnenix.flashcards.analytics.DeckDetailsAnalytics;
import com.pelnenix.flashcards.app.FlashcardsActivity;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class DeckDetailsActivity_MembersInjector
        implements MembersInjector<DeckDetailsActivity> {
  private final MembersInjector<FlashcardsActivity> supertypeInjector;
  private final Provider<DeckDetailsAnalytics> deckDetailsAnalyticsProvider;

  public DeckDetailsActivity_MembersInjector(
      MembersInjector<FlashcardsActivity> supertypeInjector,
      Provider<DeckDetailsAnalytics> deckDetailsAnalyticsProvider) {
    // These asserts check only when assertions are enabled; otherwise a null argument is stored
    // and fails later when it is used.
    assert supertypeInjector != null;
    this.supertypeInjector = supertypeInjector;
    assert deckDetailsAnalyticsProvider != null;
    this.deckDetailsAnalyticsProvider = deckDetailsAnalyticsProvider;
  }

  @Override
  public void injectMembers(DeckDetailsActivity instance) {
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    supertypeInjector.injectMembers(instance);
    // get() is called on every injection, so each activity receives whatever instance the provider
    // returns at that moment.
    instance.deckDetailsAnalytics = deckDetailsAnalyticsProvider.get();
  }

  public static MembersInjector<DeckDetailsActivity> create(
      MembersInjector<FlashcardsActivity> supertypeInjector,
      Provider<DeckDetailsAnalytics> deckDetailsAnalyticsProvider) {
    return new DeckDetailsActivity_MembersInjector(supertypeInjector, deckDetailsAnalyticsProvider);
  }
}
