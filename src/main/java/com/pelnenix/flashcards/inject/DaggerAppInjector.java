/*
 * Builds and holds the application's object graph and hands out its parts. Callers get a Builder
 * from builder(), give it the modules, and call build(), which checks them and runs the
 * constructor. The constructor fills every provider field in two passes, initialize() then
 * initialize1(), and each provider is given the providers it depends on. No object is built at
 * that point. Objects come into being on the first get(), and providers wrapped in ScopedProvider
 * keep that first object for the life of the injector. Getters return provider results, and each
 * inject method passes its argument to a MembersInjector that sets its fields.
 */
package com.pelnenix.flashcards.inject;

import android.accounts.AccountManager;
import android.app.Application;
import android.content.Context;
import android.support.v4.app.TaskStackBuilder;

import com.pelnenix.flashcards.analytics.DeckDetailsAnalytics;
import com.pelnenix.flashcards.analytics.DeckDetailsAnalytics_Factory;
import com.pelnenix.flashcards.analytics.DrawerAnalytics;
import com.pelnenix.flashcards.analytics.DrawerAnalytics_Factory;
import com.pelnenix.flashcards.analytics.EditDeckAnalytics;
import com.pelnenix.flashcards.analytics.EditDeckAnalytics_Factory;
import com.pelnenix.flashcards.analytics.HomeAnalytics;
import com.pelnenix.flashcards.analytics.HomeAnalytics_Factory;
import com.pelnenix.flashcards.analytics.MainAnalytics;
import com.pelnenix.flashcards.analytics.MainAnalytics_Factory;
import com.pelnenix.flashcards.analytics.StudyAnalytics;
import com.pelnenix.flashcards.analytics.StudyAnalytics_Factory;
import com.pelnenix.flashcards.app.AppModule;
import com.pelnenix.flashcards.app.AppModule_ProvideConfigDataPelnenixConfigurationFactory;
import com.pelnenix.flashcards.app.FlashcardsActivity;
import com.pelnenix.flashcards.app.FlashcardsApp;
import com.pelnenix.flashcards.app.FlashcardsApp_MembersInjector;
import com.pelnenix.flashcards.base.SingleDeckActivity;
import com.pelnenix.flashcards.base.SingleDeckActivity_MembersInjector;
import com.pelnenix.flashcards.config.ConfigData;
import com.pelnenix.flashcards.data.DeckManager;
import com.pelnenix.flashcards.data.DeckManager_MembersInjector;
import com.pelnenix.flashcards.data.FlashcardsDAO;
import com.pelnenix.flashcards.data.FlashcardsDAO_Factory;
import com.pelnenix.flashcards.data.PreloadedDecksManager;
import com.pelnenix.flashcards.data.PreloadedDecksManager_Factory;
import com.pelnenix.flashcards.data.PreloadedDecksManager_MembersInjector;
import com.pelnenix.flashcards.details.DeckDetailsActivity;
import com.pelnenix.flashcards.details.DeckDetailsActivity_MembersInjector;
import com.pelnenix.flashcards.editcards.EditCardsActivity;
import com.pelnenix.flashcards.editdeck.EditDeckActivity;
import com.pelnenix.flashcards.editdeck.EditDeckActivity_MembersInjector;
import com.pelnenix.flashcards.main.AboutFragment;
import com.pelnenix.flashcards.main.AboutFragment_MembersInjector;
import com.pelnenix.flashcards.main.FlashcardsMainActivity;
import com.pelnenix.flashcards.main.FlashcardsMainActivity_MembersInjector;
import com.pelnenix.flashcards.main.HomeFragment;
import com.pelnenix.flashcards.main.HomeFragment_MembersInjector;
import com.pelnenix.flashcards.models.dbflow.Deck;
import com.pelnenix.flashcards.study.StudyActivity;
import com.pelnenix.flashcards.study.StudyActivity_MembersInjector;
import com.pelnenix.flashcards.tts.TTSLanguageChooserActivity;
import com.pelnenix.sdk.analytics.AnalyticsService;
import com.pelnenix.sdk.analytics.AnalyticsService_Factory;
import com.pelnenix.sdk.analytics.SigninAnalytics;
import com.pelnenix.sdk.analytics.SigninAnalytics_Factory;
import com.pelnenix.sdk.analytics.adobe.AdobeAnalyticsHelper;
import com.pelnenix.sdk.analytics.adobe.AdobeAnalyticsHelper_Factory;
import com.pelnenix.sdk.app.PelnenixApplication;
import com.pelnenix.sdk.auth.AccessTokenProvider;
import com.pelnenix.sdk.auth.AndroidAccountManagerHelper;
import com.pelnenix.sdk.auth.AndroidAccountManagerHelper_Factory;
import com.pelnenix.sdk.auth.AuthApi_Factory;
import com.pelnenix.sdk.auth.AuthModule;
import com.pelnenix.sdk.auth.AuthModule_ProvideAccountLocalStorageFactory;
import com.pelnenix.sdk.auth.AuthModule_ProvideAccountManagerFactory;
import com.pelnenix.sdk.auth.AuthModule_ProvideLegacyAccessTokenProviderFactory;
import com.pelnenix.sdk.auth.AuthModule_ProvideOAuthAccessTokenProviderFactory;
import com.pelnenix.sdk.auth.AuthModule_ProvideRequestResolversFactory;
import com.pelnenix.sdk.auth.AuthModule_ProvideSignInPluginsFactory;
import com.pelnenix.sdk.auth.AuthModule_ProvideTaskStackBuilderProviderFactory;
import com.pelnenix.sdk.auth.AuthModule_ProvideUserServiceFactory;
import com.pelnenix.sdk.auth.AuthenticateActivity;
import com.pelnenix.sdk.auth.AuthenticateActivity_MembersInjector;
import com.pelnenix.sdk.auth.AuthenticationFailurePresenter;
import com.pelnenix.sdk.auth.AuthenticationFailurePresenter_Factory;
import com.pelnenix.sdk.auth.PelnenixAccountAuthenticator;
import com.pelnenix.sdk.auth.PelnenixAccountAuthenticatorImpl_Factory;
import com.pelnenix.sdk.auth.PelnenixAccountAuthenticator_Factory;
import com.pelnenix.sdk.auth.PelnenixAccountManager_Factory;
import com.pelnenix.sdk.auth.DaggerAppInjector_PackageProxy;
import com.pelnenix.sdk.auth.FacebookService;
import com.pelnenix.sdk.auth.FacebookService_Factory;
import com.pelnenix.sdk.auth.OAuthResolver;
import com.pelnenix.sdk.auth.OAuthResolver_Factory;
import com.pelnenix.sdk.auth.PrioritySignInPluginExecutor_Factory;
import com.pelnenix.sdk.auth.SignInPlugin;
import com.pelnenix.sdk.auth.SigninService;
import com.pelnenix.sdk.auth.SigninService_Factory;
import com.pelnenix.sdk.auth.UserService;
import com.pelnenix.sdk.auth.UserServiceApi_Factory;
import com.pelnenix.sdk.config.PelnenixConfiguration;
import com.pelnenix.sdk.config.PelnenixFoundationConfiguration;
import com.pelnenix.sdk.config.ConfigurationApi;
import com.pelnenix.sdk.config.ConfigurationApi_Factory;
import com.pelnenix.sdk.config.Foundation;
import com.pelnenix.sdk.foundations.ApplicationLifeCycle;
import com.pelnenix.sdk.foundations.ApplicationLifeCycle_Factory;
import com.pelnenix.sdk.foundations.BrowserActivity;
import com.pelnenix.sdk.foundations.PelnenixActivity;
import com.pelnenix.sdk.foundations.PelnenixActivity_MembersInjector;
import com.pelnenix.sdk.foundations.PelnenixFragment;
import com.pelnenix.sdk.foundations.PelnenixFragment_MembersInjector;
import com.pelnenix.sdk.inject.SDKModule;
import com.pelnenix.sdk.inject.SDKModule_ProvideApplicationFactory;
import com.pelnenix.sdk.inject.SDKModule_ProvidePelnenixApplicationFactory;
import com.pelnenix.sdk.inject.SDKModule_ProvidePelnenixConfigurationFoundationFactory;
import com.pelnenix.sdk.inject.SDKModule_ProvidePelnenixFoundationConfigurationFactory;
import com.pelnenix.sdk.inject.SDKModule_ProvideContextFactory;
import com.pelnenix.sdk.inject.SDKModule_ProvideDefaultAppStorageFactory;
import com.pelnenix.sdk.inject.SDKModule_ProvideEventBusFactory;
import com.pelnenix.sdk.inject.SDKModule_ProvideFoundationFactory;
import com.pelnenix.sdk.inject.SDKModule_ProvideGsonFactory;
import com.pelnenix.sdk.legacy.auth.LegacyAuthApi;
import com.pelnenix.sdk.legacy.auth.LegacyAuthApi_Factory;
import com.pelnenix.sdk.legacy.auth.LegacyUserService;
import com.pelnenix.sdk.legacy.auth.LegacyUserService_Factory;
import com.pelnenix.sdk.legacy.network.chegglegacyapiclient.PelnenixLegacyAPIClient;
import com.pelnenix.sdk.legacy.network.chegglegacyapiclient.PelnenixLegacyAPIClient_Factory;
import com.pelnenix.sdk.log.ExplicitLogger;
import com.pelnenix.sdk.log.ExplicitLogger_Factory;
import com.pelnenix.sdk.log.logentries.logger.AndroidLogger;
import com.pelnenix.sdk.network.apiclient.BackgroundThreadExecutor;
import com.pelnenix.sdk.network.apiclient.BackgroundThreadExecutor_Factory;
import com.pelnenix.sdk.network.apiclient.MainThreadExecutor;
import com.pelnenix.sdk.network.apiclient.MainThreadExecutor_Factory;
import com.pelnenix.sdk.network.apiclient.NetworkLayer;
import com.pelnenix.sdk.network.apiclient.NetworkLayer_Factory;
import com.pelnenix.sdk.network.cheggapiclient.PelnenixAPIClient;
import com.pelnenix.sdk.network.cheggapiclient.PelnenixAPIClient_Factory;
import com.pelnenix.sdk.network.cheggapiclient.RequestResolver;
import com.pelnenix.sdk.network.cheggapiclient.RequestResolverManager;
import com.pelnenix.sdk.network.cheggapiclient.RequestResolverManager_Factory;
import com.pelnenix.sdk.persistence.PersistentStorage;
import com.pelnenix.sdk.promo.KillSwitchActivity;
import com.pelnenix.sdk.pushnotifications.PushNotificationsAnalytics;
import com.pelnenix.sdk.pushnotifications.PushNotificationsAnalytics_Factory;
import com.pelnenix.sdk.pushnotifications.PushNotificationsModule;
import com.pelnenix.sdk.pushnotifications.PushNotificationsModule_ProvideServerConfigurationsFactory;
import com.pelnenix.sdk.pushnotifications.ReceiverService;
import com.pelnenix.sdk.pushnotifications.ReceiverService_MembersInjector;
import com.pelnenix.sdk.pushnotifications.configuration.Configuration;
import com.pelnenix.sdk.pushnotifications.configuration.Configuration_Factory;
import com.pelnenix.sdk.pushnotifications.configuration.PerServerConfiguration;
import com.pelnenix.sdk.pushnotifications.notifications.NotificationTapHandler;
import com.pelnenix.sdk.pushnotifications.notifications.NotificationTapHandler_MembersInjector;
import com.pelnenix.sdk.pushnotifications.registration.RegistrarService;
import com.pelnenix.sdk.pushnotifications.registration.RegistrarService_MembersInjector;
import com.pelnenix.sdk.pushnotifications.registration.execution.RegisterWithGoogle;
import com.pelnenix.sdk.pushnotifications.registration.execution.RegisterWithGoogle_Factory;
import com.pelnenix.sdk.pushnotifications.registration.execution.RegisterWithServers;
import com.pelnenix.sdk.pushnotifications.registration.execution.RegisterWithServers_Factory;
import com.pelnenix.sdk.pushnotifications.registration.execution.UnregisterFromGoogle;
import com.pelnenix.sdk.pushnotifications.registration.execution.UnregisterFromGoogle_Factory;
import com.pelnenix.sdk.pushnotifications.registration.execution.UnregisterWithServers;
import com.pelnenix.sdk.pushnotifications.registration.execution.UnregisterWithServers_Factory;
import com.pelnenix.sdk.pushnotifications.registration.state.State;
import com.pelnenix.sdk.pushnotifications.registration.state.State_Factory;
import com.pelnenix.sdk.pushnotifications.registration.state.store.Store;
import com.pelnenix.sdk.pushnotifications.registration.state.store.Store_Factory;
import com.pelnenix.sdk.rateappdialog.RateAppDialogModule;
import com.pelnenix.sdk.repository.AsyncFutureHelper;
import com.pelnenix.sdk.repository.AsyncFutureHelper_Factory;
import com.pelnenix.sdk.repository.FutureRepository;
import com.pelnenix.sdk.repository.FutureRepository_Factory;
import com.pelnenix.sdk.tos.TOSActivity;
import com.pelnenix.sdk.tos.TOSApi;
import com.pelnenix.sdk.tos.TOSApi_Factory;
import com.pelnenix.sdk.tos.TOSFragment;
import com.pelnenix.sdk.tos.TOSFragment_MembersInjector;
import com.pelnenix.sdk.tos.TOSPresenter_Factory;
import com.pelnenix.sdk.tos.TOSService;
import com.pelnenix.sdk.tos.TOSService_Factory;
import com.pelnenix.sdk.utils.PelnenixCookieManager;
import com.pelnenix.sdk.utils.PelnenixCookieManager_Factory;
import com.pelnenix.sdk.utils.GcmUtilsProvider;
import com.pelnenix.sdk.utils.GcmUtilsProvider_Factory;
import com.pelnenix.sdk.utils.GooglePlayServicesUtils;
import com.pelnenix.sdk.utils.GooglePlayServicesUtils_Factory;
import com.pelnenix.sdk.utils.TimeUtils_Factory;
import com.pelnenix.sdk.utils.execution.ExponentialBackOffExecutor_Factory;
import com.pelnenix.sdk.utils.image.EditImageActivity;
import com.google.gson.Gson;

import dagger.MembersInjector;
import dagger.internal.MembersInjectors;
import dagger.internal.ScopedProvider;

import de.greenrobot.event.EventBus;

import java.util.List;
import java.util.Map;

import javax.inject.Provider;

/**
 * One instance exists per build() call. Two injectors built from the same Builder share its module
 * objects, but each owns its own scoped instances. So the PelnenixAccountManager or EventBus of
 * one is never the one used by the other.
 */
public final class DaggerAppInjector implements AppInjector {
  /**
   * Every provider and injector field below is assigned once, by initialize() or initialize1(),
   * and none is reassigned after the constructor returns. Until then they are null, so no getter
   * or inject method can be used from inside the constructor.
   */
  private Provider<Context> provideContextProvider;
  private Provider<PelnenixApplication> providePelnenixApplicationProvider;
  /**
   * Scoped, so every consumer built here uses one EventBus: FutureRepository, FacebookService, the
   * account manager, SigninService, OAuthResolver, LegacyUserService, LegacyAuthApi, the
   * PelnenixActivity and PelnenixFragment fields, and getEventBus().
   */
  private Provider<EventBus> provideEventBusProvider;
  private Provider<FutureRepository> futureRepositoryProvider;
  private Provider<AsyncFutureHelper> asyncFutureHelperProvider;
  private Provider<PelnenixConfiguration<Foundation>> providePelnenixConfigurationFoundationProvider;
  private Provider<PelnenixFoundationConfiguration> providePelnenixFoundationConfigurationProvider;
  private Provider<Application> provideApplicationProvider;
  private Provider<ApplicationLifeCycle> applicationLifeCycleProvider;
  private Provider<PersistentStorage> provideAccountLocalStorageProvider;
  private Provider<Foundation> provideFoundationProvider;
  private Provider<PersistentStorage> provideDefaultAppStorageProvider;
  private Provider<PelnenixCookieManager> pelnenixCookieManagerProvider;
  private Provider<FacebookService> facebookServiceProvider;
  /**
   * Unscoped. Each get() asks AuthModule for the AccountManager again, so every new
   * AndroidAccountManagerHelper and the one OAuthResolver each make their own request.
   */
  private Provider<AccountManager> provideAccountManagerProvider;
  private Provider<Gson> provideGsonProvider;
  /**
   * Unscoped. getAndroidAccountManagerHelper() returns a new helper on every call, and the account
   * manager, the authenticator impl and the authenticator each receive their own helper object.
   */
  private Provider<AndroidAccountManagerHelper> androidAccountManagerHelperProvider;
  private Provider<TaskStackBuilder> provideTaskStackBuilderProvider;
  private Provider<AuthenticationFailurePresenter> authenticationFailurePresenterProvider;
  /**
   * Holds the providers for the com.pelnenix.sdk.auth package that initialize() fills in. It is
   * created as a field initializer, so it already exists when the constructor runs initialize()
   * and that method writes to its fields.
   */
  private final DaggerAppInjector_PackageProxy com_pelnenix_sdk_auth_Proxy = new DaggerAppInjector_PackageProxy();
  /**
   * Scoped over the single account manager. PelnenixActivity injection, sign-in analytics and
   * LegacyAuthApi all read the user service through this field.
   */
  private Provider<UserService> provideUserServiceProvider;
  /**
   * Root of the activity injector chain. AuthenticateActivity and FlashcardsActivity build on it.
   * KillSwitch, TOS, Browser and EditImage activities delegate straight to it, and the flashcards
   * screens reach it through flashcardsActivityMembersInjector.
   */
  private MembersInjector<PelnenixActivity> pelnenixActivityMembersInjector;
  private Provider<MainThreadExecutor> mainThreadExecutorProvider;
  private Provider<NetworkLayer> networkLayerProvider;
  /**
   * Scoped, and the same manager is passed to both PelnenixAPIClient and PelnenixLegacyAPIClient.
   */
  private Provider<RequestResolverManager> requestResolverManagerProvider;
  private Provider<AccessTokenProvider> provideOAuthAccessTokenProvider;
  /**
   * One scoped client shared by AuthApi, UserServiceApi, TOSApi, ConfigurationApi and
   * LegacyAuthApi.
   */
  private Provider<PelnenixAPIClient> pelnenixAPIClientProvider;
  private Provider<AdobeAnalyticsHelper> adobeAnalyticsHelperProvider;
  /**
   * One AnalyticsService for the whole graph. Sign-in, push, drawer, main, home, deck-details,
   * edit-deck and study analytics all wrap this object, as does FlashcardsApp, even where the
   * wrapper itself is unscoped.
   */
  private Provider<AnalyticsService> analyticsServiceProvider;
  private Provider<SigninAnalytics> signinAnalyticsProvider;
  private Provider<BackgroundThreadExecutor> backgroundThreadExecutorProvider;
  private Provider<SigninService> signinServiceProvider;
  private MembersInjector<AuthenticateActivity> authenticateActivityMembersInjector;
  /**
   * Root of the fragment chain. The TOSFragment, HomeFragment and AboutFragment injectors each run
   * it before setting their own fields.
   */
  private MembersInjector<PelnenixFragment> pelnenixFragmentMembersInjector;
  private Provider<TOSApi> tOSApiProvider;
  /**
   * Same idea as the auth proxy, for com.pelnenix.sdk.tos. It is a different class that happens to
   * share the same simple name, which is why it is written with its full package.
   */
  private final com.pelnenix.sdk.tos.DaggerAppInjector_PackageProxy com_pelnenix_sdk_tos_Proxy = new com.pelnenix.sdk.tos.DaggerAppInjector_PackageProxy();
  private Provider<TOSService> tOSServiceProvider;
  private MembersInjector<TOSFragment> tOSFragmentMembersInjector;
  private Provider<ConfigurationApi> configurationApiProvider;
  private Provider<OAuthResolver> oAuthResolverProvider;
  private MembersInjector<KillSwitchActivity> killSwitchActivityMembersInjector;
  private MembersInjector<TOSActivity> tOSActivityMembersInjector;
  private MembersInjector<BrowserActivity> browserActivityMembersInjector;
  private Provider<GooglePlayServicesUtils> googlePlayServicesUtilsProvider;
  private Provider<GcmUtilsProvider> gcmUtilsProvider;
  private Provider<ExplicitLogger> explicitLoggerProvider;
  /**
   * Scoped push Configuration. ReceiverService, State, the registrar and the tap handler all read
   * this one object.
   */
  private Provider<Configuration> configurationProvider;
  private Provider<PushNotificationsAnalytics> pushNotificationsAnalyticsProvider;
  private MembersInjector<ReceiverService> receiverServiceMembersInjector;
  private Provider<Store> storeProvider;
  private Provider<State> stateProvider;
  private Provider<UnregisterFromGoogle> unregisterFromGoogleProvider;
  private Provider<RegisterWithGoogle> registerWithGoogleProvider;
  private Provider<RegisterWithServers> registerWithServersProvider;
  private Provider<UnregisterWithServers> unregisterWithServersProvider;
  private MembersInjector<RegistrarService> registrarServiceMembersInjector;
  private MembersInjector<NotificationTapHandler> notificationTapHandlerMembersInjector;
  private MembersInjector<EditImageActivity> editImageActivityMembersInjector;
  /**
   * Scoped, and read only by getPushServersConfiguration(). The two lists below are likewise read
   * only by their own getters.
   */
  private Provider<Map<String, PerServerConfiguration>> provideServerConfigurationsProvider;
  private Provider<List<RequestResolver>> provideRequestResolversProvider;
  private Provider<List<SignInPlugin>> provideSignInPluginsProvider;
  private Provider<LegacyUserService> legacyUserServiceProvider;
  private Provider<AccessTokenProvider> provideLegacyAccessTokenProvider;
  /**
   * Legacy client fed by the legacy token provider. Its only consumer here is LegacyAuthApi.
   */
  private Provider<PelnenixLegacyAPIClient> pelnenixLegacyAPIClientProvider;
  private Provider<LegacyAuthApi> legacyAuthApiProvider;
  private Provider<PelnenixAccountAuthenticator> pelnenixAccountAuthenticatorProvider;
  /**
   * Scoped with no inputs. One DAO is shared by the getter, the preloaded decks manager,
   * FlashcardsMainActivity, SingleDeckActivity and its subclasses, HomeFragment and DeckManager.
   */
  private Provider<FlashcardsDAO> flashcardsDAOProvider;
  private MembersInjector<PreloadedDecksManager> preloadedDecksManagerMembersInjector;
  /**
   * Scoped. Its factory builds the manager and then runs preloadedDecksManagerMembersInjector on
   * it, so the instance handed to FlashcardsApp and FlashcardsMainActivity already has its context
   * and DAO set.
   */
  private Provider<PreloadedDecksManager> preloadedDecksManagerProvider;
  private MembersInjector<FlashcardsApp> flashcardsAppMembersInjector;
  private MembersInjector<FlashcardsActivity> flashcardsActivityMembersInjector;
  private Provider<DrawerAnalytics> drawerAnalyticsProvider;
  private Provider<MainAnalytics> mainAnalyticsProvider;
  private MembersInjector<FlashcardsMainActivity> flashcardsMainActivityMembersInjector;
  private MembersInjector<SingleDeckActivity> singleDeckActivityMembersInjector;
  private MembersInjector<EditCardsActivity> editCardsActivityMembersInjector;
  private Provider<HomeAnalytics> homeAnalyticsProvider;
  private MembersInjector<HomeFragment> homeFragmentMembersInjector;
  /**
   * Comes from AppModule, which build() fills with new AppModule() when none was given.
   * AboutFragment is its only consumer.
   */
  private Provider<PelnenixConfiguration<ConfigData>> provideConfigDataPelnenixConfigurationProvider;
  private MembersInjector<AboutFragment> aboutFragmentMembersInjector;
  private Provider<DeckDetailsAnalytics> deckDetailsAnalyticsProvider;
  private MembersInjector<DeckDetailsActivity> deckDetailsActivityMembersInjector;
  private Provider<EditDeckAnalytics> editDeckAnalyticsProvider;
  private MembersInjector<EditDeckActivity> editDeckActivityMembersInjector;
  private MembersInjector<DeckManager> deckManagerMembersInjector;
  private Provider<StudyAnalytics> studyAnalyticsProvider;
  private MembersInjector<StudyActivity> studyActivityMembersInjector;
  private MembersInjector<TTSLanguageChooserActivity> tTSLanguageChooserActivityMembersInjector;

  /**
   * initialize() must run before initialize1(). The second method reads providers the first one
   * stores, such as flashcardsDAOProvider, analyticsServiceProvider and
   * pelnenixActivityMembersInjector. Swapping the calls would hand nulls to the factories.
   */
  private DaggerAppInjector(Builder builder) {  
    // This is an assert, so it runs only when assertions are enabled. build() is the only caller
    // and always passes itself.
    assert builder != null;
    initialize(builder);
    initialize1(builder);
  }
  
  /**
   * Each call returns a new, empty Builder. The Builder constructor is private, so this is the
   * only way to get one.
   */
  public static Builder builder() {  
    return new Builder();
  }

  /**
   * Factories here store the providers they are handed and build nothing; objects are created only
   * on a provider's first get(). Order matters because an argument field must already be assigned
   * on an earlier line, or the factory receives null. For example, moving networkLayerProvider
   * below pelnenixAPIClientProvider would give the client factory a null network layer provider.
   * That failure would show only when the client is first requested.
   */
  private void initialize(final Builder builder) {  
    // Context, PelnenixApplication and EventBus are each created once here and shared by every
    // consumer below.
    this.provideContextProvider = ScopedProvider.create(SDKModule_ProvideContextFactory.create(builder.sDKModule));
    this.providePelnenixApplicationProvider = ScopedProvider.create(SDKModule_ProvidePelnenixApplicationFactory.create(builder.sDKModule));
    this.provideEventBusProvider = ScopedProvider.create(SDKModule_ProvideEventBusFactory.create(builder.sDKModule));
    // Scoped over the shared EventBus. AsyncFutureHelper on the next line is unscoped, so each
    // activity or fragment injection gets its own helper, but every helper uses this one
    // repository.
    this.futureRepositoryProvider = ScopedProvider.create(FutureRepository_Factory.create(provideEventBusProvider));
    this.asyncFutureHelperProvider = AsyncFutureHelper_Factory.create(futureRepositoryProvider);
    this.providePelnenixConfigurationFoundationProvider = ScopedProvider.create(SDKModule_ProvidePelnenixConfigurationFoundationFactory.create(builder.sDKModule));
    // Built once from the context and the PelnenixConfiguration<Foundation>. The cookie manager,
    // FacebookService, network layer, both API clients, push Configuration and many more read this
    // object, and getPelnenixFoundationConfiguration() returns it.
    this.providePelnenixFoundationConfigurationProvider = ScopedProvider.create(SDKModule_ProvidePelnenixFoundationConfigurationFactory.create(builder.sDKModule, provideContextProvider, providePelnenixConfigurationFoundationProvider));
    this.provideApplicationProvider = ScopedProvider.create(SDKModule_ProvideApplicationFactory.create(builder.sDKModule));
    // Scoped lifecycle over the Application. PelnenixActivity injection, the authentication
    // failure presenter and FlashcardsApp share it.
    this.applicationLifeCycleProvider = ScopedProvider.create(ApplicationLifeCycle_Factory.create(provideApplicationProvider));
    // Unscoped. Every get() calls the module again and may return a different PersistentStorage.
    // PelnenixAccountManager takes one when it is first built.
    this.provideAccountLocalStorageProvider = AuthModule_ProvideAccountLocalStorageFactory.create(builder.authModule, provideContextProvider);
    this.provideFoundationProvider = ScopedProvider.create(SDKModule_ProvideFoundationFactory.create(builder.sDKModule, providePelnenixConfigurationFoundationProvider));
    // Default app storage is built once from the context and the scoped Foundation. The account
    // manager, LegacyUserService and FlashcardsApp share this one storage, unlike the unscoped
    // account-local storage above.
    this.provideDefaultAppStorageProvider = ScopedProvider.create(SDKModule_ProvideDefaultAppStorageFactory.create(builder.sDKModule, provideContextProvider, provideFoundationProvider));
    // One cookie manager, shared by the account manager, LegacyUserService and
    // getPelnenixCookieManager().
    this.pelnenixCookieManagerProvider = ScopedProvider.create(PelnenixCookieManager_Factory.create(provideContextProvider, providePelnenixFoundationConfigurationProvider));
    this.facebookServiceProvider = ScopedProvider.create(FacebookService_Factory.create(provideContextProvider, providePelnenixFoundationConfigurationProvider, provideEventBusProvider));
    this.provideAccountManagerProvider = AuthModule_ProvideAccountManagerFactory.create(builder.authModule, provideContextProvider);
    // Unscoped, so each get() calls the module again. Its only consumer is
    // AndroidAccountManagerHelper, so every new helper asks for a Gson.
    this.provideGsonProvider = SDKModule_ProvideGsonFactory.create(builder.sDKModule);
    this.androidAccountManagerHelperProvider = AndroidAccountManagerHelper_Factory.create(provideAccountManagerProvider, provideGsonProvider);
    this.provideTaskStackBuilderProvider = AuthModule_ProvideTaskStackBuilderProviderFactory.create(builder.authModule);
    this.authenticationFailurePresenterProvider = AuthenticationFailurePresenter_Factory.create(provideContextProvider, applicationLifeCycleProvider, provideTaskStackBuilderProvider);
    // This single PelnenixAccountManager is shared by the user service, the OAuth token provider,
    // sign-in, OAuthResolver, the account authenticator and AuthenticateActivity. Its providers
    // must be assigned above this line.
    this.com_pelnenix_sdk_auth_Proxy.pelnenixAccountManagerProvider = ScopedProvider.create(PelnenixAccountManager_Factory.create(providePelnenixFoundationConfigurationProvider, provideAccountLocalStorageProvider, provideDefaultAppStorageProvider, pelnenixCookieManagerProvider, provideEventBusProvider, facebookServiceProvider, androidAccountManagerHelperProvider, authenticationFailurePresenterProvider));
    // Reads the proxy's account manager field, so the assignment above must stay before this line,
    // or the factory would be given null.
    this.provideUserServiceProvider = ScopedProvider.create(AuthModule_ProvideUserServiceFactory.create(builder.authModule, com_pelnenix_sdk_auth_Proxy.pelnenixAccountManagerProvider));
    // MembersInjectors.noOp() stands for a supertype with nothing to inject. Every activity
    // injector below that builds on this one sets these PelnenixActivity fields first.
    this.pelnenixActivityMembersInjector = PelnenixActivity_MembersInjector.create(MembersInjectors.noOp(), asyncFutureHelperProvider, providePelnenixFoundationConfigurationProvider, applicationLifeCycleProvider, provideEventBusProvider, provideUserServiceProvider);
    this.mainThreadExecutorProvider = ScopedProvider.create(MainThreadExecutor_Factory.create());
    // Scoped. Both API clients and ConfigurationApi use this one network layer, and
    // getNetworkLayer() returns it.
    this.networkLayerProvider = ScopedProvider.create(NetworkLayer_Factory.create(provideContextProvider, mainThreadExecutorProvider, providePelnenixFoundationConfigurationProvider));
    this.requestResolverManagerProvider = ScopedProvider.create(RequestResolverManager_Factory.create());
    // The OAuth token provider feeds PelnenixAPIClient. A second AccessTokenProvider of the same
    // type, the legacy one, feeds only PelnenixLegacyAPIClient. The field names are what keep the two
    // apart.
    this.provideOAuthAccessTokenProvider = ScopedProvider.create(AuthModule_ProvideOAuthAccessTokenProviderFactory.create(builder.authModule, com_pelnenix_sdk_auth_Proxy.pelnenixAccountManagerProvider));
    // Built from the network layer, resolver manager, main-thread executor, foundation
    // configuration and the OAuth token provider. All five must be assigned above.
    this.pelnenixAPIClientProvider = ScopedProvider.create(PelnenixAPIClient_Factory.create(networkLayerProvider, requestResolverManagerProvider, mainThreadExecutorProvider, providePelnenixFoundationConfigurationProvider, provideOAuthAccessTokenProvider));
    // AuthApi depends on pelnenixAPIClientProvider, so it cannot move above the client. Sign-in,
    // OAuthResolver and the authenticator impl all depend on AuthApi.
    this.com_pelnenix_sdk_auth_Proxy.authApiProvider = ScopedProvider.create(AuthApi_Factory.create(pelnenixAPIClientProvider));
    this.adobeAnalyticsHelperProvider = ScopedProvider.create(AdobeAnalyticsHelper_Factory.create());
    // Built from the context, foundation configuration, application and the scoped analytics
    // helper on the line above.
    this.analyticsServiceProvider = ScopedProvider.create(AnalyticsService_Factory.create(provideContextProvider, providePelnenixFoundationConfigurationProvider, provideApplicationProvider, adobeAnalyticsHelperProvider));
    // Depends on provideUserServiceProvider, which in turn resolves through the account manager.
    // That makes sign-in analytics share the one PelnenixAccountManager.
    this.signinAnalyticsProvider = ScopedProvider.create(SigninAnalytics_Factory.create(MembersInjectors.noOp(), analyticsServiceProvider, provideUserServiceProvider));
    // Scoped. In this graph only SigninService receives it.
    this.backgroundThreadExecutorProvider = ScopedProvider.create(BackgroundThreadExecutor_Factory.create());
    this.com_pelnenix_sdk_auth_Proxy.userServiceApiProvider = ScopedProvider.create(UserServiceApi_Factory.create(pelnenixAPIClientProvider));
    // PrioritySignInPluginExecutor_Factory is created inline and kept in no field, so no other
    // consumer shares it. TOSService and AuthenticateActivity both use this one SigninService.
    this.signinServiceProvider = ScopedProvider.create(SigninService_Factory.create(com_pelnenix_sdk_auth_Proxy.authApiProvider, com_pelnenix_sdk_auth_Proxy.pelnenixAccountManagerProvider, facebookServiceProvider, signinAnalyticsProvider, PrioritySignInPluginExecutor_Factory.create(), provideEventBusProvider, backgroundThreadExecutorProvider, mainThreadExecutorProvider, com_pelnenix_sdk_auth_Proxy.userServiceApiProvider));
    // Chains pelnenixActivityMembersInjector, so AuthenticateActivity gets the PelnenixActivity fields
    // plus its sign-in ones.
    this.authenticateActivityMembersInjector = AuthenticateActivity_MembersInjector.create(pelnenixActivityMembersInjector, signinServiceProvider, signinAnalyticsProvider, com_pelnenix_sdk_auth_Proxy.pelnenixAccountManagerProvider);
    // The noOp parent means PelnenixFragment has no injected supertype. Only AsyncFutureHelper and
    // EventBus are set at this level.
    this.pelnenixFragmentMembersInjector = PelnenixFragment_MembersInjector.create(MembersInjectors.noOp(), asyncFutureHelperProvider, provideEventBusProvider);
    this.tOSApiProvider = ScopedProvider.create(TOSApi_Factory.create(pelnenixAPIClientProvider, mainThreadExecutorProvider));
    // Stored in the tos proxy and scoped, built from the context alone. TOSService on the next
    // line reads it, so this assignment must come first.
    this.com_pelnenix_sdk_tos_Proxy.tOSPresenterProvider = ScopedProvider.create(TOSPresenter_Factory.create(provideContextProvider));
    // One TOSService built from TOSApi, the presenter and SigninService. TOSFragment injection and
    // getTOSService() share it.
    this.tOSServiceProvider = ScopedProvider.create(TOSService_Factory.create(tOSApiProvider, com_pelnenix_sdk_tos_Proxy.tOSPresenterProvider, signinServiceProvider));
    this.tOSFragmentMembersInjector = TOSFragment_MembersInjector.create(pelnenixFragmentMembersInjector, tOSServiceProvider);
    // Scoped over the API client and network layer, and returned by getConfigurationApi().
    this.configurationApiProvider = ScopedProvider.create(ConfigurationApi_Factory.create(pelnenixAPIClientProvider, networkLayerProvider));
    // One authenticator impl built from AuthApi, Foundation, sign-in analytics and the helper.
    // OAuthResolver and PelnenixAccountAuthenticator both read it through the proxy, so it must be
    // assigned before both.
    this.com_pelnenix_sdk_auth_Proxy.pelnenixAccountAuthenticatorImplProvider = ScopedProvider.create(PelnenixAccountAuthenticatorImpl_Factory.create(com_pelnenix_sdk_auth_Proxy.authApiProvider, provideFoundationProvider, signinAnalyticsProvider, androidAccountManagerHelperProvider));
    this.oAuthResolverProvider = ScopedProvider.create(OAuthResolver_Factory.create(provideContextProvider, com_pelnenix_sdk_auth_Proxy.authApiProvider, com_pelnenix_sdk_auth_Proxy.pelnenixAccountManagerProvider, provideAccountManagerProvider, providePelnenixFoundationConfigurationProvider, provideEventBusProvider, com_pelnenix_sdk_auth_Proxy.pelnenixAccountAuthenticatorImplProvider));
    // These activities only receive the PelnenixActivity fields. Adding an injected field to one of
    // them needs its own injector instead of delegation.
    this.killSwitchActivityMembersInjector = MembersInjectors.delegatingTo(this.pelnenixActivityMembersInjector);
    this.tOSActivityMembersInjector = MembersInjectors.delegatingTo(this.pelnenixActivityMembersInjector);
    this.browserActivityMembersInjector = MembersInjectors.delegatingTo(this.pelnenixActivityMembersInjector);
    // Unscoped. ReceiverService and the two Google registration steps each get fresh
    // GooglePlayServicesUtils and GcmUtilsProvider objects built on the shared context.
    this.googlePlayServicesUtilsProvider = GooglePlayServicesUtils_Factory.create(provideContextProvider);
    this.gcmUtilsProvider = GcmUtilsProvider_Factory.create(googlePlayServicesUtilsProvider, provideContextProvider);
    // Scoped logger. The TimeUtils factory is created inline for it alone. ReceiverService, the
    // registrar and all four registration steps share this logger.
    this.explicitLoggerProvider = ScopedProvider.create(ExplicitLogger_Factory.create(provideContextProvider, TimeUtils_Factory.create()));
    this.configurationProvider = ScopedProvider.create(Configuration_Factory.create(providePelnenixFoundationConfigurationProvider));
    // Scoped. ReceiverService and NotificationTapHandler get the same push analytics object, which
    // wraps the shared AnalyticsService.
    this.pushNotificationsAnalyticsProvider = ScopedProvider.create(PushNotificationsAnalytics_Factory.create(MembersInjectors.noOp(), analyticsServiceProvider));
    this.receiverServiceMembersInjector = ReceiverService_MembersInjector.create(MembersInjectors.noOp(), gcmUtilsProvider, explicitLoggerProvider, configurationProvider, pushNotificationsAnalyticsProvider);
    this.storeProvider = Store_Factory.create(providePelnenixFoundationConfigurationProvider, provideContextProvider);
    // Unscoped, like storeProvider. Each get() builds a new State over a newly built Store, so the
    // registrar and each registration step receive separate State instances.
    this.stateProvider = State_Factory.create(configurationProvider, storeProvider, providePelnenixFoundationConfigurationProvider);
    this.unregisterFromGoogleProvider = UnregisterFromGoogle_Factory.create(MembersInjectors.noOp(), gcmUtilsProvider, explicitLoggerProvider, stateProvider);
    this.registerWithGoogleProvider = RegisterWithGoogle_Factory.create(MembersInjectors.noOp(), gcmUtilsProvider, explicitLoggerProvider, configurationProvider, stateProvider, providePelnenixFoundationConfigurationProvider);
    this.registerWithServersProvider = RegisterWithServers_Factory.create(MembersInjectors.noOp(), explicitLoggerProvider, configurationProvider, stateProvider);
    this.unregisterWithServersProvider = UnregisterWithServers_Factory.create(MembersInjectors.noOp(), explicitLoggerProvider, configurationProvider, stateProvider);
    // Has no supertype injector. It receives the four unscoped step providers, a new
    // ExponentialBackOffExecutor factory created inline, the logger, Configuration and State.
    this.registrarServiceMembersInjector = RegistrarService_MembersInjector.create(MembersInjectors.noOp(), configurationProvider, explicitLoggerProvider, unregisterFromGoogleProvider, registerWithGoogleProvider, registerWithServersProvider, unregisterWithServersProvider, ExponentialBackOffExecutor_Factory.create(), stateProvider);
    this.notificationTapHandlerMembersInjector = NotificationTapHandler_MembersInjector.create(MembersInjectors.noOp(), configurationProvider, pushNotificationsAnalyticsProvider);
    // delegatingTo takes the field's current value, so pelnenixActivityMembersInjector must be
    // assigned above this line. Left null, EditImageActivity injection would fail when first used.
    this.editImageActivityMembersInjector = MembersInjectors.delegatingTo(this.pelnenixActivityMembersInjector);
    this.provideServerConfigurationsProvider = ScopedProvider.create(PushNotificationsModule_ProvideServerConfigurationsFactory.create(builder.pushNotificationsModule));
    // Module-provided collections are scoped, so getRequestResolvers() and getSignInPlugins()
    // return the same list object on every call.
    this.provideRequestResolversProvider = ScopedProvider.create(AuthModule_ProvideRequestResolversFactory.create(builder.authModule));
    this.provideSignInPluginsProvider = ScopedProvider.create(AuthModule_ProvideSignInPluginsFactory.create(builder.authModule));
    // One LegacyUserService built from default storage, EventBus, cookie manager and foundation
    // configuration. It feeds the legacy token provider and LegacyAuthApi.
    this.legacyUserServiceProvider = ScopedProvider.create(LegacyUserService_Factory.create(provideDefaultAppStorageProvider, provideEventBusProvider, pelnenixCookieManagerProvider, providePelnenixFoundationConfigurationProvider));
    this.provideLegacyAccessTokenProvider = ScopedProvider.create(AuthModule_ProvideLegacyAccessTokenProviderFactory.create(builder.authModule, legacyUserServiceProvider));
    this.pelnenixLegacyAPIClientProvider = ScopedProvider.create(PelnenixLegacyAPIClient_Factory.create(MembersInjectors.noOp(), networkLayerProvider, requestResolverManagerProvider, mainThreadExecutorProvider, providePelnenixFoundationConfigurationProvider, provideLegacyAccessTokenProvider));
    // Draws on both user services and both API clients, so it reaches the OAuth and the legacy
    // sides. PelnenixAccountAuthenticator is its consumer here.
    this.legacyAuthApiProvider = ScopedProvider.create(LegacyAuthApi_Factory.create(provideUserServiceProvider, legacyUserServiceProvider, provideEventBusProvider, providePelnenixFoundationConfigurationProvider, facebookServiceProvider, pelnenixAPIClientProvider, pelnenixLegacyAPIClientProvider));
    this.pelnenixAccountAuthenticatorProvider = ScopedProvider.create(PelnenixAccountAuthenticator_Factory.create(MembersInjectors.noOp(), provideContextProvider, com_pelnenix_sdk_auth_Proxy.pelnenixAccountAuthenticatorImplProvider, com_pelnenix_sdk_auth_Proxy.pelnenixAccountManagerProvider, androidAccountManagerHelperProvider, legacyAuthApiProvider));
    this.flashcardsDAOProvider = ScopedProvider.create(FlashcardsDAO_Factory.create());
    // Has no supertype injector and sets only context and DAO. It serves
    // inject(PreloadedDecksManager) and the factory in initialize1(), so it must exist before that
    // factory is created.
    this.preloadedDecksManagerMembersInjector = PreloadedDecksManager_MembersInjector.create(provideContextProvider, flashcardsDAOProvider);
  }

  /**
   * Wires the flashcards screens and analytics onto the SDK graph. Ordering within this method
   * follows the same rule; for example, singleDeckActivityMembersInjector must come before the
   * edit-cards, edit-deck and study injectors built on it.
   */
  private void initialize1(final Builder builder) {  
    this.preloadedDecksManagerProvider = ScopedProvider.create(PreloadedDecksManager_Factory.create(preloadedDecksManagerMembersInjector));
    // noOp parent. FlashcardsApp receives the shared lifecycle, the preloaded decks manager,
    // AnalyticsService and default app storage.
    this.flashcardsAppMembersInjector = FlashcardsApp_MembersInjector.create(MembersInjectors.noOp(), applicationLifeCycleProvider, preloadedDecksManagerProvider, analyticsServiceProvider, provideDefaultAppStorageProvider);
    // FlashcardsActivity adds no fields of its own. It is the base for the flashcards activity
    // injectors below, so they all inherit the PelnenixActivity fields.
    this.flashcardsActivityMembersInjector = MembersInjectors.delegatingTo(this.pelnenixActivityMembersInjector);
    // Drawer and main analytics are unscoped, so each FlashcardsMainActivity injection gets new
    // wrappers around the one AnalyticsService.
    this.drawerAnalyticsProvider = DrawerAnalytics_Factory.create(MembersInjectors.noOp(), analyticsServiceProvider);
    this.mainAnalyticsProvider = MainAnalytics_Factory.create(MembersInjectors.noOp(), analyticsServiceProvider);
    // Injection runs the FlashcardsActivity chain first, which sets the PelnenixActivity fields.
    // It then sets the DAO, preloaded decks manager, drawer analytics and main analytics.
    this.flashcardsMainActivityMembersInjector = FlashcardsMainActivity_MembersInjector.create(flashcardsActivityMembersInjector, flashcardsDAOProvider, preloadedDecksManagerProvider, drawerAnalyticsProvider, mainAnalyticsProvider);
    this.singleDeckActivityMembersInjector = SingleDeckActivity_MembersInjector.create(flashcardsActivityMembersInjector, flashcardsDAOProvider);
    // EditCardsActivity gets exactly the SingleDeckActivity fields: the PelnenixActivity ones plus
    // the DAO.
    this.editCardsActivityMembersInjector = MembersInjectors.delegatingTo(this.singleDeckActivityMembersInjector);
    // Scoped, unlike the other screen analytics, so every HomeFragment receives the same
    // HomeAnalytics.
    this.homeAnalyticsProvider = ScopedProvider.create(HomeAnalytics_Factory.create(MembersInjectors.noOp(), analyticsServiceProvider));
    this.homeFragmentMembersInjector = HomeFragment_MembersInjector.create(pelnenixFragmentMembersInjector, flashcardsDAOProvider, homeAnalyticsProvider);
    this.provideConfigDataPelnenixConfigurationProvider = ScopedProvider.create(AppModule_ProvideConfigDataPelnenixConfigurationFactory.create(builder.appModule));
    // AboutFragment gets the fragment base fields plus the ConfigData configuration.
    this.aboutFragmentMembersInjector = AboutFragment_MembersInjector.create(pelnenixFragmentMembersInjector, provideConfigDataPelnenixConfigurationProvider);
    this.deckDetailsAnalyticsProvider = DeckDetailsAnalytics_Factory.create(MembersInjectors.noOp(), analyticsServiceProvider);
    // Builds on FlashcardsActivity, not SingleDeckActivity, so this chain gives
    // DeckDetailsActivity no DAO, only the base fields and a new DeckDetailsAnalytics.
    this.deckDetailsActivityMembersInjector = DeckDetailsActivity_MembersInjector.create(flashcardsActivityMembersInjector, deckDetailsAnalyticsProvider);
    this.editDeckAnalyticsProvider = EditDeckAnalytics_Factory.create(MembersInjectors.noOp(), analyticsServiceProvider);
    // EditDeckActivity gets the SingleDeckActivity fields, which are the base fields plus the DAO,
    // and then a new EditDeckAnalytics.
    this.editDeckActivityMembersInjector = EditDeckActivity_MembersInjector.create(singleDeckActivityMembersInjector, editDeckAnalyticsProvider);
    // No supertype injector. DeckManager receives only the shared DAO.
    this.deckManagerMembersInjector = DeckManager_MembersInjector.create(flashcardsDAOProvider);
    this.studyAnalyticsProvider = StudyAnalytics_Factory.create(MembersInjectors.noOp(), analyticsServiceProvider);
    // Traced for one StudyActivity: study injector, then single-deck, then the delegating
    // FlashcardsActivity injector, then PelnenixActivity, then noOp. Fields are then set on the
    // way back: the PelnenixActivity values from its five providers, next the DAO, last a new
    // StudyAnalytics.
    this.studyActivityMembersInjector = StudyActivity_MembersInjector.create(singleDeckActivityMembersInjector, studyAnalyticsProvider);
    // Delegates to the FlashcardsActivity injector, which itself delegates to PelnenixActivity. The
    // result is PelnenixActivity fields only.
    this.tTSLanguageChooserActivityMembersInjector = MembersInjectors.delegatingTo(this.flashcardsActivityMembersInjector);
  }

  /**
   * Scoped, so every call returns the same Context.
   */
  @Override
  public Context getApplicationContext() {
    return this.provideContextProvider.get();
  }
  
  /**
   * Reads providePelnenixApplicationProvider, which comes from a different module method than
   * provideApplicationProvider. Both are scoped, but each keeps its own object.
   */
  @Override
  public PelnenixApplication getApplication() {
    return this.providePelnenixApplicationProvider.get();
  }
  
  /**
   * Sets the PelnenixActivity fields first, then SigninService, sign-in analytics and the shared
   * account manager.
   */
  @Override
  public void inject(AuthenticateActivity arg0) {
    authenticateActivityMembersInjector.injectMembers(arg0);
  }
  
  @Override
  public void inject(TOSFragment arg0) {
    tOSFragmentMembersInjector.injectMembers(arg0);
  }
  
  /**
   * Returns the shared user service built on the single PelnenixAccountManager.
   */
  @Override
  public UserService getUserService() {
    return this.provideUserServiceProvider.get();
  }
  
  @Override
  public AnalyticsService getAnalyticsService() {
    return this.analyticsServiceProvider.get();
  }
  
  @Override
  public ConfigurationApi getConfigurationApi() {
    return this.configurationApiProvider.get();
  }
  
  @Override
  public PelnenixFoundationConfiguration getPelnenixFoundationConfiguration() {
    return this.providePelnenixFoundationConfigurationProvider.get();
  }
  
  /**
   * The first call builds the lazy chain it needs. It builds AuthApi, the API client, network
   * layer and account manager if still absent, then the resolver. Later calls return that same
   * resolver.
   */
  @Override
  public OAuthResolver getOAuthResolver() {
    return this.oAuthResolverProvider.get();
  }
  
  @Override
  public void inject(KillSwitchActivity arg0) {
    killSwitchActivityMembersInjector.injectMembers(arg0);
  }
  
  @Override
  public void inject(TOSActivity arg0) {
    tOSActivityMembersInjector.injectMembers(arg0);
  }
  
  @Override
  public void inject(BrowserActivity arg0) {
    browserActivityMembersInjector.injectMembers(arg0);
  }
  
  @Override
  public void inject(ReceiverService arg0) {
    receiverServiceMembersInjector.injectMembers(arg0);
  }
  
  @Override
  public void inject(RegistrarService arg0) {
    registrarServiceMembersInjector.injectMembers(arg0);
  }
  
  @Override
  public void inject(NotificationTapHandler arg0) {
    notificationTapHandlerMembersInjector.injectMembers(arg0);
  }
  
  @Override
  public EventBus getEventBus() {
    return this.provideEventBusProvider.get();
  }
  
  @Override
  public void inject(EditImageActivity arg0) {
    editImageActivityMembersInjector.injectMembers(arg0);
  }
  
  /**
   * Does nothing. Nothing is set on the passed authenticator, and it is not the scoped instance
   * that getPelnenixAccountAuthenticator() returns.
   */
  @Override
  public void inject(PelnenixAccountAuthenticator arg0) {
    MembersInjectors.<Object>noOp().injectMembers(arg0);
  }
  
  /**
   * Scoped, so every call returns the same map object.
   */
  @Override
  public Map<String, PerServerConfiguration> getPushServersConfiguration() {
    return this.provideServerConfigurationsProvider.get();
  }
  
  @Override
  public void inject(AndroidLogger arg0) {
    // Like inject(Deck), this sets nothing on the passed logger.
    MembersInjectors.<Object>noOp().injectMembers(arg0);
  }
  
  @Override
  public List<RequestResolver> getRequestResolvers() {
    return this.provideRequestResolversProvider.get();
  }
  
  @Override
  public List<SignInPlugin> getSignInPlugins() {
    return this.provideSignInPluginsProvider.get();
  }
  
  @Override
  public PelnenixAccountAuthenticator getPelnenixAccountAuthenticator() {
    return this.pelnenixAccountAuthenticatorProvider.get();
  }
  
  @Override
  public AndroidAccountManagerHelper getAndroidAccountManagerHelper() {
    // Unscoped, so each call builds a new helper, with an AccountManager and a Gson requested
    // afresh.
    return this.androidAccountManagerHelperProvider.get();
  }
  
  @Override
  public NetworkLayer getNetworkLayer() {
    return this.networkLayerProvider.get();
  }
  
  @Override
  public LegacyAuthApi getLegacyAuthApi() {
    return this.legacyAuthApiProvider.get();
  }
  
  @Override
  public TOSService getTOSService() {
    return this.tOSServiceProvider.get();
  }
  
  @Override
  public PelnenixCookieManager getPelnenixCookieManager() {
    return this.pelnenixCookieManagerProvider.get();
  }
  
  @Override
  public void inject(FlashcardsApp flashcardsApp) {
    flashcardsAppMembersInjector.injectMembers(flashcardsApp);
  }
  
  @Override
  public void inject(Deck deck) {
    // Deck receives nothing. The noOp injector leaves the object unchanged.
    MembersInjectors.<Object>noOp().injectMembers(deck);
  }
  
  @Override
  public void inject(PreloadedDecksManager preloadedDecksManager) {
    // Sets context and DAO on the passed manager. That manager is separate from the scoped one
    // that preloadedDecksManagerProvider builds for FlashcardsApp.
    preloadedDecksManagerMembersInjector.injectMembers(preloadedDecksManager);
  }
  
  @Override
  public void inject(FlashcardsMainActivity flashcardsMainActivity) {
    flashcardsMainActivityMembersInjector.injectMembers(flashcardsMainActivity);
  }
  
  @Override
  public void inject(EditCardsActivity editCardsActivity) {
    editCardsActivityMembersInjector.injectMembers(editCardsActivity);
  }
  
  @Override
  public FlashcardsDAO getFlashcardsDAO() {
    // Returns the same DAO the screens and DeckManager receive.
    return this.flashcardsDAOProvider.get();
  }
  
  @Override
  public void inject(HomeFragment homeFragment) {
    homeFragmentMembersInjector.injectMembers(homeFragment);
  }
  
  @Override
  public void inject(AboutFragment aboutFragment) {
    aboutFragmentMembersInjector.injectMembers(aboutFragment);
  }
  
  @Override
  public void inject(DeckDetailsActivity deckDetailsActivity) {
    deckDetailsActivityMembersInjector.injectMembers(deckDetailsActivity);
  }
  
  @Override
  public void inject(EditDeckActivity editDeckActivity) {
    editDeckActivityMembersInjector.injectMembers(editDeckActivity);
  }
  
  @Override
  public void inject(DeckManager deckManager) {
    deckManagerMembersInjector.injectMembers(deckManager);
  }
  
  @Override
  public void inject(StudyActivity studyActivity) {
    studyActivityMembersInjector.injectMembers(studyActivity);
  }
  
  @Override
  public void inject(TTSLanguageChooserActivity ttsLanguageChooserActivity) {
    tTSLanguageChooserActivityMembersInjector.injectMembers(ttsLanguageChooserActivity);
  }

  /**
   * Collects the five modules. AppModule is optional and the other four are required by build().
   */
  public static final class Builder {
    private AppModule appModule;
    private SDKModule sDKModule;
    private AuthModule authModule;
    private RateAppDialogModule rateAppDialogModule;
    private PushNotificationsModule pushNotificationsModule;
    
    private Builder() {  
    }
    
    /**
     * Checks run in order. AppModule is filled in first, then the first missing required module
     * throws. For example, a builder given only sDKModule and authModule fails with
     * "rateAppDialogModule must be set". The builder keeps its fields, so a second build() creates
     * an independent injector on the same modules, including the defaulted AppModule.
     */
    public AppInjector build() {  
      if (appModule == null) {
        this.appModule = new AppModule();
      }
      if (sDKModule == null) {
        throw new IllegalStateException("sDKModule must be set");
      }
      if (authModule == null) {
        throw new IllegalStateException("authModule must be set");
      }
      if (rateAppDialogModule == null) {
        throw new IllegalStateException("rateAppDialogModule must be set");
      }
      if (pushNotificationsModule == null) {
        throw new IllegalStateException("pushNotificationsModule must be set");
      }
      return new DaggerAppInjector(this);
    }
    
    /**
     * Each setter rejects null with a NullPointerException naming the module. A later call
     * replaces the earlier value, and returning this allows chained calls.
     */
    public Builder appModule(AppModule appModule) {  
      if (appModule == null) {
        throw new NullPointerException("appModule");
      }
      this.appModule = appModule;
      return this;
    }
    
    public Builder sDKModule(SDKModule sDKModule) {  
      if (sDKModule == null) {
        throw new NullPointerException("sDKModule");
      }
      this.sDKModule = sDKModule;
      return this;
    }
    
    public Builder authModule(AuthModule authModule) {  
      if (authModule == null) {
        throw new NullPointerException("authModule");
      }
      this.authModule = authModule;
      return this;
    }
    
    public Builder rateAppDialogModule(RateAppDialogModule rateAppDialogModule) {  
      if (rateAppDialogModule == null) {
        throw new NullPointerException("rateAppDialogModule");
      }
      this.rateAppDialogModule = rateAppDialogModule;
      return this;
    }
    
    public Builder pushNotificationsModule(PushNotificationsModule pushNotificationsModule) {  
      if (pushNotificationsModule == null) {
        throw new NullPointerException("pushNotificationsModule");
      }
      this.pushNotificationsModule = pushNotificationsModule;
      return this;
    }
  }
}
