/*
 * Fills the injected fields of a SingleDeckActivity. It first runs the FlashcardsActivity injector
 * for inherited fields, then sets flashcardsDAO from its provider. A null instance throws
 * NullPointerException, and create builds the same injector as the constructor.
 */
package com.pelnenix.flashcards.base;

import com.pelnenix.flashcards.app.FlashcardsActivity;
import com.pelnenix.flashcards.data.FlashcardsDAO;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class SingleDeckActivity_MembersInjector implements MembersInjector<SingleDeckActivity> {
  private final MembersInjector<FlashcardsActivity> supertypeInjector;
  private final Provider<FlashcardsDAO> flashcardsDAOProvider;

  public SingleDeckActivity_MembersInjector(MembersInjector<FlashcardsActivity> supertypeInjector,
      Provider<FlashcardsDAO> flashcardsDAOProvider) {
    // These asserts only check when Java assertions are enabled; otherwise null arguments are
    // stored as they are.
    assert supertypeInjector != null;
    this.supertypeInjector = supertypeInjector;
    assert flashcardsDAOProvider != null;
    this.flashcardsDAOProvider = flashcardsDAOProvider;
  }

  @Override
  public void injectMembers(SingleDeckActivity instance) {
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    supertypeInjector.injectMembers(instance);
    instance.flashcardsDAO = flashcardsDAOProvider.get();
  }

  public static MembersInjector<SingleDeckActivity> create(
      MembersInjector<FlashcardsActivity> supertypeInjector,
      Provider<FlashcardsDAO> flashcardsDAOProvider) {
    return new SingleDeckActivity_MembersInjector(supertypeInjector, flashcardsDAOProvider);
  }
}
