package com.pelnenix.sdk.auth;

import dagger.internal.Factory;

/**
 * The factory is stateless, so a single enum constant serves every caller.
 */
public enum PrioritySignInPluginExecutor_Factory implements Factory<PrioritySignInPluginExecutor> {
  INSTANCE;

  @Override
  public PrioritySignInPluginExecutor get() {
    return new PrioritySignInPluginExecutor();
  }

  public static Factory<PrioritySignInPluginExecutor> create() {
    return INSTANCE;
  }
}
