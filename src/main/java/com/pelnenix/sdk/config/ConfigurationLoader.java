package com.pelnenix.sdk.config;

import android.content.Context;
import android.content.SharedPreferences;

import com.pelnenix.sdk.app.PelnenixApplication;
import com.pelnenix.sdk.auth.ErrorManager;
import com.pelnenix.sdk.log.Logger;
import com.pelnenix.sdk.network.apiclient.ExecutionInfo;
import com.pelnenix.sdk.network.apiclient.NetworkResult;
import com.pelnenix.sdk.network.cheggapiclient.PelnenixAPIError;
import com.pelnenix.sdk.network.cheggapiclient.PelnenixAPIRequestCallback;
import com.pelnenix.sdk.network.cheggapiclient.PelnenixApiResponse;
import com.pelnenix.sdk.utils.Utils;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;

import java.io.IOException;
import java.lang.reflect.Method;
import java.util.MissingResourceException;

/**
 * Loads configuration data from the cache or the assets and merges remote updates into it.
 */
class ConfigurationLoader<T> {
    /**
     * One SharedPreferences file name is used by the app and the Foundation loaders alike.
     */
    private static final String PELNENIX_CONFIG_PREFS = "pelnenix_config";
    /**
     * Cache key from mAppID and the version key, e.g. app ID "app1" and "2.1_prod" give
     * "config_data_app1_2.1_prod".
     */
    private static final String PREF_CONFIG_DATA_FORMAT = "config_data_%s_%s";
    /**
     * Foundation version key, appVersion then environment, e.g. "2.1_prod_Foundation";
     * VERSION_FORMAT gives "2.1_prod" for the app loader, so the two keys differ for the same app
     * ID.
     */
    private static final String FOUNDATION_VERSION_FORMAT = "%s_%s_Foundation";
    private static final String VERSION_FORMAT = "%s_%s";
    /**
     * Asset path from folder and file name, e.g. "config/default/Foundation.json"; the ".json"
     * suffix is added here, so callers pass the bare name.
     */
    private static final String PATH_FORMAT_APP = "config/%s/%s.json";
    private static final String FOLDER_DEFAULT = "default";

    private Context mContext;
    /**
     * Picks the ConfigDataHolder slot that is read and written and the version-key format.
     */
    private boolean mIsFoundation;

    private Class<T> mDataClass;
    private String mEnvironment;
    private String mAppID;
    private String mAppVersion;
    /**
     * Used both in the cache key and as the version sent to the configuration API; set in load.
     */
    private String mAppVersionForRemoteUpdates;
    private String mConfigFilename;
    /**
     * When non-null, remote updates come from this URL instead of the configuration API.
     */
    private String mRemoteUpdatesUrl;

    ConfigurationLoader(Context context, boolean isFoundation) {
        mContext = context;
        mIsFoundation = isFoundation;
    }

    void load(Class<T> configClass, String environment,
                     String configFilename, String appID, String appVersion) {
        load(configClass, environment, configFilename, appID, appVersion, null);
    }

    void load(Class<T> configClass, String environment,
                     String configFilename, String appID, String appVersion,
                     String remoteUpdatesUrl) {
        mDataClass = configClass;
        mEnvironment = environment;
        mConfigFilename = configFilename;
        mAppID = appID;
        mAppVersion = appVersion;
        mRemoteUpdatesUrl = remoteUpdatesUrl;

        // Computed before any cache access because both the cache read and the cache write key on
        // it.
        mAppVersionForRemoteUpdates = String.format(mIsFoundation ? FOUNDATION_VERSION_FORMAT : VERSION_FORMAT, mAppVersion, mEnvironment);
        // A cached copy wins over the assets; the assets are read only when no cached JSON exists
        // or it fails to parse, and that path then seeds the cache.
        if (!loadDataFromCache()) {
            loadDataFromAssets();
        }
        if(mIsFoundation) {
            // Needs the Foundation data set above. From here on, remote queries, cache writes and
            // changeEnvironment reloads use the public key as the app ID, so data cached under it
            // (remote updates merged in) replaces the data just loaded, when there is any.
            mAppID = ConfigDataHolder.getFoundationConfigData().getPelnenixPublicKey();
            loadDataFromCache();
        }
    }

    /**
     * Returns true only when a cached string parses into a non-null T and has been stored in the
     * holder; a missing key, a null value or bad JSON all return false and leave the holder
     * untouched.
     */
    private boolean loadDataFromCache() {
        boolean isFoundInCache = false;
        final String sharedPrefsKey = String.format(PREF_CONFIG_DATA_FORMAT, mAppID, mAppVersionForRemoteUpdates);
        SharedPreferences sharedPreferences = mContext.getSharedPreferences(PELNENIX_CONFIG_PREFS, Context.MODE_PRIVATE);
        if (sharedPreferences.contains(sharedPrefsKey)) {
            String jsonStr = sharedPreferences.getString(sharedPrefsKey, null);
            if (jsonStr != null) {
                // Malformed JSON gives null. That null is neither stored nor counted as found, so
                // the assets are read instead.
                T data = parseConfigDataFromJson(jsonStr);

                if (data != null) {
                    setConfigData(data);
                    isFoundInCache = true;
                }
            }
        }
        return isFoundInCache;
    }

    /**
     * The only place this class picks a holder slot, so a Foundation loader writes only the
     * Foundation slot and an app loader only the app slot.
     */
    private void setConfigData(Object data) {
        if(mIsFoundation) {
            ConfigDataHolder.setFoundationConfigData(data);
        } else {
            ConfigDataHolder.setConfigData(data);
        }
    }

    /**
     * Both the default and the environment file must exist: getConfigJsonStrFromAssets throws
     * MissingResourceException for either, and a missing environment file leaves the default data
     * in the holder but the cache unwritten.
     */
    private void loadDataFromAssets() throws MissingResourceException {
        // Get default folder values
        String jsonStr = getConfigJsonStrFromAssets(FOLDER_DEFAULT);
        if (jsonStr != null) {
            T data = parseConfigDataFromJson(jsonStr);
            setConfigData(data);
        }

        // Get environment specific values
        jsonStr = getConfigJsonStrFromAssets(mEnvironment);
        // Environment values are merged onto the default object, so an object-typed property
        // absent from the environment file keeps its default value.
        if (jsonStr != null) {
            T data = parseConfigDataFromJson(jsonStr);
            mergeUpdates(data);
        }

        // Saves the merged result so the next load finds it in the cache and skips the assets.
        updateCache();
    }

    private String getConfigJsonStrFromAssets(String folder) {
        String filePath = String.format(PATH_FORMAT_APP, folder, mConfigFilename);
        String jsonStr;
        try {
            jsonStr = Utils.readStringFromInputStream(mContext.getAssets().open(filePath), "UTF-8");
        } catch (IOException ex) {
            Logger.e(ex.getMessage());
            // An IOException from opening or reading the asset becomes an unchecked
            // MissingResourceException naming the path, after its message is logged.
            throw new MissingResourceException("Error reading the file " + filePath + ". Make sure it exists.", "PelnenixConfiguration", filePath);
        }
        return jsonStr;
    }

    /**
     * Returns null on malformed JSON instead of throwing.
     */
    private T parseConfigDataFromJson(String jsonStr) {
        T data = null;
        try {
            Gson gson = new Gson();
            data = gson.fromJson(jsonStr, mDataClass);
        } catch (JsonSyntaxException ex) {

        }
        return data;
    }

    //Merges only non null values from the updateObj to the config.
    private void mergeUpdates(T updateObj) {
        // Copies each property that has a public getX() and a setX() taking the getter's return
        // type, reading from updateObj and writing into the object held in ConfigDataHolder, which
        // is changed in place. A missing setter or any reflection failure is printed and skips
        // only that property. Primitive getters return boxed values that are never null, so
        // primitive properties always overwrite; only reference-typed nulls are skipped. Getters
        // named isX are not matched.
        Method[] methods = mDataClass.getMethods();
        T originalObj = (T)(mIsFoundation ? ConfigDataHolder.getFoundationConfigData() : ConfigDataHolder.getConfigData());

        for (Method fromMethod : methods) {
            if (fromMethod.getName().startsWith("get")) {
                String fromName = fromMethod.getName();

                // getClass and getAdditionalProperties are left out by name; any other getter,
                // e.g. getApiUrl, is paired with setApiUrl.
                if (!fromName.equals("getClass") && !fromName.equals("getAdditionalProperties")) {
                    String toName = "set" + fromName.substring(3);
                    try {
                        final Method toMethod = mDataClass.getMethod(toName, fromMethod.getReturnType());
                        Object value = fromMethod.invoke(updateObj, (Object[]) null);

                        if (value != null) {
                            toMethod.invoke(originalObj, value);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        }
    }

    /**
     * A null or unparsable body and any error are ignored, so the held data and the cache change
     * only when a parsed update is merged.
     */
    void loadRemoteUpdates(String remoteConfigUrl) {

        NetworkResult<String> remoteConfigCallback = new NetworkResult<String>() {
            @Override
            public void onSuccess(String requestedData, String nextPage) {
                if (requestedData != null) {
                    T updates = parseConfigDataFromJson(requestedData);
                    if (updates != null) {
                        mergeUpdates(updates);
                        updateCache();
                    }
                }

            }

            @Override
            public void onError(ErrorManager.SdkError error) {

            }
        };

        PelnenixApplication.getSDKInjector().getConfigurationApi().queryRemoteConfig(remoteConfigUrl, remoteConfigCallback);
    }

    /**
     * Uses the custom URL given to load when there is one; otherwise queries the configuration API
     * with mAppID and the version key, where mAppID is the public key for the Foundation loader
     * after load.
     */
    void loadRemoteUpdates() {

        if (mRemoteUpdatesUrl != null) {
            loadRemoteUpdates(mRemoteUpdatesUrl);
            return;
        }

        // The merge and cache write happen in onResponseInBackgroundThread; onResponse and onError
        // do nothing, so a failed query leaves the data unchanged.
        PelnenixAPIRequestCallback<ConfigurationApiResult> remoteConfigCallback = new PelnenixAPIRequestCallback<ConfigurationApiResult>() {
            @Override
            public void onResponseInBackgroundThread(ExecutionInfo executionInfo, PelnenixApiResponse<ConfigurationApiResult> response) {
                // The configuration arrives as a JSON string inside the result and is parsed with
                // the same class as the local data.
                String jsonStr = response.getResult().configuration;

                T updates = parseConfigDataFromJson(jsonStr);
                mergeUpdates(updates);
                updateCache();
            }

            @Override
            public void onResponse(ExecutionInfo executionInfo, PelnenixApiResponse<ConfigurationApiResult> response) {

            }

            @Override
            public void onError(ExecutionInfo executionInfo, PelnenixAPIError error) {

            }
        };

        PelnenixApplication.getSDKInjector().getConfigurationApi().queryRemoteConfig(mAppID, mAppVersionForRemoteUpdates, remoteConfigCallback);
    }

    private void updateCache() {
        // The key uses the current mAppID, so for the Foundation loader the asset copy written
        // during the first load lands under the caller's app ID, while later writes use the public
        // key.
        final String sharedPrefsKey = String.format(PREF_CONFIG_DATA_FORMAT, mAppID, mAppVersionForRemoteUpdates);
        SharedPreferences sharedPreferences = mContext.getSharedPreferences(PELNENIX_CONFIG_PREFS, Context.MODE_PRIVATE);
        Gson gson = new Gson();
        String jsonStr = gson.toJson(mIsFoundation ? ConfigDataHolder.getFoundationConfigData() : ConfigDataHolder.getConfigData());
        // apply() writes to disk asynchronously and reports no failure.
        sharedPreferences.edit().putString(sharedPrefsKey, jsonStr).apply();
    }

    /**
     * Reloads with every setting from the last load except the environment, then asks for remote
     * updates; the new environment changes the version key, e.g. "2.1_prod" to "2.1_staging", so
     * it gets its own cache entry.
     */
    void changeEnvironment(String environment) {
        mEnvironment = environment;
        load(mDataClass, mEnvironment, mConfigFilename, mAppID, mAppVersion, mRemoteUpdatesUrl);
        loadRemoteUpdates();
    }
}
