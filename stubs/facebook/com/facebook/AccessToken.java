// Stand-in for the Facebook SDK's AccessToken (the Facebook SDK is not served here): the token of
// the stand-in Facebook user, issued by the stand-in LoginManager. The token string has the form
// "fb:<email>:<nonce>", so the stand-in Graph "me" request and the API server stand-in can tell
// whose token it is. The current token is kept in memory and its changes go to the started
// AccessTokenTrackers.
package com.facebook;

public final class AccessToken {

    private static AccessToken currentAccessToken;

    private final String token;
    private final String userId;

    public AccessToken(String token, String userId) {
        this.token = token;
        this.userId = userId;
    }

    public String getToken() {
        return token;
    }

    public String getUserId() {
        return userId;
    }

    public static synchronized AccessToken getCurrentAccessToken() {
        return currentAccessToken;
    }

    public static void setCurrentAccessToken(AccessToken accessToken) {
        AccessToken oldAccessToken;
        synchronized (AccessToken.class) {
            oldAccessToken = currentAccessToken;
            currentAccessToken = accessToken;
        }
        if (oldAccessToken == null ? accessToken != null : !oldAccessToken.equals(accessToken)) {
            AccessTokenTracker.notifyTrackers(oldAccessToken, accessToken);
        }
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof AccessToken && token.equals(((AccessToken) o).token)
                && (userId == null ? ((AccessToken) o).userId == null : userId.equals(((AccessToken) o).userId));
    }

    @Override
    public int hashCode() {
        return token.hashCode();
    }
}
