/*
 * Dagger factory held as a single enum constant; each get() builds a new RequestResolverManager,
 * and create() returns that constant.
 */
package com.pelnenix.sdk.network.cheggapiclient;

import dagger.internal.Factory;

public enum RequestResolverManager_Factory implements Factory<RequestResolverManager> {
  INSTANCE;

  @Override
  public RequestResolverManager get() {
    return new RequestResolverManager();
  }

  public static Factory<RequestResolverManager> create() {
    return INSTANCE;
  }
}
