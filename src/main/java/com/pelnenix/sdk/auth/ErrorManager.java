/*
 * Maps API failures to SdkError, a fixed set of numbered client error codes with user-facing
 * descriptions. getSdkError runs a chain of private predicates that inspect the HTTP status, the
 * first entry of the response errors or the raw JSON body, and the first predicate that matches
 * decides the result. When none matches, the failure reason picks the value through a switch, with
 * UnknownError as the fallback. isFatalAuthenticationError then tells callers which of the
 * resulting values mean the login itself was rejected.
 */
package com.pelnenix.sdk.auth;

import android.text.TextUtils;

import com.pelnenix.sdk.log.Logger;
import com.pelnenix.sdk.network.apiclient.APIError;
import com.pelnenix.sdk.network.cheggapiclient.PelnenixAPIError;
import com.pelnenix.sdk.network.cheggapiclient.PelnenixApiResponse.ResponseError;
import com.pelnenix.sdk.utils.Utils;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.google.gson.annotations.SerializedName;

import java.net.HttpURLConnection;

public class ErrorManager {

    /**
     * Server messages are compared with equalsIgnoreCase. The exceptions are PASSWORD_TOO_SHORT,
     * found with a case-sensitive contains, and USER_DOES_NOT_EXIST_PREFIX, found with a
     * case-sensitive startsWith.
     */
    private static final String INVALID_ACCESS_TOKEN = "Invalid access token";
    private static final String INVALID_ACCESS_TOKEN_WITH_UNDERSCORE = "invalid_access_token";
    private static final String INVALID_FACEBOOK_ACCESS_TOKEN = "facebookAccessToken";
    private static final String INVALID_REFRESH_TOKEN = "Invalid Refresh Token";
    private static final String EMAIL_ALREADY_EXIST = "Email Address is in use.";
    private static final String AUTH_BRIDGE_AUTHENTICATION_ERROR = "Authentication failure";
    private static final String FACEBOOK_MERGE_ERROR = "Pelnenix authentication required to create initial link of Facebook account";
    private static final String PASSWORD_TOO_SHORT = "length must be >=";
    private static final String USER_DOES_NOT_EXIST_PREFIX = "No user exists for";

    /**
     * Each code equals the constant's declaration position, which fromCode relies on; inserting or
     * reordering constants without renumbering breaks that lookup.
     */
    public enum SdkError {
        Ok(0, "Ok"),
        InvalidCredentials(1, "Invalid user name or password"),
        NetworkError(2, "Network error, please check your network connection"),
        UnknownError(3, "Oops something went wrong, please try again later"),
        InternalServerError(4, "There was a server error, please try again later"),
        FacebookMergeRequired(5, "Pelnenix password missing to merge accounts"),
        InvalidRefreshToken(6, "Invalid refresh token"),
        InvalidFacebookToken(7, "Invalid Facebook token"),
        EmailIsInUse(8, "Email Address is in use"),
        PasswordTooShort(9, "Password length must be >= 6"),
        InvalidParameters(10, "One of the login values is missing or invalid"),
        UserCanceled(11, "The user canceled the operation"),
        AccessDenied(12, "Request forbidden"),
        InvalidPHPSessionCookie(13, "Invalid PHP session id cookie"),
        FacebookLoginError(14, "Unable to authenticate with Facebook"),
        FacebookEmailPermissionRequired(15, "Sorry – Could not create account since we did not get email info from Facebook. Please sign up using email and password"),
        TOSDeclined(16, "Terms of service declined"),
        InProgress(17, "request is already in progress"),
        /**
         * Shares its description text with the server message that isAuthenticationError matches.
         */
        InvalidAccessToken(18, INVALID_ACCESS_TOKEN),
        TbsLimitReached(19, "TBS limit reached"),
        UserDoesNotExist(20, "Email is not registered with Pelnenix");

        private final int code;
        private final String description;

        SdkError(int code, String description) {
            this.code = code;
            this.description = description;
        }

        public String getDescription() {
            return description;
        }

        public int getCode() {
            return code;
        }

        @Override
        public String toString() {
            // Formats as code and description, e.g. EmailIsInUse gives "8: Email Address is in
            // use".
            return code + ": " + description;
        }

        public static SdkError fromCode(int code) {
            // Indexes values() by position, so fromCode(8) returns EmailIsInUse; a code below 0 or
            // above 20 throws ArrayIndexOutOfBoundsException.
            return values()[code];
        }

        public boolean isNetworkError() {
            return equals(NetworkError);
        }
    }

    public static SdkError getSdkError(APIError apiError) {
        // Wraps the generic error in PelnenixAPIError so both error types go through the same
        // classification.
        return getSdkError(new PelnenixAPIError(apiError));
    }

    public static SdkError getSdkError(PelnenixAPIError apiError) {
        SdkError sdkError;
        // Order matters: the Facebook-token test is the credentials test plus an entity check. It
        // must run first, or a 143 "Authentication failure" with entity facebookAccessToken would
        // come back as InvalidCredentials.
        if (isAuthBridgeInvalidFacebookTokenError(apiError)) {
            sdkError = SdkError.InvalidFacebookToken;
        } else if (isAuthBridgeInvalidCredentialsError(apiError)) {
            sdkError = SdkError.InvalidCredentials;
        } else if (isEmailAlreadyInUse(apiError)) {
            sdkError = SdkError.EmailIsInUse;
        } else if (isPasswordTooShort(apiError)) {
            sdkError = SdkError.PasswordTooShort;
        } else if (isInvalidRefreshToken(apiError)) {
            sdkError = SdkError.InvalidRefreshToken;
        } else if (isAuthenticationError(apiError)) {
            sdkError = SdkError.InvalidAccessToken;
        } else if (isTbsLimitError(apiError)) {
            sdkError = SdkError.TbsLimitReached;
        } else if (isUserDoesNotExist(apiError)) {
            sdkError = SdkError.UserDoesNotExist;
        } else {
            // Reached only when no body-based predicate matched, so the coarse failure reason
            // decides.
            switch (apiError.getReason()) {
                case AuthenticationError:
                    // Within authentication failures, a Facebook merge message wins over the 403
                    // check, and anything else counts as bad credentials.
                    if (isFacebookMergeError(apiError)) {
                        sdkError = SdkError.FacebookMergeRequired;
                    } else if (apiError.getStatusCode() == HttpURLConnection.HTTP_FORBIDDEN) {
                        sdkError = SdkError.AccessDenied;
                    } else {
                        sdkError = SdkError.InvalidCredentials;
                    }
                    break;
                case NetworkError:
                case TimeoutError:
                case NoConnectionError:
                    sdkError = SdkError.NetworkError;
                    break;
                case TOSDeclined:
                    sdkError = SdkError.TOSDeclined;
                    break;
                case InProgress:
                    sdkError = SdkError.InProgress;
                    break;
                default:
                    sdkError = SdkError.UnknownError;
                    break;
            }
        }
        return sdkError;
    }

    private static boolean isEmailAlreadyInUse(PelnenixAPIError apiError) {
        // True only for a 400 whose first response error message equals the in-use text, ignoring
        // case.
        return apiError.getStatusCode() == HttpURLConnection.HTTP_BAD_REQUEST && EMAIL_ALREADY_EXIST.equalsIgnoreCase(
                apiError.getResponseErrors()[0].getMessage());
    }

    private static boolean isPasswordTooShort(PelnenixAPIError apiError) {
        if (apiError.getStatusCode() == HttpURLConnection.HTTP_BAD_REQUEST) {
            ResponseError responseError = apiError.getResponseErrors()[0];
            // Substring match, so a message such as "password length must be >= 6" counts whatever
            // the minimum is.
            return responseError.getMessage().contains(PASSWORD_TOO_SHORT);
        }

        return false;
    }

    private static boolean isFacebookMergeError(PelnenixAPIError apiError) {
        // Checks the message only, with no status test; getSdkError calls it just for the
        // AuthenticationError reason.
        return FACEBOOK_MERGE_ERROR.equalsIgnoreCase(apiError.getResponseErrors()[0].getMessage());
    }

    private static boolean isInvalidRefreshToken(PelnenixAPIError apiError) {
        if (apiError.getStatusCode() == HttpURLConnection.HTTP_BAD_REQUEST) {
            try {
                // The raw body is read as a JSON object whose Error field holds the message. A
                // null parse result gives false, and a body that is not valid JSON also gives
                // false after a debug log.
                OAuthError oAuthError = new Gson().fromJson(apiError.getRawResponse(), OAuthError.class);
                return oAuthError != null && INVALID_REFRESH_TOKEN.equalsIgnoreCase(oAuthError.errorMessage);
            } catch (JsonSyntaxException e) {
                Logger.d("response doesn't contain OAuth response");
            }
        }
        return false;
    }

    private static boolean isAuthBridgeInvalidCredentialsError(PelnenixAPIError apiError) {
        if (apiError.getStatusCode() == HttpURLConnection.HTTP_BAD_REQUEST) {
            ResponseError responseError = apiError.getResponseErrors()[0];
            // Code "143" with message "Authentication failure" marks bad credentials; the Facebook
            // variant below adds an entity check on top.
            return "143".equals(responseError.getCode()) &&
                    AUTH_BRIDGE_AUTHENTICATION_ERROR.equalsIgnoreCase(responseError.getMessage());
        }
        return false;
    }

    private static boolean isUserDoesNotExist(PelnenixAPIError apiError) {
        if (apiError.getStatusCode() == HttpURLConnection.HTTP_BAD_REQUEST) {
            ResponseError responseError = apiError.getResponseErrors()[0];
            String errMsg = responseError.getMessage();
            // Needs code "0", a non-empty message and the prefix at the very start, compared
            // case-sensitively, e.g. "No user exists for ...".
            return "0".equals(responseError.getCode()) &&
                    !TextUtils.isEmpty(errMsg) &&
                    errMsg.startsWith(USER_DOES_NOT_EXIST_PREFIX);
        }
        return false;
    }

    private static boolean isAuthBridgeInvalidFacebookTokenError(PelnenixAPIError apiError) {
        if (apiError.getStatusCode() == HttpURLConnection.HTTP_BAD_REQUEST) {
            ResponseError responseError = apiError.getResponseErrors()[0];
            return "143".equals(responseError.getCode()) &&
                    AUTH_BRIDGE_AUTHENTICATION_ERROR.equalsIgnoreCase(responseError.getMessage()) &&
                    INVALID_FACEBOOK_ACCESS_TOKEN.equalsIgnoreCase(responseError.getEntity());
        }
        return false;
    }

    private static boolean isTbsLimitError(PelnenixAPIError apiError) {
        if (apiError.getStatusCode() == HttpURLConnection.HTTP_FORBIDDEN) {
            ResponseError responseError = apiError.getResponseErrors()[0];
            // Only the error code is compared; the message is ignored.
            return "2".equals(responseError.getCode());
        }
        return false;
    }

    /**
     * Gson target for OAuth error bodies; only the JSON key "Error" is read, and other keys are
     * ignored.
     */
    private static class OAuthError {
        @SerializedName("Error")
        public String errorMessage;
    }

    /**
     * Returns whether the error is a session error
     */
    public static boolean isAuthenticationError(PelnenixAPIError error) {
        // An empty raw body is skipped before parsing. Otherwise the Error field must equal either
        // spelling of the invalid-token message, ignoring case, and JSON that cannot be parsed is
        // logged and treated as false.
        if (error.getStatusCode() == HttpURLConnection.HTTP_BAD_REQUEST && !Utils.isEmpty(error.getRawResponse())) {
            try {
                final OAuthError authError = new Gson().fromJson(error.getRawResponse(), OAuthError.class);
                return INVALID_ACCESS_TOKEN.equalsIgnoreCase(authError.errorMessage) || INVALID_ACCESS_TOKEN_WITH_UNDERSCORE.equalsIgnoreCase(authError.errorMessage);
            } catch (JsonSyntaxException e) {
                Logger.e("failed to parse authentication error response");
            }
        }
        return false;
    }

    public static boolean isFatalAuthenticationError(SdkError sdkError) {
        // Only these four values return true; all others, including NetworkError and AccessDenied,
        // return false.
        return sdkError == SdkError.InvalidCredentials ||
                sdkError == SdkError.InvalidAccessToken ||
                sdkError == SdkError.InvalidRefreshToken ||
                sdkError == SdkError.InvalidFacebookToken;
    }
}
