package com.pelnenix.sdk.legacy.auth;

import com.pelnenix.sdk.utils.PelnenixCookie;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Legacy user data returned by the auth bridge: the legacy API access token and the web session
 * cookies. JSON keys: pelnenixApiAccessToken, cookies.
 */
public class UserDataLegacy {
    private String pelnenixApiAccessToken;
    private PelnenixCookie[] cookies;

    public String getPelnenixApiAccessToken() {
        return pelnenixApiAccessToken;
    }

    public void setPelnenixApiAccessToken(String pelnenixApiAccessToken) {
        this.pelnenixApiAccessToken = pelnenixApiAccessToken;
    }

    public PelnenixCookie[] getCookies() {
        return cookies;
    }

    public PelnenixCookie getCookie(String name) {
        if (cookies != null && name != null) {
            for (PelnenixCookie cookie : cookies) {
                if (name.equals(cookie.getName())) {
                    return cookie;
                }
            }
        }
        return null;
    }

    /**
     * Drops empty entries and keeps one cookie per name (the last one sent).
     */
    public void normalizeCookies() {
        if (cookies == null) {
            return;
        }
        Map<String, PelnenixCookie> byName = new LinkedHashMap<>();
        for (PelnenixCookie cookie : cookies) {
            if (cookie != null && cookie.getName() != null && !cookie.getName().isEmpty()) {
                byName.remove(cookie.getName());
                byName.put(cookie.getName(), cookie);
            }
        }
        cookies = byName.values().toArray(new PelnenixCookie[byName.size()]);
    }

    /**
     * Merges: only the values the other object holds replace the ones here.
     */
    public void copyFrom(UserDataLegacy other) {
        if (other.pelnenixApiAccessToken != null) {
            pelnenixApiAccessToken = other.pelnenixApiAccessToken;
        }
        if (other.cookies != null) {
            cookies = other.cookies;
        }
    }
}
