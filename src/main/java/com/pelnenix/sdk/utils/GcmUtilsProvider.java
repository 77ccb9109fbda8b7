/*
 * Returns the GoogleCloudMessaging client for the injected Context, but only after
 * GooglePlayServicesUtils reports that the services are usable. Otherwise callers get a checked
 * UnavailableUtilsException that they must handle.
 */
package com.pelnenix.sdk.utils;

import android.content.Context;

import com.google.android.gms.gcm.GoogleCloudMessaging;

import javax.inject.Inject;

/**
 * Hands out the push service client, once Google Play services are known to be usable.
 */
public class GcmUtilsProvider {

    private final GooglePlayServicesUtils googlePlayServicesUtils;
    private final Context context;

    @Inject
    public GcmUtilsProvider(GooglePlayServicesUtils googlePlayServicesUtils, Context context) {
        this.googlePlayServicesUtils = googlePlayServicesUtils;
        this.context = context;
    }

    public GoogleCloudMessaging get() throws UnavailableUtilsException {
        // The check runs on every get(), so no client is handed out while the availability test
        // fails.
        if (!googlePlayServicesUtils.isGooglePlayServicesAvailable()) {
            throw new UnavailableUtilsException("Google Play services are unavailable on this device");
        }
        return GoogleCloudMessaging.getInstance(context);
    }
}
