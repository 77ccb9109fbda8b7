/*
 * Supplies a new AdobeAnalyticsHelper on each get() through a single stateless enum constant.
 */
package com.pelnenix.sdk.analytics.adobe;

import dagger.internal.Factory;

public enum AdobeAnalyticsHelper_Factory implements Factory<AdobeAnalyticsHelper> {
  INSTANCE;

  @Override
  public AdobeAnalyticsHelper get() {  
    return new AdobeAnalyticsHelper();
  }

  public static Factory<AdobeAnalyticsHelper> create() {
    return INSTANCE;
  }
}
