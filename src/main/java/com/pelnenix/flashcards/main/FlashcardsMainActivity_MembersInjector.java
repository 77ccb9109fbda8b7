/*
 * Fills FlashcardsMainActivity's four injected fields from their providers after delegating to the
 * FlashcardsActivity injector for inherited fields. The constructor stores the superclass injector
 * and one provider per field; injectMembers rejects null, runs the superclass step, then assigns
 * the DAO, the preloaded-deck manager and the two analytics objects in turn.
 */
package com.pelnenix.flashcards.main;

import com.pelnenix.flashcards.analytics.DrawerAnalytics;
import com.pelnenix.flashcards.analytics.MainAnalytics;
import com.pelnenix.flashcards.app.FlashcardsActivity;
import com.pelnenix.flashcards.data.FlashcardsDAO;
import com.pelnenix.flashcards.data.PreloadedDecksManager;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class FlashcardsMainActivity_MembersInjector implements MembersInjector<FlashcardsMainActivity> {
  private final MembersInjector<FlashcardsActivity> supertypeInjector;
  private final Provider<FlashcardsDAO> daoProvider;
  private final Provider<PreloadedDecksManager> preloadedDecksManagerProvider;
  private final Provider<DrawerAnalytics> drawerAnalyticsProvider;
  private final Provider<MainAnalytics> mainAnalyticsProvider;

  public FlashcardsMainActivity_MembersInjector(
      MembersInjector<FlashcardsActivity> supertypeInjector,
      Provider<FlashcardsDAO> daoProvider,
      Provider<PreloadedDecksManager> preloadedDecksManagerProvider,
      Provider<DrawerAnalytics> drawerAnalyticsProvider,
      Provider<MainAnalytics> mainAnalyticsProvider) {
    // Assertions are off unless enabled at runtime, so in normal runs a null provider is stored
    // and only fails when injectMembers calls get() on it.
    assert supertypeInjector != null;
    this.supertypeInjector = supertypeInjector;
    assert daoProvider != null;
    this.daoProvider = daoProvider;
    assert preloadedDecksManagerProvider != null;
    this.preloadedDecksManagerProvider = preloadedDecksManagerProvider;
    assert drawerAnalyticsProvider != null;
    this.drawerAnalyticsProvider = drawerAnalyticsProvider;
    assert mainAnalyticsProvider != null;
    this.mainAnalyticsProvider = mainAnalyticsProvider;
  }

  @Override
  public void injectMembers(FlashcardsMainActivity instance) {
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    // Superclass fields come first, so by the time the activity's own fields are set, everything
    // FlashcardsActivity declares is already filled.
    supertypeInjector.injectMembers(instance);
    // Each get() runs on every injection; whether a recreated activity receives the same DAO or
    // manager depends on how those bindings are scoped.
    instance.dao = daoProvider.get();
    instance.preloadedDecksManager = preloadedDecksManagerProvider.get();
    instance.drawerAnalytics = drawerAnalyticsProvider.get();
    instance.mainAnalytics = mainAnalyticsProvider.get();
  }

  public static MembersInjector<FlashcardsMainActivity> create(
      MembersInjector<FlashcardsActivity> supertypeInjector,
      Provider<FlashcardsDAO> daoProvider,
      Provider<PreloadedDecksManager> preloadedDecksManagerProvider,
      Provider<DrawerAnalytics> drawerAnalyticsProvider,
      Provider<MainAnalytics> mainAnalyticsProvider) {
    return new FlashcardsMainActivity_MembersInjector(supertypeInjector, daoProvider, preloadedDecksManagerProvider, drawerAnalyticsProvider, mainAnalyticsProvider);
  }
}
