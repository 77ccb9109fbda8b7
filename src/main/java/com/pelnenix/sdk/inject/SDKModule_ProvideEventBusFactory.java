/*
 * Dagger factory for the EventBus. get delegates to SDKModule.provideEventBus on every call, so
 * whether callers share one bus depends on the module or on the component's scoping. A null result
 * throws a NullPointerException.
 */
package com.pelnenix.sdk.inject;

import dagger.internal.Factory;

import de.greenrobot.event.EventBus;

public final class SDKModule_ProvideEventBusFactory implements Factory<EventBus> {
  private final SDKModule module;

  public SDKModule_ProvideEventBusFactory(
      SDKModule module) {
    assert module != null;
    this.module = module;
  }

  @Override
  public EventBus get() {
    EventBus provided = module.provideEventBus();
    if (provided == null) {
      throw new NullPointerException("Cannot return null from a non-@Nullable @Provides method");
    }
    return provided;
  }

  public static Factory<EventBus> create(
      SDKModule module) {
    return new SDKModule_ProvideEventBusFactory(module);
  }
}
