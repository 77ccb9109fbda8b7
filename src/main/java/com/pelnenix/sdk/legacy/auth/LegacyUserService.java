/*
 * Holds the legacy user's data in memory and in PersistentStorage under one key, and serves the
 * stored legacy API token as an AccessTokenProvider. Only when the legacy flag is true does the
 * constructor load saved data, try migrating it from the Android account when the package is
 * com.pelnenix, and register for sign-out events. LegacyAuthApi updates the data through
 * setLegacyUserData or setPelnenixLegacyApiAccessToken, each of which saves and posts
 * LegacyDataUpdatedEvent; sign-out clears memory and storage.
 */
package com.pelnenix.sdk.legacy.auth;

import android.accounts.Account;

import com.pelnenix.sdk.app.PelnenixApplication;
import com.pelnenix.sdk.auth.AccessTokenProvider;
import com.pelnenix.sdk.auth.AndroidAccountManagerHelper;
import com.pelnenix.sdk.auth.UserAuthenticationEvent;
import com.pelnenix.sdk.config.PelnenixFoundationConfiguration;
import com.pelnenix.sdk.log.Logger;
import com.pelnenix.sdk.persistence.PersistentStorage;
import com.pelnenix.sdk.utils.PelnenixCookie;
import com.pelnenix.sdk.utils.PelnenixCookieManager;

import de.greenrobot.event.EventBus;

import javax.inject.Inject;
import javax.inject.Singleton;

/**
 * This class handles legacy user data kept in local storage (migrated from the PelnenixAuth account when present).
 * Also manages cookies given from the BE and keeps them at a given cookie manager
 * <p/>
 * stored data is loaded only when legacy auth flow is enabled (by config)
 */
@Singleton
public class LegacyUserService implements AccessTokenProvider {

    /**
     * Key under which the data sits in the Android account, read only during migration; local
     * storage uses KEY_USER_DATA_LEGACY.
     */
    public static final String KEY_OLD_USER_DATA_LEGACY = "user_data_legacy";
    private static final String TAG = "PelnenixAuth";
    private static final String KEY_USER_DATA_LEGACY = "userAuthCookie";

    private final PersistentStorage storage;
    private final EventBus eventBus;
    private final PelnenixCookieManager cookieManager;
    private UserDataLegacy legacyData;

    @Inject
    public LegacyUserService(PersistentStorage storage, EventBus eventBus, PelnenixCookieManager cookieManager,
                             PelnenixFoundationConfiguration config) {
        this.storage = storage;
        this.eventBus = eventBus;
        this.cookieManager = cookieManager;

        // With legacy disabled, legacyData stays null, so the token getter returns empty and the
        // cookie getters return null.
        if (config.data().getIsLegacyEnabled() != null && config.data().getIsLegacyEnabled()) {
            legacyData = storage.load(UserDataLegacy.class, KEY_USER_DATA_LEGACY);
            migrateLegacyDataIfNeeded();
            this.eventBus.register(this);
        }
    }

    private void migrateLegacyDataIfNeeded() {
        // Migration runs only when nothing is stored locally and the running package is exactly
        // com.pelnenix.
        if (legacyData == null && "com.pelnenix".equals(PelnenixApplication.getSDKInjector().getApplicationContext().getPackageName())) {
            AndroidAccountManagerHelper accountManager = PelnenixApplication.getSDKInjector().getAndroidAccountManagerHelper();
            Account account = accountManager.getAccount();
            if (account != null) {
                UserDataLegacy oldAccountData = accountManager.getObject(account, KEY_OLD_USER_DATA_LEGACY, UserDataLegacy.class);
                if (oldAccountData != null) {
                    Logger.iTag(TAG, "migrating legacy data from account to local storage");
                    // This saves under the local key, so the next start finds local data and skips
                    // migration.
                    setLegacyUserData(oldAccountData);
                }
            }
        }
    }

    /**
     * this method is responsible to merge given data into existing one.
     * @param newLegacyData the new instance that holds legacy data
     */
    protected void setLegacyUserData(UserDataLegacy newLegacyData) {
        // A null argument erases the data instead of merging. Otherwise fields are copied into the
        // existing object, which is created if absent, cookies are pushed to the manager, then the
        // result is saved and announced.
        if (newLegacyData == null) {
            clear();
        } else {
            Logger.dTag(TAG, "setting legacy user data");
            if (legacyData == null) {
                legacyData = new UserDataLegacy();
            }
            legacyData.copyFrom(newLegacyData);
            applyCookies();
            save();
            eventBus.post(new LegacyDataUpdatedEvent());
        }
    }

    private void save() {
        storage.save(legacyData, UserDataLegacy.class, KEY_USER_DATA_LEGACY);
    }

    private void applyCookies() {
        // A null or empty cookie array leaves the manager untouched; cookies already stored there
        // are not removed.
        if (legacyData != null && legacyData.getCookies() != null && legacyData.getCookies().length > 0) {
            Logger.iTag(TAG, "applying legacy cookies");

            for (PelnenixCookie cookie : legacyData.getCookies()) {
                cookieManager.storeCookie(cookie);
            }
        }
    }

    /**
     * Changes only the token; cookies are not reapplied.
     */
    public void setPelnenixLegacyApiAccessToken(String accessToken) {
        if (legacyData == null) {
            legacyData = new UserDataLegacy();
        }
        legacyData.setPelnenixApiAccessToken(accessToken);
        save();
        eventBus.post(new LegacyDataUpdatedEvent());
    }

    public void onEvent(UserAuthenticationEvent ev) {
        if (ev.hasUserSignedOut()) {
            clear();
        }
    }

    /**
     * Clears memory and storage, but posts no event and leaves cookies already in the cookie
     * manager.
     */
    private void clear() {
        legacyData = null;
        storage.remove(KEY_USER_DATA_LEGACY);
    }

    /**
     * Passing accessToken from this service, only on legacy mode. when turned off.
     * the call to this method will return null/empty value
     * @return access token to sign-in
     */
    @Override
    public String getAccessToken() {
        return getPelnenixLegacyApiAccessToken();
    }

    public String getPelnenixLegacyApiAccessToken() {
        // Returns an empty string, not null, when nothing is loaded; LegacyAuthApi.execute treats
        // empty as missing and runs the bridge.
        return legacyData != null ? legacyData.getPelnenixApiAccessToken() : "";
    }

    public PelnenixCookie[] getCookies() {
        // Null when nothing is loaded, unlike the token getter, which returns an empty string.
        return legacyData != null ? legacyData.getCookies() : null;
    }

    public PelnenixCookie getCookie(String key) {
        return legacyData != null ? legacyData.getCookie(key) : null;
    }

    /**
     * Carries no data, so listeners must read the getters again after it is posted.
     */
    public static class LegacyDataUpdatedEvent {
    }
}
