/*
 * Tells the user that their Pelnenix account needs attention, and builds the related account
 * dialogs. presentAccountError builds one AuthenticateActivity intent in the sign-in state,
 * carrying the account-removed flag and the email. While the app is in the foreground it starts
 * that intent on top of the main-activity task; otherwise it wraps the intent in a notification.
 * The notification always uses one fixed id, which both cancel methods target. The dialog builders
 * are static and read the current account through the SDK injector, not through this instance.
 */
package com.pelnenix.sdk.auth;

import android.accounts.Account;
import android.app.Notification;
import android.app.PendingIntent;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.provider.Settings;
import android.support.v4.app.NotificationManagerCompat;
import android.support.v4.app.TaskStackBuilder;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.NotificationCompat;

import com.pelnenix.sdk.R;
import com.pelnenix.sdk.app.PelnenixApplication;
import com.pelnenix.sdk.foundations.ApplicationLifeCycle;

import javax.inject.Inject;
import javax.inject.Named;
import javax.inject.Provider;

public class AuthenticationFailurePresenter {

    /**
     * A fixed id means posting again replaces an account notification that is already shown
     * instead of adding a second one, and cancelling needs no stored handle.
     */
    private static final int NOTIFICATION_ACCOUNT_REMOVED = 15123;
    private final Context context;
    private final ApplicationLifeCycle applicationLifeCycle;
    /**
     * Held as a provider, so a builder is obtained only when a foreground presentation needs one,
     * not at construction time.
     */
    private final Provider<TaskStackBuilder> mainActivityTaskBuilderProvider;

    @Inject
    public AuthenticationFailurePresenter(Context context, ApplicationLifeCycle applicationLifeCycle,
                                          @Named(AuthUtils.MAIN_ACTIVITY_TASK_BUILDER) Provider<TaskStackBuilder> mainActivityTaskBuilderProvider) {
        this.context = context;
        this.applicationLifeCycle = applicationLifeCycle;
        this.mainActivityTaskBuilderProvider = mainActivityTaskBuilderProvider;
    }

    private void createAccountRemovalNotification(final Intent loginIntent) {
        // addNextIntentWithParentStack places the parent activities declared for the login
        // activity beneath it, so it does not open alone in a new task.
        final TaskStackBuilder stackBuilder = TaskStackBuilder.create(context);
        stackBuilder.addNextIntentWithParentStack(loginIntent);
        // Request code 0 with FLAG_UPDATE_CURRENT reuses a matching existing PendingIntent and
        // replaces its extras, so the email from a newer error overwrites the older one.
        final PendingIntent pendingIntent = stackBuilder.getPendingIntent(0, PendingIntent.FLAG_UPDATE_CURRENT);
        // Auto-cancel removes the notification once it is tapped; the title and text reuse the
        // strings of the account error dialog.
        final Notification notification = new NotificationCompat.Builder(context)
                .setContentTitle(context.getString(R.string.account_error_dialog_title))
                .setContentText(context.getString(R.string.account_error_dialog_message))
                .setSmallIcon(R.drawable.ic_account_notification)
                .setContentIntent(pendingIntent)
                .setAutoCancel(true)
                .setCategory(NotificationCompat.CATEGORY_ERROR)
                .setColor(ContextCompat.getColor(context, R.color.orange))
                .build();
        NotificationManagerCompat.from(context).notify(NOTIFICATION_ACCOUNT_REMOVED, notification);
    }

    /**
     * Cancel an account error notification if it was already presented
     */
    public void cancelAccountRemovalNotification() {
        cancelAccountRemovalNotification(context);
    }

    /**
     * Cancel an account error notification if it was already presented
     */
    public static void cancelAccountRemovalNotification(final Context context) {
        NotificationManagerCompat.from(context).cancel(NOTIFICATION_ACCOUNT_REMOVED);
    }

    /**
     * Returned unshown; the OK button has a null listener, so tapping it only dismisses the
     * dialog.
     */
    public static AlertDialog getAccountErrorDialog(final Context context) {
        return new AlertDialog.Builder(context)
                .setTitle(R.string.account_error_dialog_title)
                .setMessage(R.string.account_error_dialog_message)
                .setPositiveButton(R.string.ok, null)
                .create();
    }

    public static AlertDialog getConfirmAccountDialog(final Context context,
                                                      final DialogInterface.OnCancelListener onCancelListener,
                                                      final DialogInterface.OnClickListener onSignInListener) {
        // Because the method is static, the account helper comes from the global SDK injector
        // rather than from injected fields.
        final AndroidAccountManagerHelper accountManager = PelnenixApplication.getSDKInjector().getAndroidAccountManagerHelper();
        final Account account = accountManager.getAccount();
        // With no account on the device, the message is formatted with an empty name.
        final String nameToBeDisplayed = account != null ? accountManager.getDisplayName(account) : "";
        final AlertDialog dialog = new AlertDialog.Builder(context)
                .setTitle(R.string.account_signin_dialog_title)
                .setMessage(context.getString(R.string.account_signin_dialog_message, nameToBeDisplayed))
                .setPositiveButton(R.string.account_signin_dialog_positive_button, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(final DialogInterface dialog, final int which) {
                        // A null listener is allowed. The caller's listener runs before the Pelnenix
                        // account is enabled.
                        if (onSignInListener != null) {
                            onSignInListener.onClick(dialog, which);
                        }
                        PelnenixApplication.getSDKInjector().getUserService().enablePelnenixAccount();
                    }
                })
                .setNegativeButton(R.string.account_signin_dialog_negative_button, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(final DialogInterface dialog, final int which) {
                        // The negative choice opens the system sync settings instead of enabling
                        // the Pelnenix account.
                        context.startActivity(new Intent(Settings.ACTION_SYNC_SETTINGS));
                    }
                })
                .setOnCancelListener(onCancelListener)
                .create();
        // Touches outside the dialog do not cancel it, so the cancel listener runs only on Back or
        // on an explicit cancel.
        dialog.setCanceledOnTouchOutside(false);
        return dialog;
    }

    public void presentAccountError(final String email) {
        final Intent intent = new Intent(context, AuthenticateActivity.class)
                .putExtra(AuthenticateActivity.EXTRA_START_STATE, AuthenticateActivity.StartState.SIGNIN.name())
                .putExtra(AuthenticateActivity.EXTRA_IS_ACCOUNT_REMOVED, true)
                .putExtra(AuthenticateActivity.EXTRA_EMAIL, email)
                .putExtra(AuthenticateActivity.EXTRA_ANALYTICS_SOURCE, "Account error");

        // The foreground state picks the channel: an immediate activity launch while the app is
        // visible, a notification otherwise.
        if (applicationLifeCycle.isInForeground()) {
            final TaskStackBuilder builder = mainActivityTaskBuilderProvider.get();
            builder.addNextIntent(intent);
            // Launches the main-activity stack from the provider with the sign-in screen added on
            // top.
            builder.startActivities();
        } else {
            createAccountRemovalNotification(intent);
        }
    }
}
