/*
 * Supplies a new FlashcardsDAO on each get; the enum constant is the single factory object.
 */
package com.pelnenix.flashcards.data;

import dagger.internal.Factory;

public enum FlashcardsDAO_Factory implements Factory<FlashcardsDAO> {
  INSTANCE;

  @Override
  public FlashcardsDAO get() {
    return new FlashcardsDAO();
  }

  public static Factory<FlashcardsDAO> create() {
    return INSTANCE;
  }
}
