package com.pelnenix.sdk.auth;

import com.pelnenix.sdk.log.Logger;
import com.pelnenix.sdk.network.apiclient.APIError;
import com.pelnenix.sdk.network.apiclient.APIErrorReason;
import com.pelnenix.sdk.network.apiclient.APIRequest;
import com.pelnenix.sdk.network.apiclient.APIRequestCallback;
import com.pelnenix.sdk.network.apiclient.Method;
import com.pelnenix.sdk.network.cheggapiclient.PelnenixAPIClient;
import com.pelnenix.sdk.network.cheggapiclient.PelnenixAPIError;
import com.pelnenix.sdk.network.cheggapiclient.PelnenixAPIRequest;
import com.pelnenix.sdk.network.cheggapiclient.PelnenixApiResponse;
import com.facebook.AccessToken;
import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;

import java.util.HashMap;
import java.util.Map;

import javax.inject.Inject;
import javax.inject.Singleton;

/**
 * Builds and sends the sign-up, OAuth token and password-reset requests. Token calls return their
 * result directly and throw APIError on failure.
 */
@Singleton
class AuthApi {

	private static final String TAG = "PelnenixAuth";
	
	// Relative URL suffixes 
	private static final String CREATE_USER_URL_SUFFIX = "v1/user";
	private static final String OAUTH_URL_SUFFIX = "oauth/token";
	private static final String OAUTH_SSO_URL_SUFFIX = "oauth/token-sso";
	private static final String REFRESH_URL_SUFFIX = "oauth/refreshToken";
	private static final String OAUTH_FACEBOOK_SUFFIX = "oauth/fb_token";
	private static final String RESET_PASSWORD = "v1/user/_/forgotpassword";

	private static final String REFRESH_TOKEN = "refresh_token";
	private static final String OAUTH_USERNAME = "username";
	private static final String OAUTH_GRANT_TYPE = "grant_type";
	private static final String OAUTH_FACEBOOK_TOS_ACCEPTED = "tosaccepted";
	
	private final PelnenixAPIClient apiClient;


	@Inject
	public AuthApi(PelnenixAPIClient apiClient) {
		this.apiClient = apiClient;
	}


	/**
	 * Signs user up with Pelnenix. You still need to call signIn after this to get OAuthResponse.
	 * @param email
	 * @param password
	 * @param firstName
	 * @param lastName
	 * @param nickName
	 * @throws APIError
	 */
	public void signUp(String email, String password, String firstName, String lastName, String nickName) throws APIError {
		JsonObject body = new JsonObject();
		body.addProperty("email", email);
		body.addProperty("password", password);
		body.addProperty("firstName", firstName);
		body.addProperty("lastName", lastName);
		body.addProperty("nickname", nickName);

		// Sign-up returns no tokens; the caller must still sign in.
		PelnenixAPIRequest<Void> apiRequest = new PelnenixAPIRequest<>(Method.POST, CREATE_USER_URL_SUFFIX, new TypeToken<PelnenixApiResponse<Void>>() {}, false);
		apiRequest.setBody(body);
		apiRequest.setShouldCacheResponses(false);
		apiRequest.setRequestTag("PELNENIX.SIGNIN.REQUESTS");
		setTimeout(apiRequest);
		apiClient.executeRequest(apiRequest);
	}


	/**
	 * @param email
	 * @param password
	 * @return OAuth response of the password sign in
	 * @throws APIError
	 */
	public OAuthResponse signIn(String email, String password) throws APIError {
		Map<String, String> params = new HashMap<>();
		// The email is sent under the "username" key.
		params.put(OAUTH_USERNAME, email);
		params.put(AuthUtils.OAUTH_PASSWORD, password);
		params.put(OAUTH_GRANT_TYPE, "password");

		Logger.dTag(TAG, "authenticating with pelnenix user name and password");

		return postOAuthRequest(OAUTH_URL_SUFFIX, params);
	}


	/**
	 * Signs in with a Facebook access token.
	 * @param fbToken
	 * @return OAuthResponse
	 * @throws APIError
	 */
	public OAuthResponse signIn(AccessToken fbToken, String password) throws APIError {
		// Null is rejected up front with InvalidParameters instead of failing at getToken().
		if (fbToken == null) {
			Logger.eTag(TAG, "missing facebook access token to authenticate with OAuth API");
			throw new APIError(APIErrorReason.InvalidParameters);
		}
		Map<String, String> params = new HashMap<>();
		params.put(AuthUtils.OAUTH_FACEBOOK_ACCESS_TOKEN, fbToken.getToken());

		// Without a password, the terms of service acceptance is sent instead
		if (password != null) {
			params.put(AuthUtils.OAUTH_PASSWORD, password);
		} else {
			params.put(OAUTH_FACEBOOK_TOS_ACCEPTED, Boolean.TRUE.toString());
		}
		Logger.dTag(TAG, "authenticating with facebook access token");
		return postOAuthRequest(OAUTH_FACEBOOK_SUFFIX, params);
	}


	/**
	 * Acquire a new access token
	 * @return OAuthResponse
	 * @throws APIError
	 */
	protected OAuthResponse refreshAuthentication(String refreshToken, String authKey) throws APIError {
		Map<String, String> params = new HashMap<>();
		params.put(REFRESH_TOKEN, refreshToken);
		// grant_type reuses the same "refresh_token" string as the parameter name.
		params.put(OAUTH_GRANT_TYPE, REFRESH_TOKEN);
		Map<String, String> headers = new HashMap<>();
		headers.put(AuthUtils.AUTHORIZATION_HEADER, AuthUtils.getAuthorizationHeaderValue(authKey));
		Logger.dTag(TAG, "refreshing access token");
		return postOAuthRequest(REFRESH_URL_SUFFIX, params, headers);
	}


	/**
	 * Exchange an access token for an SSO access token
	 * @param androidAccessToken access token sent in the request headers
	 * @return OAuthResponse
	 * @throws APIError
	 */
	protected OAuthResponse getSSOAccessToken(String androidAccessToken, String authKey) throws APIError {
		// The access token travels in a header, not the body; the body carries only grant_type
		// "password".
		Map<String, String> params = new HashMap<>();
		params.put(OAUTH_GRANT_TYPE, "password");
		Map<String, String> headers = new HashMap<>();
		headers.put(AuthUtils.AUTHORIZATION_HEADER, AuthUtils.getAuthorizationHeaderValue(authKey));
		headers.put(AuthUtils.ACCESS_TOKEN_HEADER, androidAccessToken);
		Logger.dTag(TAG, "getting SSO access token");
		return postOAuthRequest(OAUTH_SSO_URL_SUFFIX, params, headers);
	}


	/**
	 * Asynchronous, unlike the token calls: the result arrives through callback, and the request
	 * carries no sign-in tag.
	 */
	public void resetPassword(String email, APIRequestCallback<Void> callback) {
		APIRequest<Void> request = new APIRequest<>(Method.POST, RESET_PASSWORD, Void.class, false);
		JsonObject body = new JsonObject();
		body.addProperty("email", email);
		request.setBody(body);
		setTimeout(request);
		apiClient.submitRequest(request, callback);
	}


	/**
	 * headers may be null, as for password and Facebook sign-in. Caching is off for every token
	 * request.
	 */
	private OAuthResponse postOAuthRequest(String urlSuffix, Map<String, String> params, Map<String, String> headers) throws APIError {
		APIRequest<OAuthResponse> request = new APIRequest<>(Method.POST, urlSuffix, OAuthResponse.class, false);
		request.setRequestTag("PELNENIX.SIGNIN.REQUESTS");
		request.setBody(params);
		request.setShouldCacheResponses(false);
		setTimeout(request);
		request.setHeaders(headers);

		return apiClient.executeRequest(request);
	}


	private OAuthResponse postOAuthRequest(String urlSuffix, Map<String, String> params) throws APIError {
		return postOAuthRequest(urlSuffix, params, null);
	}


	/**
	 * @param error (real)
	 * @return whether error is an authentication error or not (other error)
	 */
	public boolean isAuthenticationError(APIError error) {
		// The raw error is wrapped in PelnenixAPIError before it is classified.
		return ErrorManager.isAuthenticationError(new PelnenixAPIError(error));
	}

	public boolean isInvalidRefreshTokenError(APIError error) {
		return ErrorManager.SdkError.InvalidRefreshToken.equals(ErrorManager.getSdkError(error));
	}


	/**
	 * Cancels the sign-in requests of the API client
	 */
	public void cancelLoginRequests() {
		// Only the requests tagged PELNENIX.SIGNIN.REQUESTS; others on the shared client go on.
		apiClient.cancelRequest("PELNENIX.SIGNIN.REQUESTS");
	}

	private void setTimeout(APIRequest<?> request) {
		// Always evaluates to 30000 ms, so every auth request uses a 30-second timeout.
		int timeoutMs = Math.max(APIRequest.DEFAULT_TIMEOUT, AuthUtils.AUTH_TIMEOUT);
		request.setTimeout(timeoutMs);
	}
	
}
