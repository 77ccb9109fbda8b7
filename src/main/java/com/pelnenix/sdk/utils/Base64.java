package com.pelnenix.sdk.utils;

public final class Base64 {

    private Base64() {
    }

    /**
     * Standard Base64 with padding and no line breaks, as HTTP Basic credentials need.
     */
    public static String encode(byte[] data) {
        return android.util.Base64.encodeToString(data, android.util.Base64.NO_WRAP);
    }
}
