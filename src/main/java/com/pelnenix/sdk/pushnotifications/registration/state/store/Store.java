package com.pelnenix.sdk.pushnotifications.registration.state.store;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.pelnenix.sdk.config.PelnenixFoundationConfiguration;

import java.util.HashSet;
import java.util.Set;

import javax.inject.Inject;

/**
 * Represents a mechanism for storing consumer registration state.
 */
public class Store {

    /**
     * One preferences file per environment name, so environments keep separate state. For example,
     * env "prod" gives "prod_push_notifications.registration_state".
     */
    private static final String PREFS_FILE_NAME = "%s_push_notifications.registration_state";
    private static final int PREFS_MODE = Context.MODE_PRIVATE;

    private static final String PREF_KEY_GOOGLE_REGISTRATION_ID = "google_registration_id";
    private static final String PREF_KEY_SERVER_IDS = "server_ids";
    private static final String PREF_KEY_APP_VERSION_CODE = "app_version_code";
    private static final String PREF_KEY_USER_ID = "user_id";
    private static final String PREF_KEY_FAILED_SERVER_IDS = "failed_server_ids";
    private static final String PREF_KEY_PUSH_REGISTRATION_DONE = "push_registration_done";

    private final Context mContext;
    private PelnenixFoundationConfiguration mConfig;

    @Inject
    public Store(PelnenixFoundationConfiguration config, Context context) {
        mConfig = config;
        mContext = context;
    }

    /**
     * Checks if the Google registration id, already stored in the device, is null or empty.
     *
     * @return Returns true when the Google registration id is null or is empty,
     * which means the consumer doesn't have a stored Google registration id yet.
     */
    public boolean isGoogleRegistrationIdEmpty() {
        String googleRegistrationId = getGoogleRegistrationId();
        return TextUtils.isEmpty(googleRegistrationId);
    }

    /**
     * Gets the currently stored Google registration id. If there is none, the method returns an empty String.
     *
     * @return The 'Google registration id'.
     */
    public String getGoogleRegistrationId() {
        // The default "" means a missing id reads as empty, never null.
        return getPreferences().getString(PREF_KEY_GOOGLE_REGISTRATION_ID, "");
    }

    private SharedPreferences getPreferences() {
        // The file name is rebuilt on every call, so a changed environment name switches files for
        // all later reads and writes.
        return mContext.getSharedPreferences(String.format(PREFS_FILE_NAME, mConfig.data().getEnvName()),
                PREFS_MODE);
    }

    /**
     * Stores the given Google registration id.
     *
     * @param googleRegistrationId The 'Google registration id'
     */
    public void setGoogleRegistrationId(String googleRegistrationId) {
        SharedPreferences.Editor preferencesEditor = getPreferences().edit();

        preferencesEditor.putString(PREF_KEY_GOOGLE_REGISTRATION_ID, googleRegistrationId);
        // apply() updates the in-memory preferences at once and writes to disk asynchronously. A
        // read right after sees the new value.
        preferencesEditor.apply();
    }

    /**
     * Removes the currently stored Google registration id if any.
     */
    public void clearGoogleRegistrationId() {
        SharedPreferences.Editor preferencesEditor = getPreferences().edit();

        preferencesEditor.remove(PREF_KEY_GOOGLE_REGISTRATION_ID);
        preferencesEditor.apply();
    }

    /**
     * Gets the currently stored server ids to which the consumer is registered. If there are none,
     * the method returns an empty set of String.
     *
     * @return A set of all registered server ids.
     */
    public Set<String> getServerIds() {
        SharedPreferences preferences = getPreferences();
        // The returned set may be the instance held by SharedPreferences. Callers should copy it
        // before changing it and save the copy with setServerIds.
        return preferences.getStringSet(PREF_KEY_SERVER_IDS, new HashSet<String>());
    }

    /**
     * Stores the given server ids.
     *
     * @param serverIds The server ids to store.
     */
    public void setServerIds(Set<String> serverIds) {
        SharedPreferences.Editor preferencesEditor = getPreferences().edit();

        preferencesEditor.putStringSet(PREF_KEY_SERVER_IDS, serverIds);
        preferencesEditor.apply();
    }

    /**
     * Removes all the stored server ids.
     */
    public void clearServerIds() {
        SharedPreferences.Editor preferencesEditor = getPreferences().edit();

        preferencesEditor.remove(PREF_KEY_SERVER_IDS);
        preferencesEditor.apply();
    }

    /**
     * Gets the currently stored client app version code. If there is none, the method returns the lowest int value.
     *
     * @return The client app version code.
     */
    public int getAppVersionCode() {
        // MIN_VALUE marks "never stored" and is distinct from any real version code.
        return getPreferences().getInt(PREF_KEY_APP_VERSION_CODE, Integer.MIN_VALUE);
    }

    /**
     * Stores the given client app version code.
     *
     * @param appVersionCode The client app version code to store.
     */
    public void setAppVersionCode(int appVersionCode) {
        SharedPreferences.Editor preferencesEditor = getPreferences().edit();

        preferencesEditor.putInt(PREF_KEY_APP_VERSION_CODE, appVersionCode);
        preferencesEditor.apply();
    }

    /**
     * Checks if the user id, already stored in the device, is null or empty.
     *
     * @return Returns true when the user id is null or is empty,
     * which means the consumer doesn't have a stored user id yet.
     */
    public boolean isUserIdEmpty() {
        String userId = getUserId();
        return TextUtils.isEmpty(userId);
    }

    /**
     * Gets the currently stored user id.
     *
     * @return The user id.
     */
    public String getUserId() {
        return getPreferences().getString(PREF_KEY_USER_ID, "");
    }

    /**
     * Stores the given user id.
     *
     * @param userId The user id to store.
     */
    public void setUserId(String userId) {
        SharedPreferences.Editor preferencesEditor = getPreferences().edit();

        preferencesEditor.putString(PREF_KEY_USER_ID, userId);
        preferencesEditor.apply();
    }

    /**
     * Removes the currently stored user id if any.
     */
    public void clearUserId() {
        SharedPreferences.Editor preferencesEditor = getPreferences().edit();

        preferencesEditor.remove(PREF_KEY_USER_ID);
        preferencesEditor.apply();
    }

    /**
     * Gets the currently stored server ids to which the consumer was supposed to be registered but failed in doing so.
     * If there are none, the method returns an empty set of String.
     *
     * @return A set of all failed specified server ids.
     */
    public Set<String> getFailedServerIds() {
        // Same rule as getServerIds: copy the set before modifying it.
        return getPreferences().getStringSet(PREF_KEY_FAILED_SERVER_IDS, new HashSet<String>());
    }

    /**
     * Stores the given failed specified server ids.
     *
     * @param failedServerIds The failed specified server ids to store.
     */
    public void setFailedServerIds(Set<String> failedServerIds) {
        SharedPreferences.Editor preferencesEditor = getPreferences().edit();

        preferencesEditor.putStringSet(PREF_KEY_FAILED_SERVER_IDS, failedServerIds);
        preferencesEditor.apply();
    }

    /**
     * Removes the currently stored failed server ids if any.
     */
    public void clearFailedServerIds() {
        SharedPreferences.Editor preferencesEditor = getPreferences().edit();

        preferencesEditor.remove(PREF_KEY_FAILED_SERVER_IDS);
        preferencesEditor.apply();
    }

    /**
     * Stores the 'registration done' flag with the given value.
     *
     * @param isDone The 'registration done' state
     */
    public void setPushRegistrationDone(boolean isDone) {
        SharedPreferences.Editor preferencesEditor = getPreferences().edit();

        preferencesEditor.putBoolean(PREF_KEY_PUSH_REGISTRATION_DONE, isDone);
        preferencesEditor.apply();
    }

    /**
     * Gets the stored 'registration done' flag.
     *
     * @return The stored flag, or false when none is stored.
     */
    public boolean getPushRegistrationDone() {
        // A missing flag reads as not done, so a fresh install or a cleared file counts as
        // unregistered.
        return getPreferences().getBoolean(PREF_KEY_PUSH_REGISTRATION_DONE, false);
    }
}
