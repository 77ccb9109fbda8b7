package com.pelnenix.sdk.config;

/**
 * Foundation.logEntries: remote logging. supportedTags is a comma-separated list and minLogLevel
 * one of debug, info, warning, error.
 */
public class LogEntries {
    private boolean enabled;
    private String token;
    private String supportedTags;
    private String minLogLevel;

    public boolean getEnabled() {
        return enabled;
    }

    public String getToken() {
        return token;
    }

    public String getSupportedTags() {
        return supportedTags;
    }

    public String getMinLogLevel() {
        return minLogLevel;
    }
}
