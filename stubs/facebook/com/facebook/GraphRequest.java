// Stand-in for the Facebook SDK's GraphRequest (the Facebook SDK is not served here): only the
// "me" request. It answers, on the main thread, the id and the requested fields ("email") of the
// stand-in user the access token was issued to, or an error for a token the stand-in never issued.
package com.facebook;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.Arrays;
import java.util.List;

public class GraphRequest {

    public interface GraphJSONObjectCallback {
        void onCompleted(JSONObject object, GraphResponse response);
    }

    private final AccessToken accessToken;
    private final GraphJSONObjectCallback callback;
    private Bundle parameters = new Bundle();

    private GraphRequest(AccessToken accessToken, GraphJSONObjectCallback callback) {
        this.accessToken = accessToken;
        this.callback = callback;
    }

    public static GraphRequest newMeRequest(AccessToken accessToken, GraphJSONObjectCallback callback) {
        return new GraphRequest(accessToken, callback);
    }

    public void setParameters(Bundle parameters) {
        this.parameters = parameters;
    }

    public void executeAsync() {
        final GraphResponse response = executeMeRequest();
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (callback != null) {
                    callback.onCompleted(response.getJSONObject(), response);
                }
            }
        });
    }

    private GraphResponse executeMeRequest() {
        String email = com.facebook.login.LoginManager.getEmailOfToken(accessToken != null ? accessToken.getToken() : null);
        if (email == null) {
            return new GraphResponse(null, new FacebookException("Invalid OAuth access token."));
        }
        try {
            JSONObject me = new JSONObject();
            me.put("id", accessToken.getUserId());
            String fields = parameters.getString("fields");
            List<String> requested = fields != null ? Arrays.asList(fields.split(",")) : null;
            if (requested != null && requested.contains("email")) {
                me.put("email", email);
            }
            return new GraphResponse(me, null);
        } catch (JSONException e) {
            return new GraphResponse(null, new FacebookException(e.getMessage()));
        }
    }
}
