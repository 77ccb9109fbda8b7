package com.pelnenix.sdk.utils;

/**
 * A web session cookie handed to the app by the server (Gson bean; JSON keys name, value, domain,
 * path).
 */
public class PelnenixCookie {
    private String name;
    private String value;
    private String domain;
    private String path;

    public String getName() {
        return name;
    }

    public String getValue() {
        return value;
    }

    public String getDomain() {
        return domain;
    }

    public String getPath() {
        return path;
    }
}
