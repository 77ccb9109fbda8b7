/*
 * Dagger factory for NotificationPresenter: the single enum constant is the factory, and each get
 * call constructs a new presenter.
 */
package com.pelnenix.sdk.pushnotifications.notifications.notificationpresenters;

import dagger.internal.Factory;

public enum NotificationPresenter_Factory implements Factory<NotificationPresenter> {
  INSTANCE;

  @Override
  public NotificationPresenter get() {
    return new NotificationPresenter();
  }

  public static Factory<NotificationPresenter> create() {
    return INSTANCE;
  }
}
