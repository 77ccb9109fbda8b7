package com.pelnenix.sdk.auth;

/**
 * Pelnenix SDK Authentication (user security) Service
 */
public interface UserService {
    /**
     * Constants shared by every implementation of this interface.
     */
    String ACCOUNT_TYPE = "com.pelnenix.account";
    String TAG = "PelnenixAuth";

    String getDisplayName();

    String getFirstName();

    String getLastName();

    String getNickname();

    /**
     * return a Debug string of current user
     *
     * @return Current user return in string format
     */
    String getUserInfoString();

    void enablePelnenixAccount();

    /**
     * @return Whether the user is signed in or not
     */
    boolean isSignedIn();

    /**
     * @return true if the credentials stored in the user is valid (not empty)
     */
    boolean hasAccount();

    /**
     * Returns profile image link
     */
    String getProfileImageLink();

    /**
     * Get the user email
     */
    String getEmail();

    /**
     * Get the user password
     */
    String getPassword();

    /**
     * Get the pelnenixId
     */
    @SuppressWarnings("deprecation")
    String getDeprecatedUserId(boolean refresh);

    /**
     * Overload of getDeprecatedUserId(boolean) without the refresh flag.
     */
    @SuppressWarnings("deprecation")
    String getDeprecatedUserId();

    String getUserUUID();

    /**
     * Get the AuthToken after successful login
     */
    String getPelnenixOAuthAccessToken();

    boolean isPendingAccountConfirmation();

    /**
     * Anonymous is the default held in UserCredentials and the value clear() restores.
     */
    enum LoginType {
        Pelnenix,
        Facebook,
        Anonymous
    }

    /**
     * Gets current user login type
     *
     * @return Current user login type
     */
    LoginType getLoginType();

    /**
     * handle missing access token and missing refresh token situations. UI should register to all exceptions
     * related to user being logged out and to immediately call this function.
     * This function will check if user is signed in to app. if it is then access token and refresh token
     * are not valid and user data should be cleared. if not signed in function will do nothing and since
     * user is already signed out then messages shouldn't appear.
     */
    void handleInvalidUserCredentials();
}
