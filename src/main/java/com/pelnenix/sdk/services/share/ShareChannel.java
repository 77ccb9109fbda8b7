package com.pelnenix.sdk.services.share;

public enum ShareChannel {
    none,
    facebook,
    twitter,
    sms,
    email,
    text;

    /**
     * Null or unmatched input gives none; matching is on the lowercased string, so "Facebook"
     * gives facebook.
     */
    public static ShareChannel fromString(String str) {

        ShareChannel eRes =  none;
        if (str == null) {
            return eRes;
        }
        try {
            eRes = valueOf(str.toLowerCase());
        }
        catch (IllegalArgumentException ex) {
            eRes = none;
        }
        return  eRes;
    }

}
