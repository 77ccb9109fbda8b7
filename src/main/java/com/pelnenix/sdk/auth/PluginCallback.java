/*
 * Callback through which a sign-in plugin reports success or an SdkError.
 */
package com.pelnenix.sdk.auth;

public interface PluginCallback {
    void pluginCompletedSuccess(SignInPlugin plugin);
    void pluginCompletedError(SignInPlugin plugin, ErrorManager.SdkError error);
}
