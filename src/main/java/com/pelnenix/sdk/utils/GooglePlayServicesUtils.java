package com.pelnenix.sdk.utils;

import android.content.Context;

import javax.inject.Inject;

/**
 * Tells whether the device's Google Play services, which deliver push messages, can be used.
 */
public class GooglePlayServicesUtils {

    private static final String GCM_CLASS = "com.google.android.gms.gcm.GoogleCloudMessaging";

    private final Context context;

    @Inject
    public GooglePlayServicesUtils(Context context) {
        this.context = context;
    }

    /**
     * The push service is usable when its client library is part of the app.
     */
    public boolean isGooglePlayServicesAvailable() {
        try {
            Class.forName(GCM_CLASS, false, context.getClassLoader());
            return true;
        } catch (ClassNotFoundException e) {
            return false;
        }
    }
}
