/*
 * Wraps AccountManager to store strings, ints, auth tokens and Gson-serialized objects as
 * per-account user data, and to find, create and remove the SDK's account. Each setter also stamps
 * KEY_LAST_UPDATE_TIME with the current millisecond time, which getLastUpdateTime reads. Removal
 * invalidates the token and flags the account, so getAccount treats it as gone even before the
 * platform removal finishes. The typed getters return a default or null when data is missing.
 */
package com.pelnenix.sdk.auth;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.os.Build;
import android.support.annotation.Nullable;
import android.text.TextUtils;

import com.pelnenix.sdk.utils.Utils;
import com.facebook.AccessToken;
import com.google.gson.Gson;

import javax.inject.Inject;

public class AndroidAccountManagerHelper {

	/**
	 * removeAccount stores "1" under this key, and getAccount treats only a value of 1 as removed;
	 * a missing or unparsable value counts as not removed.
	 */
	private static final String KEY_IS_ACCOUNT_REMOVED = "is_account_removed";

	private final AccountManager accountManager;
	private final Gson gson;

	@Inject
	public AndroidAccountManagerHelper(AccountManager accountManager, Gson gson) {
		this.accountManager = accountManager;
		this.gson = gson;
	}

	@Nullable
	public String getString(Account account, String key) {
		return accountManager.getUserData(account, key);
	}

	@Nullable
	public String getString(Account account, String key, String defaultValue) {
		String value = getString(account, key);
		// An empty stored value also yields the default, e.g. "" returns defaultValue.
		return Utils.isEmpty(value) ? defaultValue : value;
	}

	public void setString(Account account, String key, String value) {
		accountManager.setUserData(account, key, value);
		updateAccountTimestamp(account);
	}

	public void setInt(Account account, String key, int value) {
		setString(account, key, String.valueOf(value));
	}

	public int getInt(Account account, String key, int defaultValue) {
		String strValue = getString(account, key);
		if (!Utils.isEmpty(strValue)) {
			try {
				// e.g. "42" returns 42, while "abc" keeps defaultValue.
				defaultValue = Integer.parseInt(strValue);
			} catch (NumberFormatException e) {
				// do not fail if the above string should happen to not be an int, just return the default.
			}
		}
		return defaultValue;
	}

	public void setAuthToken(Account account, String authTokenType, String authToken) {
		accountManager.setAuthToken(account, authTokenType, authToken);
		updateAccountTimestamp(account);
	}

	public String peekAuthToken(Account account, String authTokenType) {
		return accountManager.peekAuthToken(account, authTokenType);
	}

	@Nullable
	public <T> T getObject(Account account, String key, Class<T> clazz) {
		String objectStr = accountManager.getUserData(account, key);
		// Missing or empty data returns null without calling Gson.
		return TextUtils.isEmpty(objectStr) ? null : gson.fromJson(objectStr, clazz);
	}

	public void setObject(Account account, String key, Object value) {
		// A null value is passed as null rather than as Gson's "null" text.
		accountManager.setUserData(account, key, value != null ? gson.toJson(value) : null);
		updateAccountTimestamp(account);
	}

	public Account getAccount() {
		return getAccount(UserService.ACCOUNT_TYPE);
	}

	public Account getAccount(String accountType) {
		Account[] accountsByType = accountManager.getAccountsByType(accountType);
		// Only the first account of the type is checked. If that account is flagged removed, null
		// is returned even when other accounts of the type exist.
		return accountsByType.length > 0 && !isAccountRemoved(accountsByType[0]) ? accountsByType[0] : null;
	}

	private boolean isAccountRemoved(Account account) {
		return getInt(account, KEY_IS_ACCOUNT_REMOVED, 0) == 1;
	}

	public void removeAccount(Account account, String authTokenType) {
		String token = accountManager.peekAuthToken(account, authTokenType);
		accountManager.invalidateAuthToken(account.type, token);
		// mark the account as removed so getAccount() ignores it
		setInt(account, KEY_IS_ACCOUNT_REMOVED, 1);
		// removeAccountExplicitly exists from API 22. Older versions use the asynchronous
		// removeAccount with no callback or handler.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP_MR1) {
			accountManager.removeAccountExplicitly(account);
		} else {
			accountManager.removeAccount(account, null, null);
		}
	}

	public void createAccount(Account account) {
		accountManager.addAccountExplicitly(account, null, null);
	}

	private void updateAccountTimestamp(Account account) {
		// Writes directly through accountManager rather than setString, so stamping does not call
		// itself again.
		accountManager.setUserData(account, PelnenixAccountManager.KEY_LAST_UPDATE_TIME, String.valueOf(System.currentTimeMillis()));
	}

	public String getLastUpdateTime(Account account) {
		return getString(account, PelnenixAccountManager.KEY_LAST_UPDATE_TIME);
	}

	public String getDisplayName(Account account) {
		return getString(account, PelnenixAccountManager.KEY_USER_DISPLAY_NAME, "");
	}

	protected UserCredentials getUserCredentials(Account account, String authTokenType) {
		// Credentials are stored under the auth token type used as the user data key.
		return getObject(account, authTokenType, UserCredentials.class);
	}

	protected UserInfo getUserInfo(Account account) {
		return getObject(account, PelnenixAccountManager.KEY_USER_INFO, UserInfo.class);
	}

	protected AccessToken getFacebookAccessToken(Account account) {
		return getObject(account, PelnenixAccountManager.KEY_FACEBOOK_ACCESS_TOKEN, AccessToken.class);
	}
}
