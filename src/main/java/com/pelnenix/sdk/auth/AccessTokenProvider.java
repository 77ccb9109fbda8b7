/*
 * Abstracts where the current access token string comes from.
 */
package com.pelnenix.sdk.auth;

public interface AccessTokenProvider {

	public String getAccessToken();
}
