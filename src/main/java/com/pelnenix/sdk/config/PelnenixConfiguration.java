package com.pelnenix.sdk.config;

import javax.inject.Singleton;

/**
 * Pelnenix SDK config object.
 * Applications and other SDK libraries pass their configuration data to the PelnenixConfiguration, then consumers refer to it as singleton.
 */
@Singleton
public class PelnenixConfiguration<T> {

    /**
     * data() returns the ConfigDataHolder slot chosen by mIsFoundation. The cast to T is
     * unchecked, so T must match the class loaded into that slot.
     */
    private String mAppID;
    private String mAppVersion;
    private boolean mIsFoundation;

    /**
     * Set to true by PelnenixFoundationConfiguration when it is constructed.
     */
    void setIsFoundation(boolean isFoundation) {
        mIsFoundation = isFoundation;
    }

    public T data() {
        return mIsFoundation ? (T)ConfigDataHolder.getFoundationConfigData() : (T)ConfigDataHolder.getConfigData();
    }


    /*
    * Get application id.
    */
    public String getAppID() {
        return mAppID;
    }

    void setAppID(String appID) {
        this.mAppID = appID;
    }

    /*
     * Apps can indicate their current version using this setting.
     */
    public String getAppVersion() {
        return mAppVersion;
    }

    void setAppVersion(String appVersion) {
        this.mAppVersion = appVersion;
    }
}
