package com.pelnenix.sdk.pushnotifications.messageextractors.messages.actions;

import android.app.PendingIntent;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Parcelable;

/**
 * What tapping a push notification does. Parcelable, so it travels inside its {@link
 * com.pelnenix.sdk.pushnotifications.messageextractors.messages.Message}.
 */
public interface Action extends Parcelable {

    /**
     * @return true when something on the device can carry the action out.
     */
    boolean isPerformable(PackageManager packageManager);

    PendingIntent getPendingIntent(Context context);
}
