/*
 * Lists share targets; fromString lowercases its input with the US locale and maps it to a
 * constant, giving none for null or unmatched text.
 */
package com.pelnenix.sdk.services.share;

import java.util.Locale;

public enum ShareChannel {
    none,
    facebook,
    twitter,
    sms,
    email,
    text;

    public static ShareChannel fromString(String str) {

        ShareChannel eRes =  none;
        if (str == null) {
            return eRes;
        }
        try {
            eRes = valueOf(str.toLowerCase(Locale.US));
        }
        catch (IllegalArgumentException ex) {
            eRes = none;
        }
        return  eRes;
    }

}
