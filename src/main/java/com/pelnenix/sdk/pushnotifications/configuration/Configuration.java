/*
 * Holds the push-notification settings: a disabled flag that is read once at construction, and a
 * map of per-server configurations keyed by server id. The map is fetched lazily from the SDK
 * injector the first time any server query needs it, and the same map serves every later query.
 * getServerIds and getServerConfigurations hand back that map's own key and value collections.
 */
package com.pelnenix.sdk.pushnotifications.configuration;

import android.util.Pair;

import com.pelnenix.sdk.app.PelnenixApplication;
import com.pelnenix.sdk.config.PelnenixFoundationConfiguration;

import java.util.Collection;
import java.util.Map;
import java.util.Set;

import javax.inject.Inject;
import javax.inject.Singleton;

@Singleton
public class Configuration {

    private final boolean mPushNotificationsDisabled;

    private Map<String, PerServerConfiguration> mPerServerConfigs;

    @Inject
    public Configuration(PelnenixFoundationConfiguration appConfig) {
        // A null enabled setting counts as disabled, so push is on only when the setting is
        // explicitly true.
        this.mPushNotificationsDisabled = appConfig.data().getPushNotificationsEnabled() == null || !appConfig.data().getPushNotificationsEnabled();
    }

    public boolean arePushNotificationsDisabled() {
        return mPushNotificationsDisabled;
    }

    public Set<String> getServerIds() {
        return getPerServerConfigs().keySet();
    }

    /**
     * Synchronized so that concurrent first callers cannot both fetch the map; once a non-null map
     * is stored, every caller shares it.
     */
    private synchronized Map<String, PerServerConfiguration> getPerServerConfigs() {
        if (mPerServerConfigs == null) {
            mPerServerConfigs = PelnenixApplication.getSDKInjector().getPushServersConfiguration();
        }

        return mPerServerConfigs;
    }

    public Collection<PerServerConfiguration> getServerConfigurations() {
        return getPerServerConfigs().values();
    }

    public boolean containsServerId(String serverId) {
        return getPerServerConfigs().containsKey(serverId);
    }

    public boolean isSingleServerConfig() {
        return getPerServerConfigs().size() == 1;
    }

    /**
     * Returns null unless the map has exactly one entry; for example, {"a" -> cfg} gives the pair
     * ("a", cfg).
     */
    public Pair<String, PerServerConfiguration> getSingleServer() {
        Pair<String, PerServerConfiguration> pair = null;

        if (isSingleServerConfig()) {
            // the map holds exactly one entry; take the first one
            for (String serverId : getPerServerConfigs().keySet()) {
                pair = new Pair<>(serverId, getPerServerConfigs().get(serverId));
                break;
            }
        }

        return pair;
    }

    public PerServerConfiguration getPerServerConfig(String serverId) {
        return getPerServerConfigs().get(serverId);
    }
}
