package com.pelnenix.sdk.auth;

import com.pelnenix.sdk.utils.Utils;
import com.google.gson.Gson;
import com.google.gson.JsonObject;

/**
 * Holds both the user-entered email and password and the OAuth token data from the server. clear()
 * resets all of them together.
 */
class UserCredentials {
    //credentials received from user input (email/pass)
    private String email;
    private String password;


    //credentials received from the server
    private String access_token;
    private long issued_at;
    private String scope;
    private int expires_in;
    private String refresh_token;
    private int refresh_count;
    private String pelnenix_id;
    private String error;

    private UserService.LoginType loginType = UserService.LoginType.Anonymous;

    /*
    * Restoring the loginType field from the server's response
    */
    public void restoreLoginTypeIfNeeded() {
        // Only an Anonymous login type is ever inferred. A type already set to Facebook or Pelnenix
        // is kept as is.
        if ((loginType == UserService.LoginType.Facebook) || (loginType == UserService.LoginType.Pelnenix)) {
            return;
        }
        // Inference needs both tokens and a nonzero expiry. A cleared or partial response leaves
        // the type Anonymous.
        if (!Utils.isEmpty(access_token) && !Utils.isEmpty(refresh_token) && expires_in != 0) {
            if (Utils.isEmpty(email)){
                loginType = UserService.LoginType.Facebook;
            } else { //the server response do not contains email if this is facebook oauth
                loginType = UserService.LoginType.Pelnenix;
            }
        }

    }

    /**
     * Stores the credentials entered by the user.
     */
    public void copyFrom(String email, String password) {
        this.email = email;
        this.password = password;
    }

    public void copyFrom(OAuthResponse response) {
        // A null response leaves every field unchanged.
        if(response != null) {
            this.access_token = response.getAccessToken();
            // issued_at is the local clock at copy time, in milliseconds, not a value sent by the
            // server.
            this.issued_at = System.currentTimeMillis();
            // The expiry below is scaled and truncated. For example, 3600 becomes 3240, while 1
            // becomes 0, which then blocks login type inference.
            this.scope = response.getScope();

            //Calculating actual expire time with a safe delta.
            //This make sure we will always refresh the token before it's actually expired.
            this.expires_in = (int) (response.getExpiresIn() * 0.9);

            this.refresh_token = response.getRefreshToken();
            this.refresh_count = response.getRefreshCount();
            this.pelnenix_id = response.getPelnenixId();
            this.error = response.getError();
            // Runs after the tokens and expiry are stored, because the inference reads them.
            restoreLoginTypeIfNeeded();
        }
    }

    public String getEmail() {
        // Returns an empty string instead of null.
        return (email == null ? "" : email);
    }

    public String getPassword() {
        return password;
    }

    public String getAccessToken() {
        return access_token;
    }

    public long getIssuedAt() {
        return issued_at;
    }

    public String getScope() {
        return scope;
    }

    public int getExpiresIn() {
        return expires_in;
    }

    public String getRefreshToken() {
        return refresh_token;
    }

    public int getRefreshCount() {
        return refresh_count;
    }

    public String getPelnenixId() {
        return pelnenix_id;
    }

    public String getError(){ return error; }

    /**
     * The password and the tokens are left out, so printing or logging the object shows no secret.
     */
    @Override
    public String toString() {
        Gson gson = new Gson();
        JsonObject json = gson.toJsonTree(this).getAsJsonObject();
        json.remove("password");
        json.remove("access_token");
        json.remove("refresh_token");
        return gson.toJson(json);
    }

    public void setLoginType(UserService.LoginType loginType) {
        this.loginType = loginType;
    }

    public UserService.LoginType getLoginType() {
        return loginType;
    }

    /**
     * Returns the object to the same state as a new instance, including the Anonymous login type.
     */
    public void clear() {
        email = null;
        password = null;
        access_token = null;
        issued_at = 0;
        scope = null;
        expires_in = 0;
        refresh_token = null;
        refresh_count = 0;
        pelnenix_id = null;
        error = null;
        loginType = UserService.LoginType.Anonymous;
    }


    public void setPelnenixId(String id){
        this.pelnenix_id = id;
    }
}
