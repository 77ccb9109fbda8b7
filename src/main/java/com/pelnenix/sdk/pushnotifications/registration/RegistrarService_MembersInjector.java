/*
 * Fills the injectable fields of a RegistrarService after Android has created the service, because
 * the platform builds services through their no-argument constructor. Each field gets its value
 * from its own Provider at injection time, once the IntentService supertype injector has run.
 * Apart from the providers this holds no state, so one instance can inject any number of services.
 */
package com.pelnenix.sdk.pushnotifications.registration;

import android.app.IntentService;

import com.pelnenix.sdk.log.ExplicitLogger;
import com.pelnenix.sdk.pushnotifications.configuration.Configuration;
import com.pelnenix.sdk.pushnotifications.registration.execution.RegisterWithGoogle;
import com.pelnenix.sdk.pushnotifications.registration.execution.RegisterWithServers;
import com.pelnenix.sdk.pushnotifications.registration.execution.UnregisterFromGoogle;
import com.pelnenix.sdk.pushnotifications.registration.execution.UnregisterWithServers;
import com.pelnenix.sdk.pushnotifications.registration.state.State;
import com.pelnenix.sdk.utils.execution.ExponentialBackOffExecutor;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class RegistrarService_MembersInjector implements MembersInjector<RegistrarService> {
  /**
   * Handles fields declared at the IntentService level. injectMembers runs it before any
   * RegistrarService field is set.
   */
  private final MembersInjector<IntentService> supertypeInjector;
  private final Provider<Configuration> mConfigProvider;
  private final Provider<ExplicitLogger> mExplicitLoggerProvider;
  private final Provider<UnregisterFromGoogle> mUnregisterFromGoogleProvider;
  private final Provider<RegisterWithGoogle> mRegisterWithGoogleProvider;
  private final Provider<RegisterWithServers> mRegisterWithServersProvider;
  private final Provider<UnregisterWithServers> mUnregisterWithServersProvider;
  private final Provider<ExponentialBackOffExecutor> mExponentialBackOffExecutorProvider;
  private final Provider<State> mStateProvider;

  /**
   * The asserts run only when the VM has assertions enabled. Otherwise a null provider is stored
   * as-is and fails later with a NullPointerException inside injectMembers.
   */
  public RegistrarService_MembersInjector(
      MembersInjector<IntentService> supertypeInjector,
      Provider<Configuration> mConfigProvider,
      Provider<ExplicitLogger> mExplicitLoggerProvider,
      Provider<UnregisterFromGoogle> mUnregisterFromGoogleProvider,
      Provider<RegisterWithGoogle> mRegisterWithGoogleProvider,
      Provider<RegisterWithServers> mRegisterWithServersProvider,
      Provider<UnregisterWithServers> mUnregisterWithServersProvider,
      Provider<ExponentialBackOffExecutor> mExponentialBackOffExecutorProvider,
      Provider<State> mStateProvider) {
    assert supertypeInjector != null;
    this.supertypeInjector = supertypeInjector;
    assert mConfigProvider != null;
    this.mConfigProvider = mConfigProvider;
    assert mExplicitLoggerProvider != null;
    this.mExplicitLoggerProvider = mExplicitLoggerProvider;
    assert mUnregisterFromGoogleProvider != null;
    this.mUnregisterFromGoogleProvider = mUnregisterFromGoogleProvider;
    assert mRegisterWithGoogleProvider != null;
    this.mRegisterWithGoogleProvider = mRegisterWithGoogleProvider;
    assert mRegisterWithServersProvider != null;
    this.mRegisterWithServersProvider = mRegisterWithServersProvider;
    assert mUnregisterWithServersProvider != null;
    this.mUnregisterWithServersProvider = mUnregisterWithServersProvider;
    assert mExponentialBackOffExecutorProvider != null;
    this.mExponentialBackOffExecutorProvider = mExponentialBackOffExecutorProvider;
    assert mStateProvider != null;
    this.mStateProvider = mStateProvider;
  }

  @Override
  public void injectMembers(RegistrarService instance) {
    // Fails at once with a clear message, rather than with an NPE on the first field write.
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    // Supertype fields first, then the subclass's own, in the same base-to-subclass order Java
    // uses for initialization.
    supertypeInjector.injectMembers(instance);
    // Every Provider.get() runs at this moment. Whether the service gets a shared or a fresh
    // object, for example of State, depends on how each provider is bound. These direct writes
    // compile only because the fields are not private in RegistrarService.
    instance.mConfig = mConfigProvider.get();
    instance.mExplicitLogger = mExplicitLoggerProvider.get();
    instance.mUnregisterFromGoogle = mUnregisterFromGoogleProvider.get();
    instance.mRegisterWithGoogle = mRegisterWithGoogleProvider.get();
    instance.mRegisterWithServers = mRegisterWithServersProvider.get();
    instance.mUnregisterWithServers = mUnregisterWithServersProvider.get();
    instance.mExponentialBackOffExecutor = mExponentialBackOffExecutorProvider.get();
    instance.mState = mStateProvider.get();
  }

  /**
   * Static entry point taking the same providers as the constructor. It simply builds a new
   * injector from them.
   */
  public static MembersInjector<RegistrarService> create(
      MembersInjector<IntentService> supertypeInjector,
      Provider<Configuration> mConfigProvider,
      Provider<ExplicitLogger> mExplicitLoggerProvider,
      Provider<UnregisterFromGoogle> mUnregisterFromGoogleProvider,
      Provider<RegisterWithGoogle> mRegisterWithGoogleProvider,
      Provider<RegisterWithServers> mRegisterWithServersProvider,
      Provider<UnregisterWithServers> mUnregisterWithServersProvider,
      Provider<ExponentialBackOffExecutor> mExponentialBackOffExecutorProvider,
      Provider<State> mStateProvider) {
    return new RegistrarService_MembersInjector(
        supertypeInjector,
        mConfigProvider,
        mExplicitLoggerProvider,
        mUnregisterFromGoogleProvider,
        mRegisterWithGoogleProvider,
        mRegisterWithServersProvider,
        mUnregisterWithServersProvider,
        mExponentialBackOffExecutorProvider,
        mStateProvider);
  }
}
