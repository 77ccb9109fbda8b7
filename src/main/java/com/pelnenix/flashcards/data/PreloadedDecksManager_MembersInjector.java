/*
 * Sets PreloadedDecksManager's context and flashcardsDAO fields from two providers, asking each
 * provider for a value on every injectMembers call.
 */
package com.pelnenix.flashcards.data;

import android.content.Context;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class PreloadedDecksManager_MembersInjector implements MembersInjector<PreloadedDecksManager> {
  private final Provider<Context> contextProvider;
  private final Provider<FlashcardsDAO> flashcardsDAOProvider;

  /**
   * The asserts reject null providers only when assertions are enabled.
   */
  public PreloadedDecksManager_MembersInjector(Provider<Context> contextProvider, Provider<FlashcardsDAO> flashcardsDAOProvider) {  
    assert contextProvider != null;
    this.contextProvider = contextProvider;    
    assert flashcardsDAOProvider != null;
    this.flashcardsDAOProvider = flashcardsDAOProvider;
  }

  @Override
  public void injectMembers(PreloadedDecksManager instance) {
    // A null target is rejected before any field is written.
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    instance.context = contextProvider.get();
    instance.flashcardsDAO = flashcardsDAOProvider.get();
  }

  public static MembersInjector<PreloadedDecksManager> create(Provider<Context> contextProvider, Provider<FlashcardsDAO> flashcardsDAOProvider) {    
    return new PreloadedDecksManager_MembersInjector(contextProvider, flashcardsDAOProvider);
  }
}
