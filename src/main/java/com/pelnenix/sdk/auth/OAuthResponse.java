/*
 * Gson maps the token endpoints' snake_case JSON onto these fields through @SerializedName. The
 * object is read-only, with one getter per field.
 */
package com.pelnenix.sdk.auth;

import com.google.gson.annotations.SerializedName;

/**
 * Body of the OAuth token endpoints (token, fb_token, refreshToken, token-sso). expires_in is in
 * seconds.
 */
public class OAuthResponse {
    @SerializedName("access_token")
    private String accessToken;
    @SerializedName("refresh_token")
    private String refreshToken;
    /**
     * expires_in and refresh_count stay 0 when the body lacks them, because Gson leaves absent
     * primitives at their default.
     */
    @SerializedName("expires_in")
    private int expiresIn;
    @SerializedName("scope")
    private String scope;
    @SerializedName("pelnenix_id")
    private String pelnenixId;
    @SerializedName("refresh_count")
    private int refreshCount;
    /**
     * This stays null when the body has no error field.
     */
    @SerializedName("error")
    private String error;

    public String getAccessToken() {
        return accessToken;
    }

    public String getRefreshToken() {
        return refreshToken;
    }

    public int getExpiresIn() {
        return expiresIn;
    }

    public String getScope() {
        return scope;
    }

    public String getPelnenixId() {
        return pelnenixId;
    }

    public int getRefreshCount() {
        return refreshCount;
    }

    public String getError() {
        return error;
    }
}
