package com.pelnenix.sdk.config;

/**
 * Foundation.killSwitchConfig: when enabled, every PelnenixActivity shows contentUrl in
 * KillSwitchActivity instead of itself.
 */
public class KillSwitchConfig {
    private boolean enabled;
    private boolean canDismiss;
    private String contentUrl;

    public boolean getEnabled() {
        return enabled;
    }

    public boolean getCanDismiss() {
        return canDismiss;
    }

    public String getContentUrl() {
        return contentUrl;
    }
}
