/*
 * Dagger module that wires the authentication graph. PelnenixAccountManager backs both UserService
 * and the OAuth-named AccessTokenProvider, while LegacyUserService backs the legacy-named one. The
 * app passes in providers for the task builder, the request resolvers and the sign-in plugins when
 * it builds the module. None of those providers is called until the graph first asks for the
 * matching binding. Account storage gets its own Gson configuration.
 */
package com.pelnenix.sdk.auth;

import android.accounts.AccountManager;
import android.content.Context;
import android.support.v4.app.TaskStackBuilder;

import com.pelnenix.sdk.legacy.auth.LegacyUserService;
import com.pelnenix.sdk.network.cheggapiclient.RequestResolver;
import com.pelnenix.sdk.persistence.PersistentStorage;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import dagger.Module;
import dagger.Provides;

import java.lang.reflect.Modifier;
import java.util.List;

import javax.inject.Named;
import javax.inject.Provider;
import javax.inject.Singleton;

@Module
public class AuthModule {
    private final Provider<List<RequestResolver>> requestResolversProvider;
    private final Provider<List<SignInPlugin>> signInPluginsProvider;
    private final Provider<TaskStackBuilder> mainActivityTaskBuilderProvider;

    /**
     * The three providers are only stored here, so the app's values are read lazily at injection
     * time rather than at module construction.
     */
    public AuthModule(Provider<TaskStackBuilder> mainActivityTaskBuilderProvider,
                      Provider<List<RequestResolver>> requestResolversProvider,
                      Provider<List<SignInPlugin>> signInPluginsProvider) {
        this.mainActivityTaskBuilderProvider = mainActivityTaskBuilderProvider;
        this.requestResolversProvider = requestResolversProvider;
        this.signInPluginsProvider = signInPluginsProvider;
    }

    @Provides
    @Singleton
    public UserService provideUserService(PelnenixAccountManager pelnenixAccountManager) {
        return pelnenixAccountManager;
    }

    @Provides
    @Named(AuthUtils.OAUTH_ACCESS_TOKEN)
    @Singleton
    public AccessTokenProvider provideOAuthAccessTokenProvider(PelnenixAccountManager pelnenixAccountManager) {
        return pelnenixAccountManager;
    }

    @Provides
    @Named(AuthUtils.LEGACY_ACCESS_TOKEN)
    @Singleton
    public AccessTokenProvider provideLegacyAccessTokenProvider(LegacyUserService legacyUserService) {
        return legacyUserService;
    }

    @Provides
    public AccountManager provideAccountManager(Context context) {
        return AccountManager.get(context);
    }

    /**
     * This binding is not scoped, so each injection calls the app's provider again and may receive
     * a different TaskStackBuilder.
     */
    @Provides
    @Named(AuthUtils.MAIN_ACTIVITY_TASK_BUILDER)
    public TaskStackBuilder provideTaskStackBuilderProvider() {
        return mainActivityTaskBuilderProvider.get();
    }
    
    @Provides
    @Singleton
    public List<RequestResolver> provideRequestResolvers() {
        return requestResolversProvider.get();
    }

    @Provides
    @Singleton
    public List<SignInPlugin> provideSignInPlugins() {
        return signInPluginsProvider.get();
    }

    @Provides
    @Named(AuthUtils.ACCOUNT_APP_STORAGE)
    public PersistentStorage provideAccountLocalStorage(Context context) {
        // Passing modifiers replaces Gson's default exclusion of transient and static fields, so
        // both are listed again, and final fields are now skipped as well.
        Gson gson = new GsonBuilder().excludeFieldsWithModifiers(
                Modifier.FINAL,
                Modifier.TRANSIENT,
                Modifier.STATIC).create();
        return new PersistentStorage(context, AuthUtils.ACCOUNT_APP_STORAGE, gson);
    }
}
