/*
 * Sets DeckManager's injected flashcardsDAO field from a provider; a null instance throws
 * NullPointerException, and create is a static factory for the same injector.
 */
package com.pelnenix.flashcards.data;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class DeckManager_MembersInjector implements MembersInjector<DeckManager> {
  private final Provider<FlashcardsDAO> flashcardsDAOProvider;

  public DeckManager_MembersInjector(Provider<FlashcardsDAO> flashcardsDAOProvider) {
    // Checked only when Java assertions are enabled.
    assert flashcardsDAOProvider != null;
    this.flashcardsDAOProvider = flashcardsDAOProvider;
  }

  @Override
  public void injectMembers(DeckManager instance) {
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    instance.flashcardsDAO = flashcardsDAOProvider.get();
  }

  public static MembersInjector<DeckManager> create(Provider<FlashcardsDAO> flashcardsDAOProvider) {
    return new DeckManager_MembersInjector(flashcardsDAOProvider);
  }
}
