package com.pelnenix.sdk.config;

/**
 * Result of the remote-configuration endpoint: the configuration as a JSON string, merged by the
 * loader over the current data.
 */
public class ConfigurationApiResult {
    public String configuration;
}
