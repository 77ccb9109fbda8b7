package com.pelnenix.sdk.pushnotifications.registration.state;

import com.pelnenix.sdk.app.PelnenixApplication;
import com.pelnenix.sdk.config.PelnenixFoundationConfiguration;
import com.pelnenix.sdk.pushnotifications.configuration.Configuration;
import com.pelnenix.sdk.pushnotifications.registration.state.store.Store;

import java.util.HashSet;
import java.util.Set;

import javax.inject.Inject;

/**
 * The consumer's registration state, kept in a {@link Store}, and the rules that say whether the
 * Google and the server registrations are complete.
 */
public class State {

    private final Configuration mConfig;
    private final Store mStore;
    private final PelnenixFoundationConfiguration mFoundationConfig;

    @Inject
    public State(Configuration config, Store store, PelnenixFoundationConfiguration foundationConfig) {
        mConfig = config;
        mStore = store;
        mFoundationConfig = foundationConfig;
    }

    /**
     * A Google registration id is valid only for the app version that obtained it.
     */
    public boolean isRegistrationWithGoogleComplete() {
        return !mStore.isGoogleRegistrationIdEmpty()
                && mStore.getAppVersionCode() == mFoundationConfig.getVersionCode();
    }

    /**
     * The done flag is set once every configured server has registered the current Google id and
     * user, and cleared when the registration is restarted or undone. A server added to the
     * configuration since then, or another signed-in user, makes the registration incomplete again.
     */
    public boolean isRegistrationWithServersComplete() {
        return mStore.getPushRegistrationDone() && mStore.getServerIds().containsAll(mConfig.getServerIds())
                && mStore.getUserId().equals(getCurrentUserId());
    }

    public boolean isGoogleRegistrationIdEmpty() {
        return mStore.isGoogleRegistrationIdEmpty();
    }

    public String getGoogleRegistrationId() {
        return mStore.getGoogleRegistrationId();
    }

    /**
     * Stores a new Google registration id with the app version that obtained it. Servers only know
     * the old id, so they all have to be registered again.
     */
    public void setGoogleRegistrationId(String googleRegistrationId, int appVersionCode) {
        mStore.setGoogleRegistrationId(googleRegistrationId);
        mStore.setAppVersionCode(appVersionCode);
        mStore.clearServerIds();
        mStore.setPushRegistrationDone(false);
    }

    public void clearGoogleRegistrationId() {
        mStore.clearGoogleRegistrationId();
    }

    /** A copy, safe to change and save back. */
    public Set<String> getServerIds() {
        return new HashSet<>(mStore.getServerIds());
    }

    public void setServerIds(Set<String> serverIds) {
        mStore.setServerIds(serverIds);
    }

    /** A copy, safe to change and save back. */
    public Set<String> getFailedServerIds() {
        return new HashSet<>(mStore.getFailedServerIds());
    }

    public void setFailedServerIds(Set<String> failedServerIds) {
        mStore.setFailedServerIds(failedServerIds);
    }

    public void clearFailedServerIds() {
        mStore.clearFailedServerIds();
    }

    public void setPushRegistrationDone(boolean isDone) {
        mStore.setPushRegistrationDone(isDone);
    }

    /** The user the servers were registered for. */
    public void setUserId(String userId) {
        mStore.setUserId(userId);
    }

    public void clearUserId() {
        mStore.clearUserId();
    }

    /** The signed-in user's id, "" when nobody is signed in. */
    public String getCurrentUserId() {
        String userId = PelnenixApplication.getSDKInjector().getUserService().getUserUUID();
        return userId != null ? userId : "";
    }
}
