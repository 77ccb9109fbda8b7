/*
 * Exposes the SDK's account authenticator to Android as a bound service. It fetches the binder
 * once in onCreate and returns that same binder to every client that binds.
 */
package com.pelnenix.sdk.auth;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;
import android.support.annotation.Nullable;

import com.pelnenix.sdk.app.PelnenixApplication;

@SuppressWarnings("unused")
public class PelnenixAccountAuthenticatorService extends Service {

    private IBinder authenticator;

    @Override
    public void onCreate() {
        super.onCreate();
        authenticator = PelnenixApplication.getSDKInjector().getPelnenixAccountAuthenticator().getIBinder();
    }

    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        return authenticator;
    }

}
