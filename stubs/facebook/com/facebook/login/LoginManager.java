// Stand-in for the Facebook SDK's LoginManager (the Facebook SDK is not served here). Facebook is a
// sign-in service, so this logs in one stand-in Facebook user without a Facebook screen: the user
// whose email is the system property pelnenix.facebook.email (default facebook.user@example.com),
// who grants every permission asked. The login makes a new access token "fb:<email>:<nonce>" the
// current one and reports it, on the main thread, to the callback registered on the
// CallbackManager.
package com.facebook.login;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;

import java.util.Collection;
import java.util.Collections;
import java.util.HashSet;
import java.util.Set;
import java.util.UUID;

public class LoginManager {

    private static final String TOKEN_PREFIX = "fb:";
    private static final LoginManager INSTANCE = new LoginManager();

    private CallbackManager.CallbackManagerImpl callbackManager;

    public static LoginManager getInstance() {
        return INSTANCE;
    }

    public synchronized void registerCallback(CallbackManager callbackManager, FacebookCallback<LoginResult> callback) {
        this.callbackManager = (CallbackManager.CallbackManagerImpl) callbackManager;
        this.callbackManager.loginCallback = callback;
    }

    public void logInWithReadPermissions(Activity activity, Collection<String> permissions) {
        String email = System.getProperty("pelnenix.facebook.email", "facebook.user@example.com");
        String userId = String.valueOf(Math.abs((long) email.hashCode()));
        final AccessToken accessToken = new AccessToken(TOKEN_PREFIX + email + ":" + UUID.randomUUID(), userId);
        final Set<String> granted = new HashSet<>(permissions);
        final FacebookCallback<LoginResult> callback;
        synchronized (this) {
            callback = callbackManager != null ? callbackManager.loginCallback : null;
        }
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                AccessToken.setCurrentAccessToken(accessToken);
                if (callback != null) {
                    callback.onSuccess(new LoginResult(accessToken, granted, Collections.<String>emptySet()));
                }
            }
        });
    }

    public void logOut() {
        AccessToken.setCurrentAccessToken(null);
    }

    /**
     * The email of the stand-in user a token was issued to, or null when it isn't a stand-in token.
     */
    public static String getEmailOfToken(String token) {
        if (token == null || !token.startsWith(TOKEN_PREFIX)) {
            return null;
        }
        String[] parts = token.split(":");
        return parts.length == 3 && !parts[1].isEmpty() ? parts[1] : null;
    }
}
