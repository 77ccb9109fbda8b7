/*
 * Keeps the signed-in user's credentials, profile and Facebook token in memory and mirrors them to
 * an Android account through AndroidAccountManagerHelper, reloading from that account as needed.
 * Most public getters first call refreshDataIfNeeded, which reloads whenever the account's update
 * time differs from the one cached here, so changes made to the account elsewhere are picked up
 * lazily. An account found without prior consent moves accountState to pending and posts a
 * confirmation event; enablePelnenixAccount then enables it and reloads. Only the user id is kept
 * in local storage, and an empty id means signed out.
 */
package com.pelnenix.sdk.auth;

import android.accounts.Account;
import android.support.annotation.Nullable;

import com.pelnenix.sdk.config.PelnenixFoundationConfiguration;
import com.pelnenix.sdk.legacy.auth.LegacyUserService;
import com.pelnenix.sdk.log.Logger;
import com.pelnenix.sdk.persistence.PersistentStorage;
import com.pelnenix.sdk.utils.PelnenixCookieManager;
import com.pelnenix.sdk.utils.Utils;
import com.facebook.AccessToken;
import com.google.gson.Gson;

import de.greenrobot.event.EventBus;

import javax.inject.Inject;
import javax.inject.Named;
import javax.inject.Singleton;

@Singleton
public class PelnenixAccountManager implements AccessTokenProvider, UserService {

    public static final String KEY_USER_CREDENTIALS = "user_credentials";
    public static final String KEY_FACEBOOK_ACCESS_TOKEN = "facebook_access_token";
    public static final String KEY_LAST_UPDATE_TIME = "lastUpdateTime";
    public static final String KEY_USER_INFO = "user_info";
    public static final String KEY_USER_DISPLAY_NAME = "user_display_name";
    /**
     * These two keys record the auth key of the last successful save and a copy of its
     * credentials. loadUserCredentials falls back to them when the account has no entry under the
     * current authKey.
     */
    public static final String LATEST_SUCCESSFUL_AUTH_TOKEN_TYPE = "latest_auth_token_type";
    public static final String LATEST_SUCCESSFUL_CREDENTIALS = "latest_user_credentials";
    /* package */ static final String KEY_USER_ID = "user_id";
    private static final String LOG_TAG = "PelnenixAuth";
    /* package */ static final String KEY_OLD_USER_CREDENTIALS = "userContext";
    /* package */ static final String KEY_OLD_USER_INFO = "user_info";

    /* package */ static final String OLD_PELNENIX_TOKEN_TYPE = "pelnenix_token";

    /**
     * The states move as follows. PENDING_USER_CONFIRMATION is set once a confirmation event has
     * been posted for an account that is not yet enabled. ENABLED is set by sign-in, migration, a
     * stored user id at startup or enablePelnenixAccount. clear, or losing the account while
     * pending, returns to NOT_ENABLED.
     */
    private static final int ACCOUNT_NOT_ENABLED = 0;
    private static final int ACCOUNT_ENABLED = 1;
    private static final int ACCOUNT_PENDING_USER_CONFIRMATION = 2;

    /**
     * This store only ever holds the user id; everything else lives on the Android account.
     */
    private final PersistentStorage storage;
    /**
     * Read once from configuration. It is used both as the key for this app's credentials on the
     * account and as its auth token type.
     */
    private final String authKey;

    private final AndroidAccountManagerHelper accountManager;
    private final FacebookService facebookService;
    private final EventBus eventBus;
    private final PelnenixCookieManager cookieManager;
    private final AuthenticationFailurePresenter authenticationFailurePresenter;

    /**
     * In-memory copies of what the account holds; all three are null when signed out.
     */
    private UserCredentials credentials;
    private UserInfo userInfo;
    private AccessToken facebookAccessToken;
    /**
     * An empty string means signed out, and isSignedInInternal checks only this. After
     * construction every change goes through setUserId, which also persists the value.
     */
    private volatile String userId = "";
    /**
     * The account's update time as seen at the last load or save. It is empty after clear, so the
     * next refresh reloads.
     */
    private volatile String lastUpdateTime = "";
    private volatile int accountState = ACCOUNT_NOT_ENABLED;

    @Inject
    public PelnenixAccountManager(PelnenixFoundationConfiguration config,
                               @Named(AuthUtils.ACCOUNT_APP_STORAGE) PersistentStorage currentAppStorage,
                               PersistentStorage previousAppStorage, PelnenixCookieManager cookieManager, EventBus eventBus,
                               FacebookService facebookService, AndroidAccountManagerHelper accountManager,
                               AuthenticationFailurePresenter authenticationFailurePresenter) {
        this.cookieManager = cookieManager;
        this.eventBus = eventBus;
        this.facebookService = facebookService;
        this.accountManager = accountManager;
        this.authenticationFailurePresenter = authenticationFailurePresenter;

        storage = currentAppStorage;
        authKey = config.getAuthKey();
        // Registering here is what lets onEvent receive Facebook token changes for the life of
        // this singleton.
        this.eventBus.register(this);

        // A null id means no id was ever saved in this store, which triggers migration. Every path
        // through migrateFromPreviousVersion saves an id, empty or not. A stored non-empty id
        // marks the account enabled without asking for confirmation again.
        userId = storage.getString(KEY_USER_ID, null);
        if (userId == null) {
            migrateFromPreviousVersion(previousAppStorage, config);
        } else if (isSignedInInternal()) {
            setAccountState(ACCOUNT_ENABLED);
        }

        // This reload is forced, so the account is read at startup regardless of update times. If
        // no account exists but an id is stored, it signs the user out.
        refreshData();
    }

    /**
     * previousAppStorage is the previous app's store; setUserId still writes to the current
     * store. Only the "com.pelnenix" package has data to migrate.
     */
    private void migrateFromPreviousVersion(PersistentStorage previousAppStorage, PelnenixFoundationConfiguration config) {
        if (!"com.pelnenix".equals(config.getPackageName())) {
            Logger.dTag(LOG_TAG, "application doesn't require migration");
            setUserId("");
            return;
        }

        // restoreLoginTypeIfNeeded runs before the login type is read, so the Facebook check sees
        // the restored value.
        UserCredentials credentials = previousAppStorage.load(UserCredentials.class, KEY_OLD_USER_CREDENTIALS);
        AccessToken facebookAccessToken = null;
        if (credentials != null) {
            credentials.restoreLoginTypeIfNeeded();
            if (credentials.getLoginType() == LoginType.Facebook) {
                facebookAccessToken = facebookService.getAccessTokenObject();
            }
        }

        UserInfo userInfo = previousAppStorage.load(UserInfo.class, KEY_OLD_USER_INFO);

        // Migration needs both records and a non-empty email from getEmail. Example: credentials
        // with an empty email still qualify if the user info has an email.
        if (credentials != null && userInfo != null && !Utils.isEmpty(getEmail(credentials, userInfo))) {
            Logger.iTag(LOG_TAG, "application had a signed-in user in the previous app's version");
            previousAppStorage.remove(KEY_OLD_USER_CREDENTIALS);
            previousAppStorage.remove(KEY_OLD_USER_INFO);
            this.credentials = credentials;
            this.userInfo = userInfo;
            this.facebookAccessToken = facebookAccessToken;
            setUserId(userInfo.getUUID());
            setAccountState(ACCOUNT_ENABLED);

            // An existing account is left as it is; saveAccount runs only when there is none. The
            // forced refresh in the constructor then reloads from the account either way.
            if (!hasAccount()) {
                Logger.iTag(LOG_TAG, "migrating old credentials to AccountManager");
                saveAccount();
            }
        } else {
            Logger.iTag(LOG_TAG, "application was in a signed-out state in the previous app's version");
            setUserId("");
        }
    }

    @Nullable
    protected Account getAccount() {
        return accountManager.getAccount();
    }

    /**
     * Stamps the update time first, then loads only if the account is enabled. credentialsAdded is
     * taken before loading. If no user id was set, a successful load saves the account's UUID as
     * the id and posts an added event. If an id was set, loadUserInfo has already checked that the
     * UUID did not change.
     */
    private synchronized void loadFromAccountManager(Account account) {
        updateLastUpdateTime(account);
        if (verifyAccountConfirmed()) {
            authenticationFailurePresenter.cancelAccountRemovalNotification();
            boolean credentialsAdded = !isSignedInInternal();
            // Credentials are read only when the user info passed its checks. Either step may
            // already have removed the account or signed the user out before returning false.
            if (loadUserInfo(account) && loadUserCredentials(account)) {
                if (credentialsAdded) {
                    setUserId(userInfo.getUUID());
                    onAccountAdded();
                }
                Logger.iTag(LOG_TAG, "loaded credentials from AccountManager");
            }
        }
    }

    /**
     * Returns true only when the account is enabled. The first call in any other state moves to
     * pending and posts the confirmation event. Repeat calls while pending only log, so the event
     * is posted once per pending period.
     */
    private boolean verifyAccountConfirmed() {
        if (!isAccountEnabled()) {
            if (getAccountState() != ACCOUNT_PENDING_USER_CONFIRMATION) {
                setAccountState(ACCOUNT_PENDING_USER_CONFIRMATION);
                confirmAccountUsage();
            } else {
                Logger.dTag(LOG_TAG, "account isn't enabled yet");
            }
            return false;
        }
        return true;
    }

    /**
     * If the account has no timestamp, the current time in milliseconds is cached and written to
     * the account under KEY_LAST_UPDATE_TIME.
     */
    private void updateLastUpdateTime(Account account) {
        lastUpdateTime = accountManager.getLastUpdateTime(account);
        if (lastUpdateTime == null) {
            lastUpdateTime = String.valueOf(System.currentTimeMillis());
            accountManager.setString(account, KEY_LAST_UPDATE_TIME, lastUpdateTime);
        }
    }

    private boolean loadUserInfo(Account account) {
        // get user info
        UserInfo userInfo = accountManager.getUserInfo(account);
        // Missing user info is treated as invalid credentials, and the account is removed.
        if (userInfo == null) {
            removeAccountWithError(account, AuthUtils.ERROR_CODE_INVALID_USER_CREDENTIALS);
            return false;
        } else if (hasUserIdChanged(userId, userInfo.getUUID())) {
            // the account now holds a different user than the one signed in here
            Logger.iTag(LOG_TAG, "detected that account contains a different user");
            // The local user is signed out with a removal event, and the new user needs
            // confirmation before anything loads. Returning false stops credential loading.
            onAccountRemoved();
            setAccountState(ACCOUNT_PENDING_USER_CONFIRMATION);
            confirmAccountUsage();
            return false;
        }

        this.userInfo = userInfo;
        return true;
    }

    /**
     * Lookup order is the entry under authKey, then LATEST_SUCCESSFUL_CREDENTIALS, then
     * KEY_USER_CREDENTIALS. Example: an account saved under a different auth key has no entry for
     * this key, so the latest entry is used.
     */
    private boolean loadUserCredentials(Account account) {
        UserCredentials credentials = accountManager.getUserCredentials(account, authKey);
        if (credentials != null) {
            this.credentials = credentials;
            loadFacebookAccessTokenIfNeeded(account);
        } else {
            // no credentials for this auth key, fall back to the latest or the legacy credentials
            credentials = accountManager.getUserCredentials(account, LATEST_SUCCESSFUL_CREDENTIALS);
            if (credentials == null) {
                credentials = accountManager.getUserCredentials(account, KEY_USER_CREDENTIALS);
            }
            if (credentials == null) {
                // The account is removed only when all three lookups come back empty.
                removeAccountWithError(account, AuthUtils.ERROR_CODE_INVALID_USER_CREDENTIALS);
                return false;
            }

            // Only email, password, login type and Pelnenix id are taken from a fallback entry.
            this.credentials = new UserCredentials();
            this.credentials.copyFrom(credentials.getEmail(), credentials.getPassword());
            this.credentials.setLoginType(credentials.getLoginType());
            this.credentials.setPelnenixId(credentials.getPelnenixId());
            loadFacebookAccessTokenIfNeeded(account);
        }
        return true;
    }

    /**
     * Also pushes the token into FacebookService so it matches the stored one. A missing token is
     * only logged, and the login type stays Facebook.
     */
    private void loadFacebookAccessTokenIfNeeded(Account account) {
        if (credentials.getLoginType() == LoginType.Facebook) {
            AccessToken facebookAccessToken = accountManager.getFacebookAccessToken(account);
            if (facebookAccessToken != null) {
                this.facebookAccessToken = facebookAccessToken;
                facebookService.setAccessToken(facebookAccessToken);
            } else {
                Logger.wTag(LOG_TAG, "facebook access token is missing although access token isn't");
            }
        }
    }

    /**
     * An empty current id never counts as changed, so the first load accepts any UUID. Example:
     * ("", "abc") gives false, ("abc", "xyz") gives true, and ("abc", null) gives true.
     */
    private boolean hasUserIdChanged(String currentUserId, String newUserId) {
        return !Utils.isEmpty(currentUserId) && !currentUserId.equals(newUserId);
    }

    private int getAccountState() {
        return accountState;
    }

    private void setAccountState(int accountState) {
        this.accountState = accountState;
    }

    private boolean isAccountEnabled() {
        return getAccountState() == ACCOUNT_ENABLED;
    }

    private void onAccountAdded() {
        Logger.i("notifying that an account was added");
        eventBus.post(AccountChangeEvent.newAccountAddedEvent());
    }

    /**
     * Removes the account, then clears local state; notify decides whether a removal event is
     * posted.
     */
    private void removeAccount(Account account, boolean notifyAccountRemoved) {
        accountManager.removeAccount(account, authKey);
        onAccountRemoved(notifyAccountRemoved);
    }

    /**
     * Order matters here. The email must be captured before clear nulls the fields, and it is
     * shown to the user only after the removal event has been posted.
     */
    private void removeAccountWithError(Account account, String errorCode) {
        Logger.eTag(LOG_TAG, "detected an account error:%s, signing out", errorCode);
        accountManager.removeAccount(account, authKey);
        UserCredentials credentials = this.credentials; // clear deletes it
        UserInfo userInfo = this.userInfo;
        clear();
        eventBus.post(AccountChangeEvent.newAccountRemovedEvent(true));
        authenticationFailurePresenter.presentAccountError(getEmail(credentials, userInfo));
    }

    /**
     * Reloads when forced or when the account's update time differs from lastUpdateTime. Without
     * an account, a signed-in state ends with a notified removal, and a pending confirmation falls
     * back to not enabled. The nested synchronized load reenters the same monitor.
     */
    private synchronized void refreshDataIfNeeded(boolean force) {
        Account account = getAccount();
        if (account != null) {
            String accountUpdateTime = accountManager.getLastUpdateTime(account);
            if (force || !lastUpdateTime.equals(accountUpdateTime)) {
                Logger.dTag(LOG_TAG, "refreshing data from AccountManager");
                loadFromAccountManager(account);
            }
        } else if (isSignedInInternal()) {
            onAccountRemoved();
        } else if (getAccountState() == ACCOUNT_PENDING_USER_CONFIRMATION) {
            setAccountState(ACCOUNT_NOT_ENABLED);
        }
    }

    protected void refreshDataIfNeeded() {
        refreshDataIfNeeded(false);
    }

    protected void refreshData() {
        refreshDataIfNeeded(true);
    }

    private void confirmAccountUsage() {
        Logger.iTag(LOG_TAG,
                "detected that an account has been added to AccountManager, showing a dialog to sign in");
        eventBus.post(UserAuthenticationEvent.newAccountConfirmationEvent());
    }

    /**
     * Clears all local state. signOut passes false, so a sign-out the user asked for posts no
     * removal event.
     */
    private void onAccountRemoved(boolean notify) {
        Logger.wTag(LOG_TAG,
                "detected that account or credentials has been removed from AccountManager, signing out");
        clear();

        if (notify) {
            eventBus.post(AccountChangeEvent.newAccountRemovedEvent(false));
        }
    }

    private void onAccountRemoved() {
        onAccountRemoved(true);
    }

    /**
     * Requires credentials and userInfo to be set; createAccount and migration set both first.
     * Creates an account named by the email if none exists, marks it enabled and saves the UUID as
     * the user id. It then writes the credentials under authKey and as the latest, the auth key as
     * the latest token type, the user info and display name, the Facebook token for Facebook
     * logins, and the access token as the auth token under authKey.
     */
    private synchronized void saveAccount() {
        Logger.dTag(LOG_TAG, "saving account details");
        Account account = getAccount();
        if (account == null) {
            Logger.iTag(LOG_TAG, "creating an account");
            account = new Account(getEmail(credentials, userInfo), ACCOUNT_TYPE);
            accountManager.createAccount(account);
        }

        setAccountState(ACCOUNT_ENABLED);
        setUserId(userInfo.getUUID());
        accountManager.setObject(account, authKey, credentials);
        accountManager.setObject(account, LATEST_SUCCESSFUL_CREDENTIALS, credentials);
        accountManager.setString(account, LATEST_SUCCESSFUL_AUTH_TOKEN_TYPE, authKey);
        accountManager.setObject(account, KEY_USER_INFO, userInfo);
        accountManager.setString(account, KEY_USER_DISPLAY_NAME, getDisplayNameInternal());

        if (credentials.getLoginType() == LoginType.Facebook) {
            accountManager.setObject(account, KEY_FACEBOOK_ACCESS_TOKEN, facebookAccessToken);
        }
        accountManager.setAuthToken(account, authKey, credentials.getAccessToken());

        // The legacy entry keeps only email, password, login type and Pelnenix id. The two "null"
        // values are literal strings, not absent data.
        UserCredentials legacyCredentials = new UserCredentials();
        legacyCredentials.setLoginType(credentials.getLoginType());
        legacyCredentials.setPelnenixId(credentials.getPelnenixId());
        legacyCredentials.copyFrom(credentials.getEmail(), credentials.getPassword());
        accountManager.setObject(account, KEY_USER_CREDENTIALS, legacyCredentials);
        accountManager.setString(account, LegacyUserService.KEY_OLD_USER_DATA_LEGACY, "null");
        accountManager.setAuthToken(account, OLD_PELNENIX_TOKEN_TYPE, "null");

        // Caches the account's update time after writing, so the next refreshDataIfNeeded compares
        // against the state just saved.
        lastUpdateTime = accountManager.getLastUpdateTime(account);
    }

    protected void createAccount(UserInfo userInfo, OAuthResponse oAuthResponse, String email, String password) {
        Logger.dTag(LOG_TAG, "setting user name and password");
        setAccountDetails(userInfo, oAuthResponse, email, password, LoginType.Pelnenix);
        saveAccount();
    }

    /**
     * In this Facebook variant, token and secret go through the same copyFrom overload that takes
     * email and password in the other createAccount. The Facebook token must be set before
     * saveAccount writes it.
     */
    protected void createAccount(UserInfo userInfo, OAuthResponse oAuthResponse, String token, String secret,
                                 AccessToken facebookAccessToken) {
        Logger.dTag(LOG_TAG, "setting Facebook credentials");
        setAccountDetails(userInfo, oAuthResponse, token, secret, LoginType.Facebook);
        this.facebookAccessToken = facebookAccessToken;
        saveAccount();
    }

    /**
     * Replaces the credentials with a fresh object: login type first, then token and secret, then
     * the OAuth response fields. The user info is taken as given.
     */
    private void setAccountDetails(UserInfo userInfo, OAuthResponse oAuthResponse, String token, String secret, LoginType type) {
        this.userInfo = userInfo;
        credentials = new UserCredentials();
        credentials.setLoginType(type);
        credentials.copyFrom(token, secret);
        credentials.copyFrom(oAuthResponse);
    }


    @Override
    public String getDisplayName() {
        // A signed-out user gets an empty name; isSignedIn also refreshes first.
        return !isSignedIn() ? "" : getDisplayNameInternal();
    }

    /**
     * Returns the full name only when both parts are non-empty, else the email, else an empty
     * string. Example: "Ana" and "Lee" give "Ana Lee", while "Ana" with an empty last name gives
     * the email.
     */
    private String getDisplayNameInternal() {
        String firstName = getFirstNameInternal();
        String lastName = getLastNameInternal();
        if (!Utils.isEmpty(firstName) && !Utils.isEmpty(lastName)) {
            return String.format("%s %s", firstName, lastName);
        }

        String email = getEmail(credentials, userInfo);
        return Utils.isEmpty(email) ? "" : email;
    }

    /**
     * Merges into the existing user info, or into a new one if there is none, instead of replacing
     * it. It then writes the display name and the info to the account when one exists;
     * lastUpdateTime is not changed here.
     */
    protected void setUserInfo(UserInfo newUserInfo) {
        Logger.dTag(LOG_TAG, "setting user info");

        if (userInfo == null) {
            userInfo = new UserInfo();
        }
        userInfo.copyFrom(newUserInfo);
        Account account = getAccount();
        if (account != null) {
            accountManager.setString(account, KEY_USER_DISPLAY_NAME, getDisplayNameInternal());
            accountManager.setObject(account, KEY_USER_INFO, userInfo);
        }
    }

    @Override
    public String getUserInfoString() {
        refreshDataIfNeeded();
        // Returns the text "null" when no info is loaded, the same text Gson produces for a null
        // value.
        return userInfo != null ? new Gson().toJson(userInfo) : "null";
    }

    /**
     * Resets every field to the signed-out state, saves the empty id, signs out of Facebook and
     * removes all cookies. It does not touch the Android account or post any event.
     */
    private void clear() {
        facebookService.signOut();
        userInfo = null;
        credentials = null;
        facebookAccessToken = null;
        lastUpdateTime = "";
        setAccountState(ACCOUNT_NOT_ENABLED);
        setUserId("");
        cookieManager.removeAllCookies();
    }

    private void setUserId(String value) {
        userId = value;
        storage.saveString(KEY_USER_ID, userId);
    }

    @Override
    public String getFirstName() {
        refreshDataIfNeeded();
        return getFirstNameInternal();
    }

    private String getFirstNameInternal() {
        return userInfo != null ? userInfo.getFirstName() : "";
    }

    @Override
    public String getLastName() {
        refreshDataIfNeeded();
        return getLastNameInternal();
    }

    private String getLastNameInternal() {
        return userInfo != null ? userInfo.getLastName() : "";
    }

    @Override
    public String getNickname() {
        refreshDataIfNeeded();
        return userInfo != null ? userInfo.getNickname() : "";
    }

    @Override
    public String getProfileImageLink() {
        refreshDataIfNeeded();
        return userInfo != null ? userInfo.getImageLink() : "";
    }

    @Override
    public String getEmail() {
        refreshDataIfNeeded();
        return getEmail(credentials, userInfo);
    }

    /**
     * Prefers the credentials' email when it is non-empty, then the user info's email, then an
     * empty string. It is static so it can run on copies taken before clear.
     */
    protected static String getEmail(UserCredentials credentials, UserInfo userInfo) {
        return credentials != null && !Utils.isEmpty(credentials.getEmail()) ?
                credentials.getEmail() : userInfo != null ? userInfo.getEmail() : "";
    }

    @Override
    public String getPassword() {
        refreshDataIfNeeded();
        return credentials != null ? credentials.getPassword() : "";
    }

    @Override
    public String getAccessToken() {
        return getPelnenixOAuthAccessToken();
    }

    @Override
    public String getPelnenixOAuthAccessToken() {
        refreshDataIfNeeded();
        return credentials != null ? credentials.getAccessToken() : "";
    }

    @Override
    public LoginType getLoginType() {
        refreshDataIfNeeded();
        return credentials != null ? credentials.getLoginType() : LoginType.Anonymous;
    }

    protected boolean isAccessTokenExpired() {
        refreshDataIfNeeded();
        return isAccessTokenExpired(credentials);
    }

    /**
     * No credentials or an empty token counts as expired. Otherwise expiry is issuedAt plus
     * expiresIn times 1000, so issuedAt is in milliseconds and expiresIn in seconds. Example:
     * issuedAt 1,000,000 with expiresIn 3,600 expires at 4,600,000, and the token counts as
     * expired from that millisecond on.
     */
    protected static boolean isAccessTokenExpired(UserCredentials credentials) {
        if (credentials == null || Utils.isEmpty(credentials.getAccessToken())) {
            return true;
        }

        long expirationDate = credentials.getIssuedAt() + credentials.getExpiresIn() * 1000;
        return System.currentTimeMillis() >= expirationDate;
    }

    @Override
    public String getDeprecatedUserId() {
        return getDeprecatedUserId(true);
    }

    /**
     * With refresh false, this reads the cached credentials without touching the account.
     */
    @Override
    public String getDeprecatedUserId(boolean refresh) {
        if (refresh) {
            refreshDataIfNeeded();
        }
        return credentials != null ? credentials.getPelnenixId() : "";
    }

    @Override
    public String getUserUUID() {
        refreshDataIfNeeded();
        return userInfo != null ? userInfo.getUUID() : "";
    }

    @Override
    public boolean isSignedIn() {
        refreshDataIfNeeded();
        return isAccountEnabled() && isSignedInInternal();
    }

    @Override
    public boolean isPendingAccountConfirmation() {
        refreshDataIfNeeded();
        // True only while confirmation is awaited and no user id is set.
        return !isSignedInInternal() && getAccountState() == ACCOUNT_PENDING_USER_CONFIRMATION;
    }

    private boolean isSignedInInternal() {
        return !Utils.isEmpty(userId);
    }

    @Override
    public void enablePelnenixAccount() {
        // Acts only when not already enabled. The forced reload then loads the account data that
        // verifyAccountConfirmed had been holding back.
        if (!isAccountEnabled()) {
            Logger.iTag(LOG_TAG, "enabling Pelnenix Account");
            setAccountState(ACCOUNT_ENABLED);
            refreshData();
        }
    }

    @Override
    public boolean hasAccount() {
        return getAccount() != null;
    }

    /**
     * Saves a new Facebook token only for an enabled account signed in with Facebook, and only
     * when it differs from the cached one.
     */
    @SuppressWarnings("unused")
    public void onEvent(FacebookService.FacebookAccessTokenChanged e) {
        Account account = getAccount();
        if (account != null && isAccountEnabled() && credentials != null
                && credentials.getLoginType() == LoginType.Facebook
                && (facebookAccessToken == null || !facebookAccessToken.equals(e.newAccessToken))) {
            Logger.iTag(LOG_TAG, "detected that Facebook access token has changed");
            facebookAccessToken = e.newAccessToken;
            accountManager.setObject(account, KEY_FACEBOOK_ACCESS_TOKEN, facebookAccessToken);
        }
    }

    /**
     * With an account present, removes it and clears state without a removal event; without one,
     * only clears local state.
     */
    protected void signOut() {
        Logger.iTag(LOG_TAG, "clearing credentials and removing Pelnenix account");
        final Account account = getAccount();
        if (account != null) {
            removeAccount(account, false);
        } else {
            clear();
        }
    }

    @Override
    public void handleInvalidUserCredentials() {
        Account account = getAccount();
        if (account != null) {
            Logger.eTag(LOG_TAG, "detected invalid user credentials, removing account");
            removeAccountWithError(account, AuthUtils.ERROR_CODE_INVALID_USER_CREDENTIALS);
        }
    }

}
