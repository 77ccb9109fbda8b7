/*
 * Fills the injected fields of EditDeckActivity for Dagger. injectMembers first runs the
 * SingleDeckActivity injector on the instance, then sets editDeckAnalytics from its provider.
 */
package com.pelnenix.flashcards.editdeck;

import com.pelnenix.flashcards.analytics.EditDeckAnalytics;
import com.pelnenix.flashcards.base.SingleDeckActivity;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class EditDeckActivity_MembersInjector implements MembersInjector<EditDeckActivity> {
  private final MembersInjector<SingleDeckActivity> supertypeInjector;
  private final Provider<EditDeckAnalytics> editDeckAnalyticsProvider;

  public EditDeckActivity_MembersInjector(
      MembersInjector<SingleDeckActivity> supertypeInjector,
      Provider<EditDeckAnalytics> editDeckAnalyticsProvider) {
    // Both dependencies must be non-null; the asserts only check this when assertions are enabled.
    assert supertypeInjector != null;
    this.supertypeInjector = supertypeInjector;
    assert editDeckAnalyticsProvider != null;
    this.editDeckAnalyticsProvider = editDeckAnalyticsProvider;
  }

  @Override
  public void injectMembers(EditDeckActivity instance) {
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    // The supertype fields are filled before this class's own field.
    supertypeInjector.injectMembers(instance);
    instance.editDeckAnalytics = editDeckAnalyticsProvider.get();
  }

  public static MembersInjector<EditDeckActivity> create(
      MembersInjector<SingleDeckActivity> supertypeInjector,
      Provider<EditDeckAnalytics> editDeckAnalyticsProvider) {
    return new EditDeckActivity_MembersInjector(supertypeInjector, editDeckAnalyticsProvider);
  }
}
