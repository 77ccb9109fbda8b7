/*
 * Gives SDK code one place to read Foundation settings: the Foundation data held in
 * ConfigDataHolder, the build flag and version values supplied at injection, a per-instance
 * session ID, the device ID and package name from the Context, and auth values computed from the
 * public and private keys.
 */
package com.pelnenix.sdk.config;

import android.content.Context;

import com.pelnenix.sdk.auth.AuthUtils;
import com.pelnenix.sdk.utils.Utils;

import java.util.UUID;

import javax.inject.Inject;
import javax.inject.Singleton;

/**
 * Conveniently provides current Pelnenix SDK foundation configuration (supplied from the {@link PelnenixConfiguration}).
 * Used by SDK internals.
 */
@Singleton
public class PelnenixFoundationConfiguration {

    /**
     * Header names that other SDK code uses for the access token, device ID and session ID.
     */
    public static final String HEADER_ACCESS_TOKEN = "access_token";
    public static final String HEADER_X_PELNENIX_DEVICEID_KEY = "X-PELNENIX-DEVICEID";
    public static final String HEADER_X_PELNENIX_SESSIONID_KEY = "X-PELNENIX-SESSIONID";

    private Context mContext;
    private PelnenixConfiguration<Foundation> mConfig;
    private boolean mIsDebugBuild;
    private String mSessionID;

    private final int mVersionCode;
    private final String mVersionName;

    @Inject
    public PelnenixFoundationConfiguration(Context context, PelnenixConfiguration<Foundation> config,
                                        boolean isDebugBuild,
                                        int versionCode,
                                        String versionName) {
        mContext = context;
        mConfig = config;
        // Must happen before any data() call, so that the injected PelnenixConfiguration reads the
        // Foundation slot instead of the app slot.
        mConfig.setIsFoundation(true);
        // A random UUID is made at construction, so an instance always has a session ID;
        // renewSessionId replaces it.
        renewSessionId();
        mIsDebugBuild = isDebugBuild;
        mVersionCode = versionCode;
        mVersionName = versionName;
    }

    public boolean isDebugBuild() {
        return mIsDebugBuild;
    }

    public int getVersionCode() {
        return mVersionCode;
    }

    public String getVersionName() {
        return mVersionName;
    }

    public Foundation data() {
        return mConfig.data();
    }

    public String getSessionID() {
        return this.mSessionID;
    }

    public void renewSessionId() {
        this.mSessionID = UUID.randomUUID().toString();
    }

    /**
     * Both auth values read the keys through data() on each call, so they follow remote Foundation
     * updates that were merged into the held object.
     */
    public String getAuthKey() {
        return AuthUtils.getAuthKey(data().getPelnenixPublicKey(), data().getPelnenixPrivateKey());
    }

    public String getAuthorizationHeaderValue() {
        return AuthUtils.getAuthorizationHeaderValue(data().getPelnenixPublicKey(), data().getPelnenixPrivateKey());
    }

    public String getDeviceID(){
        return  Utils.getPelnenixDeviceId(mContext);
    }

    public String getPackageName() {
        return mContext.getPackageName();
    }
}
