package com.pelnenix.sdk.config;

import android.content.Context;

/**
 * Pairs a loader for the app's own config type T with one for the SDK Foundation config. Both are
 * always driven with the same environment, app ID and version.
 */
public class PelnenixConfigLoader<T> {
    private ConfigurationLoader<T> mAppConfigLoader;
    private ConfigurationLoader<Foundation> mFoundationConfigLoader;

    public PelnenixConfigLoader(Context context) {
        mAppConfigLoader = new ConfigurationLoader<>(context, false);
        // The flag makes this loader read and write the Foundation slot of ConfigDataHolder
        // instead of the app slot.
        mFoundationConfigLoader = new ConfigurationLoader<>(context, true);
    }

    /**
     * Instructs the library to load config data
     *
     * @param configClass  Class instance that will be parsed and loaded (e.g. MyConfig.class)
     * @param environment  Environment (will look for folder named same in the assets\config folder)
     * @param configFilename    Path file name. (will look for same named file in assets\config\${environment} folder) example: config will look for assets\config\${environment}\config.json
     * @param appID  Pelnenix SDK App AppID
     * @param appVersion  Your app version.  Use BuildConfig.VERSION_NAME
     *
     */
    public void load(Class<T> configClass, String environment,
                     String configFilename, String appID, String appVersion) {
        // Null URLs make both loaders query the default remote-configuration endpoint in
        // loadRemoteUpdates.
        load(configClass, environment, configFilename, appID, appVersion,
                null, null);
    }

    /**
     * Instructs the library to load config data
     *
     * @param configClass  Class instance that will be parsed and loaded (e.g. MyConfig.class)
     * @param environment  Environment (will look for folder named same in the assets\config folder)
     * @param configFilename    Path file name. (will look for same named file in assets\config\${environment} folder) example: config will look for assets\config\${environment}\config.json
     * @param appID  Pelnenix SDK App AppID
     * @param appVersion  Your app version.  Use BuildConfig.VERSION_NAME
     * @param foundationRemoteUpdatesUrl update url for foundation (overrides the default url)
     * @param appRemoteUpdatesUrl update url for app specific configuration (overrides the default url)
     *
     */
    public void load(Class<T> configClass, String environment,
                     String configFilename, String appID, String appVersion,
                     String foundationRemoteUpdatesUrl, String appRemoteUpdatesUrl) {
        mAppConfigLoader.load(configClass, environment, configFilename, appID, appVersion, appRemoteUpdatesUrl);
        // Foundation always reads a file named "Foundation" from the same environment folder,
        // whatever configFilename the app passed.
        mFoundationConfigLoader.load(Foundation.class, environment, "Foundation", appID, appVersion, foundationRemoteUpdatesUrl);
    }

    /**
     * Instructs the library to change the environment and reload the data
     *
     * @param environment  Environment (will look for folder named same in the assets\config folder)
     */
    public void changeEnvironment(String environment) {
        // Each loader reloads from cache or assets for the new environment and then requests
        // remote updates.
        mAppConfigLoader.changeEnvironment(environment);
        mFoundationConfigLoader.changeEnvironment(environment);
    }

    /**
     * Asks the SDK to request config remote updates.  If succeeded it will update the config data
     */
    public void loadRemoteUpdates() {
        // Each loader merges its own update in its own callback. Neither request depends on the
        // other.
        mAppConfigLoader.loadRemoteUpdates();
        mFoundationConfigLoader.loadRemoteUpdates();
    }
}
