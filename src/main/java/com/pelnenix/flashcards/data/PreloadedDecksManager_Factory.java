/*
 * Creates a PreloadedDecksManager through its no-argument constructor, then lets the members
 * injector set the injected fields before returning it.
 */
package com.pelnenix.flashcards.data;

import dagger.MembersInjector;
import dagger.internal.Factory;

public final class PreloadedDecksManager_Factory implements Factory<PreloadedDecksManager> {
  private final MembersInjector<PreloadedDecksManager> membersInjector;

  public PreloadedDecksManager_Factory(MembersInjector<PreloadedDecksManager> membersInjector) {  
    // A Java assert is checked only when assertions are enabled at runtime.
    assert membersInjector != null;
    this.membersInjector = membersInjector;
  }

  @Override
  public PreloadedDecksManager get() {
    PreloadedDecksManager instance = new PreloadedDecksManager();
    membersInjector.injectMembers(instance);
    return instance;
  }

  public static Factory<PreloadedDecksManager> create(MembersInjector<PreloadedDecksManager> membersInjector) {    
    return new PreloadedDecksManager_Factory(membersInjector);
  }
}
