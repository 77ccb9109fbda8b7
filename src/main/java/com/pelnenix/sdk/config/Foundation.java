/*
 * A mutable configuration holder for SDK settings: environment name and log tag, key strings,
 * URLs, feature flags, nested configuration objects, and a map of extra named values. Each field
 * is read and written only through its own getter and setter, with no validation or defaults.
 * Every field except the extra-values map starts as null until its setter runs. Flags are Boolean
 * wrappers rather than primitives, so "not configured" shows up as null rather than false, and
 * callers must handle that.
 */
package com.pelnenix.sdk.config;

import java.util.HashMap;
import java.util.Map;

public class Foundation {

    private String envName;
    private String logTag;
    private String pelnenixPublicKey;
    private String pelnenixPrivateKey;
    private String sharedPrefsName;
    private String baseOdinUrl;
    private String cookieDomain;
    private String baseUrlForLegacyAPI;
    private String legacyApiClientId;
    private String deepLinkAppID;
    private String mixPanelToken;
    private String facebookApplicationId;

    /**
     * These flags stay null until set. Unboxing a null Boolean into a primitive boolean, as in if
     * (cfg.getIsTestEnv()), throws NullPointerException, so check for null or compare with
     * Boolean.TRUE.equals(...).
     */
    private Boolean isLegacyEnabled;
    private Boolean isTestEnv;
    private Boolean isCrashlyticsEnabled;
    private Boolean isAnalyticsEnabled;
    private Boolean paypalEnabled;
    private Boolean isRetryLoginOnRefreshTokenFailure;
    private Boolean rateAppDialogDisabled;

    private Boolean allowInsecureConnection;
    /**
     * Created eagerly so setAdditionalProperty can put values without a null check. It is a plain
     * HashMap, so it is not synchronized, and a repeated name replaces the earlier value.
     */
    private Map<String, Object> additionalProperties = new HashMap<String, Object>();
    private String googleAnalyticsToken;
    /**
     * These nested configuration objects have no default and are null until their setters are
     * called.
     */
    private KillSwitchConfig killSwitchConfig;
    private AdobeConfig adobeConfig;
    private AdjustSDKConfig adjustSDKConfig;
    private Boolean pushNotificationsEnabled;
    private Boolean adobeAnalyticsEnabled;
    private LogEntries logEntries;

    public String getEnvName() {
        return envName;
    }

    public void setEnvName(String envName) {
        this.envName = envName;
    }

    public String getLogTag() {
        return logTag;
    }

    public void setLogTag(String logTag) {
        this.logTag = logTag;
    }

    public String getPelnenixPublicKey() {
        return pelnenixPublicKey;
    }

    public void setPelnenixPublicKey(String pelnenixPublicKey) {
        this.pelnenixPublicKey = pelnenixPublicKey;
    }

    public String getPelnenixPrivateKey() {
        return pelnenixPrivateKey;
    }

    public void setPelnenixPrivateKey(String pelnenixPrivateKey) {
        this.pelnenixPrivateKey = pelnenixPrivateKey;
    }

    public String getBaseOdinUrl() {
        return baseOdinUrl;
    }

    public void setBaseOdinUrl(String baseOdinUrl) {
        this.baseOdinUrl = baseOdinUrl;
    }

    public String getBaseUrlForLegacyAPI() {
        return baseUrlForLegacyAPI;
    }

    public void setBaseUrlForLegacyAPI(String baseUrlForLegacyAPI) {
        this.baseUrlForLegacyAPI = baseUrlForLegacyAPI;
    }

    public String getLegacyApiClientId() {
        return legacyApiClientId;
    }

    public void setLegacyApiClientId(String legacyApiClientId) {
        this.legacyApiClientId = legacyApiClientId;
    }

    public String getSharedPrefsName() {
        return sharedPrefsName;
    }

    public void setSharedPrefsName(String sharedPrefsName) {
        this.sharedPrefsName = sharedPrefsName;
    }

    /**
     * May return null when the environment type was never set, as well as true or false.
     */
    public Boolean getIsTestEnv() {
        return isTestEnv;
    }

    public void setIsTestEnv(Boolean isTestEnv) {
        this.isTestEnv = isTestEnv;
    }

    public Boolean getIsLegacyEnabled() {
        return isLegacyEnabled;
    }

    public void setIsLegacyEnabled(Boolean isLegacyEnabled) {
        this.isLegacyEnabled = isLegacyEnabled;
    }

    public String getGoogleAnalyticsToken() {
        return googleAnalyticsToken;
    }

    public void setGoogleAnalyticsToken(String googleAnalyticsToken) {
        this.googleAnalyticsToken = googleAnalyticsToken;
    }

    public String getMixPanelToken() {
        return mixPanelToken;
    }

    public void setMixPanelToken(String mixPanelToken) {
        this.mixPanelToken = mixPanelToken;
    }

    public Boolean getIsAnalyticsEnabled() {
        return isAnalyticsEnabled;
    }

    public void setIsAnalyticsEnabled(Boolean isAnalyticsEnabled) {
        this.isAnalyticsEnabled = isAnalyticsEnabled;
    }

    public Boolean getIsCrashlyticsEnabled() {
        return isCrashlyticsEnabled;
    }

    public void setIsCrashlyticsEnabled(Boolean isCrashlyticsEnabled) {
        this.isCrashlyticsEnabled = isCrashlyticsEnabled;
    }

    /**
     * Returns whatever was stored, including null, with no fallback value.
     */
    public Boolean getAllowInsecureConnection() {
        return allowInsecureConnection;
    }

    public void setAllowInsecureConnection(Boolean allowInsecureConnection) {
        this.allowInsecureConnection = allowInsecureConnection;
    }

    public String getCookieDomain() {
        return cookieDomain;
    }

    public void setCookieDomain(String cookieDomain) {
        this.cookieDomain = cookieDomain;
    }

    public String getDeepLinkAppID() {
        return deepLinkAppID;
    }

    public void setDeepLinkAppID(String deepLinkAppID) {
        this.deepLinkAppID = deepLinkAppID;
    }

    public Boolean getPaypalEnabled() {
        return paypalEnabled;
    }

    public void setPaypalEnabled(Boolean paypalEnabled) {
        this.paypalEnabled = paypalEnabled;
    }

    /**
     * Returns the stored instance itself, so changes made through it show up in this
     * configuration.
     */
    public KillSwitchConfig getKillSwitchConfig() {
        return killSwitchConfig;
    }

    public void setKillSwitchConfig(KillSwitchConfig killSwitchConfig) {
        this.killSwitchConfig = killSwitchConfig;
    }

    public Boolean getRateAppDialogDisabled() {
        return rateAppDialogDisabled;
    }

    public void setRateAppDialogDisabled(Boolean rateAppDialogDisabled) {
        this.rateAppDialogDisabled = rateAppDialogDisabled;
    }


    public AdjustSDKConfig getAdjustSDKConfig() {
        return adjustSDKConfig;
    }

    public void setAdjustSDKConfig(AdjustSDKConfig adjustSDKConfig) {
        this.adjustSDKConfig = adjustSDKConfig;
    }

    /**
     * Null if never set. Nothing here ties this flag to adobeConfig or to isAnalyticsEnabled; each
     * is stored on its own.
     */
    public Boolean getAdobeAnalyticsEnabled() {
        return adobeAnalyticsEnabled;
    }

    public void setAdobeAnalyticsEnabled(Boolean adobeAnalyticsEnabled) {
        this.adobeAnalyticsEnabled = adobeAnalyticsEnabled;
    }

    public Boolean getPushNotificationsEnabled() {
        return pushNotificationsEnabled;
    }

    public void setPushNotificationsEnabled(Boolean pushNotificationsEnabled) {
        this.pushNotificationsEnabled = pushNotificationsEnabled;
    }

    public String getFacebookApplicationId() {
        return facebookApplicationId;
    }

    public void setFacebookApplicationId(String facebookApplicationId) {
        this.facebookApplicationId = facebookApplicationId;
    }

    /**
     * Like the other flags, this is three-valued: true, false or null.
     */
    public Boolean getIsRetryLoginOnRefreshTokenFailure() {
        return isRetryLoginOnRefreshTokenFailure;
    }

    public void setIsRetryLoginOnRefreshTokenFailure(Boolean isRetryLoginOnRefreshTokenFailure) {
        this.isRetryLoginOnRefreshTokenFailure = isRetryLoginOnRefreshTokenFailure;
    }

    /**
     * Returns null until setLogEntries is called.
     */
    public LogEntries getLogEntries() {
        return logEntries;
    }

    public void setLogEntries(LogEntries logEntries) {
        this.logEntries = logEntries;
    }

    public AdobeConfig getAdobeConfig() {
        return adobeConfig;
    }

    public void setAdobeConfig(AdobeConfig adobeConfig) {
        this.adobeConfig = adobeConfig;
    }

    /**
     * Returns the live backing map rather than a copy, so entries a caller adds or removes through
     * it change this configuration directly.
     */
    public Map<String, Object> getAdditionalProperties() {
        return this.additionalProperties;
    }

    /**
     * Puts into the backing map, replacing any previous value under the same name. For example,
     * setAdditionalProperty("a", 1) followed by setAdditionalProperty("a", 2) leaves the map as
     * {a=2}.
     */
    public void setAdditionalProperty(String name, Object value) {
        this.additionalProperties.put(name, value);
    }

}
