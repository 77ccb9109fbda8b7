/*
 * Stand-in for Google Cloud Messaging, the device's push service, which no registry here serves.
 * Only the members the SDK calls. register() makes a registration id and keeps it on the device
 * until unregister(); getMessageType() reads the type a delivered intent carries.
 */
package com.google.android.gms.gcm;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import java.io.IOException;
import java.util.UUID;

public class GoogleCloudMessaging {

    public static final String MESSAGE_TYPE_MESSAGE = "gcm";

    private static final String PREFS = "gcm_standin";
    private static final String KEY_REGISTRATION_ID = "registration_id";

    private final SharedPreferences mPrefs;

    private GoogleCloudMessaging(Context context) {
        mPrefs = context.getApplicationContext().getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    /** The id is kept in the app's private preferences, so every instance sees the same one. */
    public static GoogleCloudMessaging getInstance(Context context) {
        return new GoogleCloudMessaging(context);
    }

    /** Returns the device's registration id, making one on the first call. */
    public String register(String... senderIds) throws IOException {
        if (senderIds == null || senderIds.length == 0) {
            throw new IOException("MISSING_SENDER");
        }
        synchronized (GoogleCloudMessaging.class) {
            String id = mPrefs.getString(KEY_REGISTRATION_ID, null);
            if (id == null) {
                id = "gcm-" + UUID.randomUUID();
                mPrefs.edit().putString(KEY_REGISTRATION_ID, id).commit();
            }
            return id;
        }
    }

    public void unregister() throws IOException {
        mPrefs.edit().remove(KEY_REGISTRATION_ID).commit();
    }

    /** The "message_type" extra of a delivered intent; a plain message carries none. */
    public String getMessageType(Intent intent) {
        String type = intent.getStringExtra("message_type");
        return type != null ? type : MESSAGE_TYPE_MESSAGE;
    }
}
