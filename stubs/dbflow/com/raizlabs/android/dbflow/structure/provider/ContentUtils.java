package com.raizlabs.android.dbflow.structure.provider;

import android.net.Uri;

/**
 * Stand-in for DBFlow's ContentUtils (library not served here): builds content provider Uris.
 */
public class ContentUtils {

    /** buildUri("content://", "a.b", "Cards") gives content://a.b/Cards. */
    public static Uri buildUri(String baseContentUri, String authority, String... paths) {
        Uri.Builder builder = Uri.parse(baseContentUri + authority).buildUpon();
        for (String path : paths) {
            builder.appendPath(path);
        }
        return builder.build();
    }
}
