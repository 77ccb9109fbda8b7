/*
 * Base Application that creates the SDK's injector at startup, exposes it statically, and builds
 * the modules from hooks that subclasses fill in. onCreate stores newSDKInjector's result in a
 * static field, then installs LeakCanary only for debug builds. The get*Module methods combine
 * abstract hooks (version, task stack, debug flag) with overridable providers that default to
 * empty lists and maps. The auth module's resolver provider adds the injector's OAuthResolver when
 * it is asked for the list, so the static injector must be set by then.
 */
package com.pelnenix.sdk.app;

import android.app.Application;
import android.support.annotation.NonNull;
import android.support.v4.app.TaskStackBuilder;

import com.pelnenix.sdk.auth.AuthModule;
import com.pelnenix.sdk.auth.OAuthResolver;
import com.pelnenix.sdk.auth.SignInPlugin;
import com.pelnenix.sdk.inject.SDKInjector;
import com.pelnenix.sdk.inject.SDKModule;
import com.pelnenix.sdk.network.cheggapiclient.RequestResolver;
import com.pelnenix.sdk.pushnotifications.PushNotificationsModule;
import com.pelnenix.sdk.pushnotifications.configuration.PerServerConfiguration;
import com.pelnenix.sdk.rateappdialog.DefaultTriggerEventsAnalyzerImpl;
import com.pelnenix.sdk.rateappdialog.RateAppDialogAnalyticsParametersProvider;
import com.pelnenix.sdk.rateappdialog.RateAppDialogModule;
import com.squareup.leakcanary.LeakCanary;
import com.squareup.leakcanary.RefWatcher;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.inject.Provider;

public abstract class PelnenixApplication extends Application {
	/**
	 * Static so that code without an Application instance can reach it through getSDKInjector.
	 * onCreate overwrites any injector set earlier through setSDKInjector.
	 */
	protected static SDKInjector sdkInjector;

	/**
	 * Stays null outside debug builds, which makes watch() do nothing.
	 */
	private static RefWatcher refWatcher;

	// Watches the object for leaks; only active in debug builds
	public static void watch(Object objectToWatch) {
		if (refWatcher != null) {
			refWatcher.watch(objectToWatch);
		}
	}

	@Override
	public void onCreate() {
		super.onCreate();
		sdkInjector = newSDKInjector();

		if (isDebugBuild()) {
			refWatcher = LeakCanary.install(this);
		}
	}

	/**
	 * Called from each onCreate, and the result replaces the static injector.
	 */
	public abstract SDKInjector newSDKInjector();

	public abstract boolean isDebugBuild();
	
	/**
	 * Defaults to the process-wide EventBus; the result goes into the SDK module.
	 */
	protected EventBus getEventBus() {
		return EventBus.getDefault();
	}

	protected abstract int getVersionCode();

	protected abstract String getVersionName();

	protected abstract Provider<TaskStackBuilder> getMainActivityTaskStackBuilder();

	/**
	 * @return the sdkInjector currently in use
	 */
	public static SDKInjector getSDKInjector() {
		return sdkInjector;
	}

	/**
	 * Use this method to set different sdkInjector, e.g. in test setup
	 * @param sdkInjector
	 */
	public static void setSDKInjector(SDKInjector sdkInjector) {
		PelnenixApplication.sdkInjector = sdkInjector;
	}

	/**
	 * Override this method if you want customized RateAppDialogModule.
	 */
	protected RateAppDialogModule getRateAppDialogModule() {
		// The default parameters provider returns a new empty map on each call.
		return new RateAppDialogModule(new DefaultTriggerEventsAnalyzerImpl(), new RateAppDialogAnalyticsParametersProvider() {
			@Override
			public Map<String, String> getParams() {
				return new HashMap<>();
			}
		});
	}

	@NonNull
	protected Provider<Map<String, PerServerConfiguration>> getPushServersConfigProvider() {
		return new Provider<Map<String, PerServerConfiguration>>() {
			@Override
			public Map<String, PerServerConfiguration> get() {
				return new HashMap<String, PerServerConfiguration>();
			}
		};
	}

	private Provider<List<RequestResolver>> getRequestResolversProviderImpl() {
		return new Provider<List<RequestResolver>>() {
			@Override
			public List<RequestResolver> get() {
				// The list from getRequestResolversProvider must be mutable because add is called
				// on it. contains() prevents a duplicate when the subclass already supplies an
				// equal resolver.
				List<RequestResolver> apiResolvers = getRequestResolversProvider().get();
				// Reads the static injector each time get() runs, not when the module is built.
				OAuthResolver oAuthResolver = getSDKInjector().getOAuthResolver();
				if (!apiResolvers.contains(oAuthResolver)) {
					apiResolvers.add(oAuthResolver);
				}
				return apiResolvers;
			}
		};
	}

	/**
	 * With this default, the auth module's list holds only the OAuthResolver.
	 */
	protected Provider<List<RequestResolver>> getRequestResolversProvider() {
		return new Provider<List<RequestResolver>>() {
			@Override
			public List<RequestResolver> get() {
				return new ArrayList<>();
			}
		};
	}

	protected Provider<List<SignInPlugin>> getSignInPluginsProvider() {
		return new Provider<List<SignInPlugin>>() {
			@Override
			public List<SignInPlugin> get() {
				return new ArrayList<>();
			}
		};
	}

	protected PushNotificationsModule getPushNotificationsModule() {
		return new PushNotificationsModule(getPushServersConfigProvider());
	}

	protected AuthModule getAuthModule() {
		// Passes the private wrapper rather than getRequestResolversProvider, so the OAuthResolver
		// is included.
		return new AuthModule(getMainActivityTaskStackBuilder(), getRequestResolversProviderImpl(), getSignInPluginsProvider());
	}

	protected SDKModule getSDKModule() {
		return new SDKModule(this, isDebugBuild(), getVersionCode(), getVersionName(), getEventBus());
	}
}
