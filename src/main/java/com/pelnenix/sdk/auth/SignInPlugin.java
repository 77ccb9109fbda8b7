package com.pelnenix.sdk.auth;

/**
 * A step that runs after a successful sign-in (e.g. the legacy auth bridge). Plugins of equal
 * priority run together, higher priorities first; each reports through the callback exactly once.
 */
public interface SignInPlugin {
    void execute(PluginCallback callback);

    int getPriority();
}
