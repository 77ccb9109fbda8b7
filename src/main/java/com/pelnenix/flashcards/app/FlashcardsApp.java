/*
 * Starts the app process. onCreate records the instance, lets PelnenixApplication build the
 * injector, loads local and remote configuration, sets up DBFlow with the app's holder, injects
 * its own fields, starts push registration and queues the deck import on the flashcards DAO. The
 * Provider hooks handed to the superclass build their lists and maps only when get() is called.
 * That lets them read services and configuration that exist only after onCreate has run.
 */
package com.pelnenix.flashcards.app;

import android.content.Intent;
import android.support.v4.app.TaskStackBuilder;

import com.pelnenix.flashcards.BuildConfig;
import com.pelnenix.flashcards.R;
import com.pelnenix.flashcards.config.ConfigData;
import com.pelnenix.flashcards.data.PreloadedDecksManager;
import com.pelnenix.flashcards.inject.AppInjector;
import com.pelnenix.flashcards.inject.DaggerAppInjector;
import com.pelnenix.flashcards.main.FlashcardsMainActivity;
import com.pelnenix.flashcards.models.dbflow.FlashcardsDatabaseHolder;
import com.pelnenix.sdk.analytics.AnalyticsService;
import com.pelnenix.sdk.app.PelnenixApplication;
import com.pelnenix.sdk.auth.SignInPlugin;
import com.pelnenix.sdk.config.PelnenixConfigLoader;
import com.pelnenix.sdk.foundations.ApplicationLifeCycle;
import com.pelnenix.sdk.inject.SDKInjector;
import com.pelnenix.sdk.network.cheggapiclient.RequestResolver;
import com.pelnenix.sdk.persistence.PersistentStorage;
import com.pelnenix.sdk.pushnotifications.configuration.PerServerConfiguration;
import com.pelnenix.sdk.pushnotifications.registration.RegistrarService;
import com.raizlabs.android.dbflow.config.FlowManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.inject.Inject;
import javax.inject.Provider;

/**
 * The app's start: builds the injector, loads the configuration, opens the database and imports
 * the bundled decks on the first run.
 */
public class FlashcardsApp extends PelnenixApplication {

    /**
     * With CONFIG_FILENAME, picks which bundled config file the loader reads for this app ID and
     * version.
     */
    private static final String CONFIG_ENVIRONMENT = "default";
    private static final String CONFIG_FILENAME = "config";
    /**
     * Key of the single entry in the map built by getPushServersConfigProvider.
     */
    private static final String PUSH_SERVER_ID = "pelnenix";

    /**
     * Null until onCreate runs, so instance() returns null before that.
     */
    private static FlashcardsApp instance;

    @Inject
    ApplicationLifeCycle applicationLifeCycle;
    @Inject
    PreloadedDecksManager preloadedDecksManager;
    @Inject
    AnalyticsService analyticsService;
    @Inject
    PersistentStorage defaultStorage;

    public static FlashcardsApp instance() {
        return instance;
    }

    /**
     * The cast relies on getSDKInjector returning the injector built by newSDKInjector.
     */
    public static AppInjector getAppInjector() {
        return (AppInjector) getSDKInjector();
    }

    @Override
    public void onCreate() {
        // Set first so code run from super.onCreate can already reach instance().
        instance = this;
        // Builds the injector. Its scoped objects are made on first use, after the config below.
        super.onCreate();

        // The configuration must be loaded before anything calls the Provider hooks below, which
        // read it.
        PelnenixConfigLoader<ConfigData> configLoader = new PelnenixConfigLoader<>(this);
        configLoader.load(ConfigData.class, CONFIG_ENVIRONMENT, CONFIG_FILENAME, BuildConfig.APPLICATION_ID, BuildConfig.VERSION_NAME);
        configLoader.loadRemoteUpdates();

        // DBFlow is initialised before the holder is registered, and both happen before the DAO
        // task below runs.
        FlowManager.init(this);
        FlowManager.register(new FlashcardsDatabaseHolder());

        // Injecting here creates the scoped objects, now that the config is loaded and DBFlow
        // registered.
        getAppInjector().inject(this);
        // Registers for push (or unregisters, when the Foundation config disables it).
        RegistrarService.start(this);

        // Decks already imported are skipped, so only the first start fills the database.
        getAppInjector().getFlashcardsDAO().execute(new Runnable() {
            @Override
            public void run() {
                // preloadedDecksManager is read when the task runs, after the injection above has
                // set it.
                preloadedDecksManager.loadDecks(PreloadedDecksManager.PRELOADED_DECKS_FOLDER, true);
            }
        });
    }

    @Override
    public SDKInjector newSDKInjector() {
        // Each module instance passed here feeds the component. The SDK modules come from
        // PelnenixApplication's getters, and AppModule adds the app's ConfigData configuration.
        return DaggerAppInjector.builder()
                .appModule(new AppModule())
                .sDKModule(getSDKModule())
                .authModule(getAuthModule())
                .rateAppDialogModule(getRateAppDialogModule())
                .pushNotificationsModule(getPushNotificationsModule())
                .build();
    }

    @Override
    public boolean isDebugBuild() {
        return BuildConfig.DEBUG;
    }

    @Override
    protected int getVersionCode() {
        return BuildConfig.VERSION_CODE;
    }

    @Override
    protected String getVersionName() {
        return BuildConfig.VERSION_NAME;
    }

    @Override
    protected Provider<TaskStackBuilder> getMainActivityTaskStackBuilder() {
        return new Provider<TaskStackBuilder>() {
            @Override
            public TaskStackBuilder get() {
                // Built afresh on each get(), so every call yields a new back stack holding only
                // the main activity.
                return TaskStackBuilder.create(FlashcardsApp.this)
                        .addNextIntent(new Intent(FlashcardsApp.this, FlashcardsMainActivity.class));
            }
        };
    }

    /**
     * Terms-of-service gating runs as a request resolver.
     */
    @Override
    protected Provider<List<RequestResolver>> getRequestResolversProvider() {
        return new Provider<List<RequestResolver>>() {
            @Override
            public List<RequestResolver> get() {
                // A new list on each get(), with the terms-of-service service as the only
                // resolver.
                List<RequestResolver> resolvers = new ArrayList<>();
                resolvers.add(getSDKInjector().getTOSService());
                return resolvers;
            }
        };
    }

    /**
     * One push server, the API server. Built on first use, after the configuration has loaded.
     */
    @Override
    protected Provider<Map<String, PerServerConfiguration>> getPushServersConfigProvider() {
        return new Provider<Map<String, PerServerConfiguration>>() {
            @Override
            public Map<String, PerServerConfiguration> get() {
                Map<String, PerServerConfiguration> servers = new HashMap<>();
                // The server URL is read from the Foundation configuration at call time, and the
                // sender ID from resources.
                servers.put(PUSH_SERVER_ID, new PerServerConfiguration(FlashcardsApp.this,
                        getSDKInjector().getPelnenixFoundationConfiguration().data().getBaseOdinUrl(),
                        getString(R.string.push_sender_id)));
                return servers;
            }
        };
    }

    @Override
    protected Provider<List<SignInPlugin>> getSignInPluginsProvider() {
        return new Provider<List<SignInPlugin>>() {
            @Override
            public List<SignInPlugin> get() {
                // A new list on each get(), with the legacy auth API as the only sign-in plugin.
                List<SignInPlugin> plugins = new ArrayList<>();
                plugins.add(getSDKInjector().getLegacyAuthApi());
                return plugins;
            }
        };
    }
}
