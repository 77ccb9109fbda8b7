package com.pelnenix.host;

import android.content.ContentResolver;
import android.content.SyncStatusObserver;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowContentResolver;

/**
 * Part of the Android host stand-in (Robolectric, installed for every run by robolectric.properties).
 * Robolectric has no sync service: ContentResolver.addStatusChangeListener, which every data loader
 * calls on start, would throw. Sync status never changes here, so listeners are only held.
 */
@Implements(ContentResolver.class)
public class ShadowSyncStatusContentResolver extends ShadowContentResolver {

    @Implementation
    protected static Object addStatusChangeListener(int mask, SyncStatusObserver callback) {
        return callback;
    }

    @Implementation
    protected static void removeStatusChangeListener(Object handle) {
    }
}
