package com.pelnenix.flashcards.config;

/**
 * The app's own configuration, loaded from assets/config/{env}/config.json and merged with remote
 * updates by PelnenixConfigLoader.
 */
public class ConfigData {

    private Boolean configTestEnabled;

    public Boolean getConfigTestEnabled() {
        return configTestEnabled;
    }

    public void setConfigTestEnabled(Boolean configTestEnabled) {
        this.configTestEnabled = configTestEnabled;
    }
}
