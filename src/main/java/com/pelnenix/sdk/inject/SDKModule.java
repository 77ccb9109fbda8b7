/*
 * Supplies root bindings to the injection graph from values given to its constructor: the
 * application, a debug flag, the version code and name, and an EventBus. Configuration is built as
 * a chain: one empty PelnenixConfiguration<Foundation> feeds both PelnenixFoundationConfiguration,
 * together with the context and build values, and Foundation, whose shared preferences name then
 * names the PersistentStorage. Every provider except the Gson one is a singleton.
 */
package com.pelnenix.sdk.inject;

import android.app.Application;
import android.content.Context;

import com.pelnenix.sdk.app.PelnenixApplication;
import com.pelnenix.sdk.config.PelnenixConfiguration;
import com.pelnenix.sdk.config.PelnenixFoundationConfiguration;
import com.pelnenix.sdk.config.Foundation;
import com.pelnenix.sdk.persistence.PersistentStorage;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import dagger.Module;
import dagger.Provides;

import de.greenrobot.event.EventBus;

import java.lang.reflect.Modifier;

import javax.inject.Singleton;

/**
 * Binds the one PelnenixApplication instance as PelnenixApplication, Application and Context, and
 * exposes the externally supplied EventBus and build values.
 */
@Module
public class SDKModule {
    private final PelnenixApplication app;

    private final boolean isDebugBuild;

    private final int versionCode;

    private final String versionName;

    private final EventBus eventBus;

    /**
     * Values are kept for the module's lifetime; isDebugBuild, versionCode and versionName are
     * used only by the PelnenixFoundationConfiguration provider.
     */
    public SDKModule(PelnenixApplication application, boolean isDebugBuild, int versionCode, String versionName, EventBus eventBus) {
        this.app = application;
        this.isDebugBuild = isDebugBuild;
        this.versionCode = versionCode;
        this.versionName = versionName;
        this.eventBus = eventBus;
    }

    @Provides
    @Singleton
    public PelnenixApplication providePelnenixApplication() {
        return app;
    }

    @Provides
    @Singleton
    public Application provideApplication() {
        return app;
    }

    @Provides
    @Singleton
    public Context provideContext() {
        return app;
    }

    @Provides
    @Singleton
    public PelnenixConfiguration<Foundation> providePelnenixConfigurationFoundation() {
        // Starts empty; Foundation and PelnenixFoundationConfiguration both take this same
        // singleton, so they share one configuration object.
        return new PelnenixConfiguration<>();
    }

    @Provides
    @Singleton
    public PelnenixFoundationConfiguration providePelnenixFoundationConfiguration(Context c,
                                                                     PelnenixConfiguration<Foundation> configuration) {
        return new PelnenixFoundationConfiguration(c, configuration, isDebugBuild, versionCode, versionName);
    }

    @Provides
    @Singleton
    public Foundation provideFoundation(PelnenixConfiguration<Foundation> configuration) {
        return configuration.data();
    }

    @Provides
    @Singleton
    public EventBus provideEventBus() {
        return eventBus;
    }

    /**
     * Unscoped, so each injection point gets a new default Gson, unlike the storage's own Gson
     * below.
     */
    @Provides
    public Gson provideGson() {
        return new Gson();
    }

    @Provides
    @Singleton
    public PersistentStorage provideDefaultAppStorage(Context context, Foundation foundation) {
        // Storage uses its own Gson that skips final, transient and static fields, so a final
        // field of a saved object is neither written nor restored.
        Gson gson = new GsonBuilder()
                .excludeFieldsWithModifiers(Modifier.FINAL,
                                            Modifier.TRANSIENT,
                                            Modifier.STATIC)
                .create();
        // The preferences name is read from Foundation when the storage is first requested, and
        // that single instance is then reused.
        return new PersistentStorage(context, foundation.getSharedPrefsName(), gson);
    }
}
