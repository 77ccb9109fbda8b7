/*
 * Fills the @Inject fields of FlashcardsApp. injectMembers first lets the PelnenixApplication
 * injector fill the inherited fields, then sets each of the four app fields from its own Provider.
 * Each field takes whatever its Provider returns on that call, so whether the value is shared
 * depends on how that provider is scoped.
 */
package com.pelnenix.flashcards.app;

import com.pelnenix.flashcards.data.PreloadedDecksManager;
import com.pelnenix.sdk.analytics.AnalyticsService;
import com.pelnenix.sdk.foundations.ApplicationLifeCycle;
import com.pelnenix.sdk.persistence.PersistentStorage;
import com.pelnenix.sdk.app.PelnenixApplication;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class FlashcardsApp_MembersInjector implements MembersInjector<FlashcardsApp> {
  private final MembersInjector<PelnenixApplication> supertypeInjector;
  private final Provider<ApplicationLifeCycle> applicationLifeCycleProvider;
  private final Provider<PreloadedDecksManager> preloadedDecksManagerProvider;
  private final Provider<AnalyticsService> analyticsServiceProvider;
  private final Provider<PersistentStorage> defaultStorageProvider;

  public FlashcardsApp_MembersInjector(
      MembersInjector<PelnenixApplication> supertypeInjector,
      Provider<ApplicationLifeCycle> applicationLifeCycleProvider,
      Provider<PreloadedDecksManager> preloadedDecksManagerProvider,
      Provider<AnalyticsService> analyticsServiceProvider,
      Provider<PersistentStorage> defaultStorageProvider) {
    // These asserts run only with Java assertions enabled; otherwise a null provider fails later,
    // inside injectMembers.
    assert supertypeInjector != null;
    this.supertypeInjector = supertypeInjector;
    assert applicationLifeCycleProvider != null;
    this.applicationLifeCycleProvider = applicationLifeCycleProvider;
    assert preloadedDecksManagerProvider != null;
    this.preloadedDecksManagerProvider = preloadedDecksManagerProvider;
    assert analyticsServiceProvider != null;
    this.analyticsServiceProvider = analyticsServiceProvider;
    assert defaultStorageProvider != null;
    this.defaultStorageProvider = defaultStorageProvider;
  }

  @Override
  public void injectMembers(FlashcardsApp instance) {
    // A null target fails at once with a clear message, before any field is touched.
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    // Inherited fields are set first, and the app's own fields last.
    supertypeInjector.injectMembers(instance);
    // Each provider is asked once per injection, so calling injectMembers again replaces all four
    // fields.
    instance.applicationLifeCycle = applicationLifeCycleProvider.get();
    instance.preloadedDecksManager = preloadedDecksManagerProvider.get();
    instance.analyticsService = analyticsServiceProvider.get();
    instance.defaultStorage = defaultStorageProvider.get();
  }

  /**
   * Same as calling the constructor, returned as the plain MembersInjector type.
   */
  public static MembersInjector<FlashcardsApp> create(
      MembersInjector<PelnenixApplication> supertypeInjector,
      Provider<ApplicationLifeCycle> applicationLifeCycleProvider,
      Provider<PreloadedDecksManager> preloadedDecksManagerProvider,
      Provider<AnalyticsService> analyticsServiceProvider,
      Provider<PersistentStorage> defaultStorageProvider) {
    return new FlashcardsApp_MembersInjector(
        supertypeInjector, applicationLifeCycleProvider, preloadedDecksManagerProvider, analyticsServiceProvider, defaultStorageProvider);
  }
}
