/*
 * Declares the SDK's injection surface: accessors that hand out shared objects such as the
 * application, event bus, configuration, auth, network and cookie services, plus inject overloads
 * for objects created outside the graph. Code that is not built by constructor injection reaches
 * services through it, as LegacyUserService does through PelnenixApplication.getSDKInjector() to
 * read the application context and the account manager helper.
 */
package com.pelnenix.sdk.inject;

import android.content.Context;

import com.pelnenix.sdk.analytics.AnalyticsService;
import com.pelnenix.sdk.app.PelnenixApplication;
import com.pelnenix.sdk.auth.AndroidAccountManagerHelper;
import com.pelnenix.sdk.auth.AuthModule;
import com.pelnenix.sdk.auth.AuthenticateActivity;
import com.pelnenix.sdk.auth.PelnenixAccountAuthenticator;
import com.pelnenix.sdk.auth.OAuthResolver;
import com.pelnenix.sdk.auth.SignInPlugin;
import com.pelnenix.sdk.auth.UserService;
import com.pelnenix.sdk.config.PelnenixFoundationConfiguration;
import com.pelnenix.sdk.config.ConfigurationApi;
import com.pelnenix.sdk.foundations.BrowserActivity;
import com.pelnenix.sdk.legacy.auth.LegacyAuthApi;
import com.pelnenix.sdk.log.logentries.logger.AndroidLogger;
import com.pelnenix.sdk.network.apiclient.NetworkLayer;
import com.pelnenix.sdk.network.cheggapiclient.RequestResolver;
import com.pelnenix.sdk.promo.KillSwitchActivity;
import com.pelnenix.sdk.pushnotifications.PushNotificationsModule;
import com.pelnenix.sdk.pushnotifications.ReceiverService;
import com.pelnenix.sdk.pushnotifications.configuration.PerServerConfiguration;
import com.pelnenix.sdk.pushnotifications.notifications.NotificationTapHandler;
import com.pelnenix.sdk.pushnotifications.registration.RegistrarService;
import com.pelnenix.sdk.rateappdialog.RateAppDialogModule;
import com.pelnenix.sdk.tos.TOSActivity;
import com.pelnenix.sdk.tos.TOSFragment;
import com.pelnenix.sdk.tos.TOSService;
import com.pelnenix.sdk.utils.PelnenixCookieManager;
import com.pelnenix.sdk.utils.image.EditImageActivity;

import de.greenrobot.event.EventBus;

import java.util.List;
import java.util.Map;

public interface SDKInjector {

    /**
     * Four module classes held as an interface constant, so the field is implicitly public, static
     * and final. SDKModule among them supplies the application, event bus, configuration and
     * default storage bindings.
     */
    Class<?>[] MODULES = {
        SDKModule.class,
        AuthModule.class,
        RateAppDialogModule.class,
        PushNotificationsModule.class
    };

    /**
     * When backed by SDKModule, both accessors return the same PelnenixApplication object, because
     * that module binds it as PelnenixApplication, Application and Context.
     */
    PelnenixApplication getApplication();
    Context getApplicationContext();

    /**
     * The bus is the one handed to SDKModule's constructor; LegacyAuthApi and LegacyUserService
     * register on it when legacy auth is enabled.
     */
    EventBus getEventBus();

    // APIs
    LegacyAuthApi getLegacyAuthApi();
    AnalyticsService getAnalyticsService();
    ConfigurationApi getConfigurationApi();

    // intrinsics
    NetworkLayer getNetworkLayer();
    PelnenixFoundationConfiguration getPelnenixFoundationConfiguration();
    AndroidAccountManagerHelper getAndroidAccountManagerHelper();

    // auth
    UserService getUserService();

    OAuthResolver getOAuthResolver();

    List<RequestResolver> getRequestResolvers();

    /**
     * More than one sign-in plugin can be present; LegacyAuthApi is one of them and reports
     * priority 2.
     */
    List<SignInPlugin> getSignInPlugins();

    PelnenixAccountAuthenticator getPelnenixAccountAuthenticator();

    TOSService getTOSService();

    Map<String, PerServerConfiguration> getPushServersConfiguration();

    /**
     * Each overload takes an already created object, such as an activity, fragment, service or the
     * logger, to receive its dependencies; every such type needs its own overload here.
     */
    void inject(TOSActivity objectToInjectInto);

    void inject(TOSFragment objectToInjectInto);

    void inject(PelnenixAccountAuthenticator objectToInjectInto);

    void inject(BrowserActivity objectToInjectInto);

    void inject(KillSwitchActivity objectToInjectInto);

    void inject(RegistrarService registrarService);

    void inject(ReceiverService receiverService);

    void inject(AuthenticateActivity objectToInjectInto);

    void inject(AndroidLogger androidLogger);

    void inject(NotificationTapHandler objectToInjectInto);

    void inject(EditImageActivity objectToInjectInto);

    /**
     * LegacyUserService stores the cookies returned by the legacy backend into this manager.
     */
    PelnenixCookieManager getPelnenixCookieManager();
}
