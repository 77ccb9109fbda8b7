/*
 * Base activity that plugs each screen into shared app plumbing. On create it parses deep-link
 * data and animation extras from the launching intent, restores async futures through
 * asyncFutureHelper and registers on the EventBus. On destroy it unregisters and dismisses any
 * open dialogs. Each resume first checks the kill-switch config and finishes the screen if the
 * kill switch was launched; otherwise it resumes futures and rechecks whether the account awaits
 * confirmation. UserAuthenticationEvent posts drive a sign-in progress dialog and an account
 * confirmation dialog, whose references are held so they can be dismissed later. The injected
 * fields must be set before onCreate runs, since it uses asyncFutureHelper and eventBus at once.
 */
package com.pelnenix.sdk.foundations;

import android.app.ActivityManager;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.view.MenuItem;
import android.widget.Toast;

import com.pelnenix.sdk.R;
import com.pelnenix.sdk.auth.AuthenticationFailurePresenter;
import com.pelnenix.sdk.auth.UserAuthenticationEvent;
import com.pelnenix.sdk.auth.UserService;
import com.pelnenix.sdk.config.PelnenixFoundationConfiguration;
import com.pelnenix.sdk.config.KillSwitchConfig;
import com.pelnenix.sdk.log.Logger;
import com.pelnenix.sdk.promo.KillSwitchActivity;
import com.pelnenix.sdk.repository.AsyncFuture;
import com.pelnenix.sdk.repository.AsyncFutureHelper;
import com.pelnenix.sdk.repository.LifeCycle;

import de.greenrobot.event.EventBus;

import java.util.List;

import javax.inject.Inject;

import uk.co.chrisjenx.calligraphy.CalligraphyContextWrapper;

public abstract class PelnenixActivity extends AppCompatActivity implements LifeCycle, ApplicationLifeCycle.ApplicationLifeCycleListener {

    /**
     * Sentinel for the enter_animation and exit_animation extras. readActivationParams uses it as
     * the default when an extra is absent, and animateOnActivityExit skips the transition if
     * either value equals it.
     */
    public static final int NO_ANIMATION = -1;

    @Inject
    protected AsyncFutureHelper asyncFutureHelper;
    @Inject
    PelnenixFoundationConfiguration foundationConfiguration;
    @Inject
    protected ApplicationLifeCycle applicationLifeCycle;
    @Inject
    protected EventBus eventBus;
    @Inject
    protected UserService userService;

    /**
     * Filled by readActivationParams during onCreate. The URI-derived fields are not touched when
     * the intent carries no data URI.
     */
    public ExternalActivationParams externalActivationParams = new ExternalActivationParams();
    private ProgressDialog progressDialog;
    private AlertDialog confirmAccountDialog;
    /**
     * Set in onPause and cleared in onResume; onAccountConfirmation reads it so no confirmation
     * dialog is shown while the activity is paused.
     */
    public boolean mIsPaused = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        readActivationParams(savedInstanceState);
        // Restores futures that onSaveInstanceState stored in the same bundle; on a fresh start
        // savedInstanceState is null and is passed through as is.
        asyncFutureHelper.onLoad(savedInstanceState);
        if (isEventBusEnabled()) {
            registerEventBus();
        }
    }

    @Override
    protected void onDestroy() {
        // Mirrors the registration in onCreate, so an override of isEventBusEnabled must return
        // the same value at both points.
        if (isEventBusEnabled()) {
            unregisterEventBus();
        }
        // A dialog still showing when its activity is destroyed leaks that window, so both dialogs
        // are dismissed and their references cleared here.
        dismissConfirmAccountDialog();
        dismissSignInProgressDialog();
        super.onDestroy();
    }


    @Override
    protected void attachBaseContext(Context newBase) {
        // Wrapping the base context lets Calligraphy apply its font handling to views inflated by
        // this activity.
        super.attachBaseContext(CalligraphyContextWrapper.wrap(newBase));
    }

    /**
     * @return <code>true</code> in case Kill Switch is running,
     * <code>false</code> - in case there is no Kill Switch or Kill Switch is not running.
     */
    protected boolean startKillSwitch() {
        // A null config or a disabled kill switch returns false and leaves the activity running.
        KillSwitchConfig killSwitchConfig = foundationConfiguration.data().getKillSwitchConfig();
        if (null != killSwitchConfig && killSwitchConfig.getEnabled()) {
            Intent intent = new Intent(this, KillSwitchActivity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            // The kill-switch screen receives whether it may be dismissed and which content URL to
            // show, under the keys show_dismiss and kill_switch_url.
            intent.putExtra("show_dismiss", killSwitchConfig.getCanDismiss());
            intent.putExtra("kill_switch_url", killSwitchConfig.getContentUrl());
            startActivity(intent);
            // Applies a fade in place of the default transition; when this returns true, onResume
            // finishes this activity right away.
            overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);

            return true;
        }
        return false;
    }

    @Override
    protected void onPause() {
        mIsPaused = true;
        asyncFutureHelper.onPause(this);
        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
        mIsPaused = false;
        // The kill switch is checked on every resume, so a config that turns it on takes effect
        // the next time any screen comes forward. When it starts, this activity finishes and its
        // futures are not resumed.
        if (startKillSwitch()) {
            finish();
        } else {
            asyncFutureHelper.onResume(this);
            // Picks up a pending account confirmation that may have arisen while this screen was
            // paused, since onAccountConfirmation ignores calls made during the pause.
            refreshAccountStatus();
        }
    }

    protected void registerEventBus() {
        eventBus.register(this);
    }

    protected void unregisterEventBus() {
        eventBus.unregister(this);
    }

    protected boolean isEventBusEnabled() {
        // Subclasses return false to skip EventBus registration; they then get no
        // UserAuthenticationEvent callbacks and no auth dialogs from events.
        return true;
    }

    @Override
    public void onForeground() {
        Logger.dTag(ApplicationLifeCycle.TAG, "%s started from background", getClass().getSimpleName());
    }

    @Override
    public void onBackground() {
    }

    @Override
    public void addObserver(LifeCycle.LifeCycleObserver observer) {
        // The LifeCycle methods all delegate to asyncFutureHelper, which tracks this activity's
        // futures and observers.
        asyncFutureHelper.addObserver(observer);
    }

    @Override
    public void removeObserver(LifeCycle.LifeCycleObserver observer) {
        asyncFutureHelper.removeObserver(observer);
    }

    @Override
    public <RESULT, ERROR> void reattachFuture(AsyncFuture<RESULT, ERROR> future) {
        asyncFutureHelper.reattachFuture(future);
    }

    @Override
    public <RESULT, ERROR> AsyncFuture<RESULT, ERROR> getNewSafeFuture(AsyncFuture<RESULT, ERROR> future) {
        return asyncFutureHelper.getNewSafeFuture(future);
    }

    @Override
    protected void onStart() {
        // The listener is registered only between onStart and onStop, so onForeground and
        // onBackground reach only activities that are at least started.
        applicationLifeCycle.registerListener(this);
        super.onStart();
    }

    @Override
    protected void onStop() {
        applicationLifeCycle.unregisterListener(this);
        super.onStop();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Futures are written into the same bundle that onCreate later hands to
        // asyncFutureHelper.onLoad.
        asyncFutureHelper.onSave(outState);
    }


    @Override
    public boolean isFutureInProgress(AsyncFuture<?, ?> future) {
        return asyncFutureHelper.isFutureInProgress(future);
    }

    @Override
    public void cancelFuture(AsyncFuture<?, ?> future) {
        asyncFutureHelper.cancelFuture(future);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Android calls this only for changes the manifest declares as handled by the activity;
        // for other changes it recreates the activity instead.
        onOrientationChanged(newConfig.orientation);
    }

    protected void onOrientationChanged(int orientation) {

    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            // The Up button behaves like back and finishes with the custom exit animation.
            case android.R.id.home:
                exit();
                return true;
        }
        return super.onOptionsItemSelected(item);
    }

    protected void readActivationParams(Bundle savedInstanceState) {
        externalActivationParams.uri = getIntent().getData();

        if (externalActivationParams.uri != null) {
            externalActivationParams.host = externalActivationParams.uri.getHost();

            List<String> params = externalActivationParams.uri.getPathSegments();

            // With no path segments, param keeps its previous value.
            if (params != null && params.size() > 0) {
                externalActivationParams.param = params.get(0);
            }

            externalActivationParams.returnUrl = externalActivationParams.uri.getQueryParameter("url");
            String ismodal = externalActivationParams.uri.getQueryParameter("ismodal");
            externalActivationParams.isModal = (ismodal != null);

            String showWebControls = externalActivationParams.uri.getQueryParameter("showwebcontrols");
            // showwebcontrols is the one flag whose value is read: only "1" gives true and any
            // other value gives false. When the key is absent, isShowControls is left unchanged.
            if (showWebControls != null) {
                externalActivationParams.isShowControls = showWebControls.equals("1");
            }
            String dismiss = externalActivationParams.uri.getQueryParameter("dismisstext");
            externalActivationParams.isDismissTxt = (dismiss != null);
            externalActivationParams.channel = externalActivationParams.uri.getQueryParameter("channel");
            externalActivationParams.subject = externalActivationParams.uri.getQueryParameter("subject");
            externalActivationParams.text = externalActivationParams.uri.getQueryParameter("text");
            String supportsLandscape = externalActivationParams.uri.getQueryParameter("supportsLandscape");
            externalActivationParams.isSupportLandscape = (supportsLandscape != null);
            externalActivationParams.isExternalActivation = true;
        }

        // The animation extras are read whether or not a data URI is present.
        externalActivationParams.enterAnimation = getIntent().getIntExtra("enter_animation", NO_ANIMATION);
        externalActivationParams.exitAnimation = getIntent().getIntExtra("exit_animation", NO_ANIMATION);
    }

    protected void setActionBarWithLogo(int logoResId) {
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayShowTitleEnabled(false);
            actionBar.setDisplayShowCustomEnabled(false);
            actionBar.setIcon(logoResId);
        }
    }

    public void setActionBarTitle(String title) {
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayShowTitleEnabled(true);
            actionBar.setTitle(title);
        }
    }

    protected void setActionBarTitle(int titleResourceID) {
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayShowTitleEnabled(true);
            actionBar.setTitle(titleResourceID);
        }
    }

    protected void removeActionBarTitle() {
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayShowTitleEnabled(false);
        }
    }

    protected void setActionBarIcon(int resourceID) {
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setIcon(resourceID);
        }
    }

    public void showActionBar() {
        if (getSupportActionBar() != null) {
            getSupportActionBar().show();
        }
    }

    public void hideActionBar() {
        if (getSupportActionBar() != null) {
            getSupportActionBar().hide();
        }
    }

    public void setActionBarDefault() {
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            // setDisplayOptions replaces the whole option set, so any option not listed here, such
            // as a custom view, is switched off.
            actionBar.setDisplayOptions(
                    ActionBar.DISPLAY_SHOW_HOME | ActionBar.DISPLAY_SHOW_TITLE | ActionBar.DISPLAY_HOME_AS_UP);
        }
    }

    /**
     * Callers put this pair on an intent before starting a PelnenixActivity; the started activity
     * replays the pair through overridePendingTransition when it exits.
     */
    public static void addAnimationExtra(Intent intent, int enterResId, int exitResId) {
        intent.putExtra("enter_animation", enterResId);
        intent.putExtra("exit_animation", exitResId);
    }

    protected void exit() {
        // Calling super.finish bypasses any subclass override of finish. overridePendingTransition
        // is called right after finishing so it applies to this exit transition.
        super.finish();
        animateOnActivityExit();
    }

    protected void animateOnActivityExit() {
        // Both resource ids are required; if either extra was missing, the default system
        // transition is used.
        if (externalActivationParams.enterAnimation != NO_ANIMATION && externalActivationParams.exitAnimation != NO_ANIMATION) {
            overridePendingTransition(externalActivationParams.enterAnimation, externalActivationParams.exitAnimation);
        }
    }

    @Override
    public void onBackPressed() {
        exit();
    }

    /**
     * Offsets from RESULT_FIRST_USER give 2 and 3, so these codes cannot clash with RESULT_OK or
     * RESULT_CANCELED.
     */
    public static final int RESULT_EXTRAS_INVALID = RESULT_FIRST_USER + 1;
    public static final int RESULT_ERROR = RESULT_FIRST_USER + 2;


// user auth related methods

    @SuppressWarnings("unused")
    public void onEventMainThread(UserAuthenticationEvent event) {
        // The onEventMainThread name makes EventBus deliver this call on the main thread, where
        // dialogs may be touched. The checks run in order and the first match wins: authenticated,
        // signed out, account confirmation, then plugin failure.
        if (event.hasUserAuthenticated()) {
            Logger.dTag("PelnenixAuth", "onUserSignedIn in %s", getLocalClassName());
            dismissConfirmAccountDialog();
            dismissSignInProgressDialog();
            onUserSignedIn();
        } else if (event.hasUserSignedOut()) {
            Logger.dTag("PelnenixAuth", "onUserSignedOut in %s", getLocalClassName());
            onUserSignedOut();
        } else if (event.isAccountConfirmation()) {
            onAccountConfirmation();
        } else if (event.hasSignInPluginsFailed()) {
            Logger.dTag("PelnenixAuth", "onSignInPluginsFailed in %s", getLocalClassName());
            // Only the progress dialog is closed on plugin failure; an open confirmation dialog
            // stays.
            dismissSignInProgressDialog();
            onSignInPluginsFailed();
        }
    }

    protected void onSignInPluginsFailed() {
        Toast.makeText(this, R.string.error_general_message, Toast.LENGTH_LONG).show();
    }

    /**
     * Called when Pelnenix's user has authenticated to Pelnenix.
     */
    protected void onUserSignedIn() {
    }

    /**
     * Called when Pelnenix's user has signed out of Pelnenix.
     */
    protected void onUserSignedOut() {
        // By default a sign-out closes only this activity; subclasses override this to stay open.
        finish();
    }


    private void refreshAccountStatus() {
        // Other flows are handled by the event bus
        if (userService.isPendingAccountConfirmation()) {
            onAccountConfirmation();
        }
    }

    /**
     * Called when Pelnenix's user account needs confirmation. Shows the account
     * confirmation dialog unless the activity is paused.
     */
    protected void onAccountConfirmation() {
        if (!mIsPaused) {
            Logger.dTag("PelnenixAuth", "showing an account confirmation dialog to the user in %s", getLocalClassName());

            // Any dialog already showing is dismissed first, so repeated events or resumes never
            // stack two confirmation dialogs.
            dismissConfirmAccountDialog();
            confirmAccountDialog = AuthenticationFailurePresenter.getConfirmAccountDialog(
                    this,
                    new DialogInterface.OnCancelListener() {
                        @Override
                        public void onCancel(DialogInterface dialog) {
                            // Cancelling closes the whole task, not just this screen.
                            PelnenixActivity.this.finishCurrentTask();
                        }
                    },
                    new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // Confirming shows a non-cancellable progress dialog. It stays until a
                            // sign-in event, a plugin-failure event or onDestroy dismisses it.
                            PelnenixActivity.this.showSignInProgressDialog();
                        }
                    });
            confirmAccountDialog.show();
        }
    }

    private void dismissConfirmAccountDialog() {
        if (confirmAccountDialog != null) {
            confirmAccountDialog.dismiss();
            // Clearing the reference makes repeated calls no-ops.
            confirmAccountDialog = null;
        }
    }

    /**
     * Finishes the current task.
     */
    protected void finishCurrentTask() {
        Logger.d();
        // from api 21 the task is looked up and removed explicitly
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            ActivityManager activityManager = (ActivityManager) getSystemService(ACTIVITY_SERVICE);
            List<ActivityManager.AppTask> appTasks = activityManager.getAppTasks();
            // The app task whose id matches this activity's task is finished and removed from
            // recents; if no id matches, nothing is closed.
            int taskId = getTaskId();
            if (appTasks != null) {
                for (ActivityManager.AppTask appTask : appTasks) {
                    ActivityManager.RecentTaskInfo info = appTask.getTaskInfo();
                    if (info.id == taskId) {
                        appTask.finishAndRemoveTask();
                        return;
                    }
                }
            }
        } else {
            // Before API 21, this finishes this activity and those below it in the current task
            // that share its affinity.
            ActivityCompat.finishAffinity(this);
        }
    }

    protected void showSignInProgressDialog() {
        // The null check keeps repeated clicks to one dialog. Because it cannot be cancelled, back
        // and outside touches leave it open.
        if (progressDialog == null) {
            progressDialog = new ProgressDialog(this);
            progressDialog.setMessage(getSignInProgressDialogMessage());
            progressDialog.setCancelable(false);
            progressDialog.setCanceledOnTouchOutside(false);
            progressDialog.show();
        }
    }

    @NonNull
    protected String getSignInProgressDialogMessage() {
        // Subclasses override this to change the text of the sign-in progress dialog.
        return getString(R.string.signing_in);
    }

    protected void dismissSignInProgressDialog() {
        if (progressDialog != null) {
            progressDialog.dismiss();
            progressDialog = null;
        }
    }

}
