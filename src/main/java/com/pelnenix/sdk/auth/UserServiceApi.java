/*
 * Fetches the signed-in user's profile from the "v1/my" endpoint through the injected Pelnenix API
 * client, in a blocking form and a callback form. Both methods build the same GET request with a
 * TypeToken for PelnenixApiResponse<UserInfo> and tag it "PELNENIX.SIGNIN.REQUESTS", but they
 * differ in the last request flag and in how the access token is passed.
 */
package com.pelnenix.sdk.auth;

import com.pelnenix.sdk.network.apiclient.APIError;
import com.pelnenix.sdk.network.apiclient.Method;
import com.pelnenix.sdk.network.apiclient.NetworkResult;
import com.pelnenix.sdk.network.cheggapiclient.PelnenixAPIClient;
import com.pelnenix.sdk.network.cheggapiclient.PelnenixAPIRequest;
import com.pelnenix.sdk.network.cheggapiclient.PelnenixApiResponse;
import com.google.gson.reflect.TypeToken;

import javax.inject.Inject;
import javax.inject.Singleton;

@Singleton
class UserServiceApi {

    private static final String GET_USER_DATA_SUFFIX = "v1/my";

    private final PelnenixAPIClient apiClient;

    @Inject
    public UserServiceApi(PelnenixAPIClient apiClient) {
        this.apiClient = apiClient;
    }

    /**
     * Returns only getResult() of the response envelope once executeRequest has produced it; a
     * failed call reaches the caller as the declared APIError.
     */
    public UserInfo getMyData(String accessToken) throws APIError {
        // The anonymous subclass keeps the generic type at runtime, so Gson can parse the body
        // into PelnenixApiResponse<UserInfo>.
        TypeToken<PelnenixApiResponse<UserInfo>> typeToken = new TypeToken<PelnenixApiResponse<UserInfo>>() {
        };
        PelnenixAPIRequest<UserInfo> apiRequest = new PelnenixAPIRequest<>(Method.GET,
                GET_USER_DATA_SUFFIX, typeToken, false);
        // Only this blocking variant puts the caller's access token on the request itself.
        apiRequest.setHeader(AuthUtils.ACCESS_TOKEN_HEADER, accessToken);
        apiRequest.setRequestTag("PELNENIX.SIGNIN.REQUESTS");

        PelnenixApiResponse<UserInfo> response = apiClient.executeRequest(apiRequest);
        return response.getResult();
    }

    /**
     * Sends the same GET with the last request flag set to true and with no access token header
     * set here; the result or error arrives through networkResult instead of a return value.
     */
    public void getMyData(NetworkResult<UserInfo> networkResult) {
        TypeToken<PelnenixApiResponse<UserInfo>> typeToken = new TypeToken<PelnenixApiResponse<UserInfo>>() {
        };
        PelnenixAPIRequest<UserInfo> apiRequest = new PelnenixAPIRequest<>(Method.GET,
                GET_USER_DATA_SUFFIX, typeToken, true);
        apiRequest.setRequestTag("PELNENIX.SIGNIN.REQUESTS");

        apiClient.submitRequest(apiRequest, networkResult);
    }
}
