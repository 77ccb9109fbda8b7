package com.pelnenix.sdk.config;

/**
 * Process-wide slots for the loaded configuration: the app's own config object and the SDK's
 * Foundation. ConfigurationLoader fills them; PelnenixConfiguration and the SDK read them.
 */
public final class ConfigDataHolder {

    private static volatile Object configData;
    private static volatile Foundation foundationConfigData;

    private ConfigDataHolder() {
    }

    public static Object getConfigData() {
        return configData;
    }

    public static void setConfigData(Object data) {
        configData = data;
    }

    public static Foundation getFoundationConfigData() {
        return foundationConfigData;
    }

    /**
     * Takes Object because the loader is generic; only a Foundation (or null) belongs here.
     */
    public static void setFoundationConfigData(Object data) {
        foundationConfigData = (Foundation) data;
    }
}
