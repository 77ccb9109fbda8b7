/*
 * Drives one screen that switches between sign-in and sign-up, sends the form or a Facebook
 * request to SigninService and reacts to the single AuthenticateCallback result. onCreate reads
 * the intent (analytics source, authenticator response, start mode, email), wires the buttons and
 * may close at once when a second account is being added. The state field is the shared switch:
 * showState() redraws from it, submit() picks signUp or signIn by it, onSaveInstanceState keeps it
 * and the callback uses it to choose the analytics event. On success onAuthenticated() builds the
 * result bundle, and finish() or exit() passes it, or a cancel, to the authenticator response
 * once.
 */
package com.pelnenix.sdk.auth;

import android.accounts.Account;
import android.accounts.AccountAuthenticatorResponse;
import android.accounts.AccountManager;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.pelnenix.sdk.R;
import com.pelnenix.sdk.analytics.SigninAnalytics;
import com.pelnenix.sdk.analytics.adobe.AdobeAnalyticsHelper;
import com.pelnenix.sdk.app.PelnenixApplication;
import com.pelnenix.sdk.auth.ErrorManager.SdkError;
import com.pelnenix.sdk.foundations.PelnenixActivity;

import javax.inject.Inject;

/**
 * The sign-in screen: email and password sign-in or sign-up, Facebook sign-in and password reset.
 * Started by the app, by AccountManager's add-account (with the authenticator response) and after
 * an account error. When it finishes, the authenticator response gets the new account or a
 * cancel.
 */
public class AuthenticateActivity extends PelnenixActivity {

    /**
     * The name() of each constant is the string stored under EXTRA_START_STATE in intents and
     * saved state, so renaming a constant stops old values from restoring.
     */
    public enum StartState {
        SIGNIN,
        SIGNUP
    }

    /* package */ static final String EXTRA_START_STATE = "signin_activity_start_state";
    /* package */ static final String EXTRA_IS_ADDING_NEW_ACCOUNT = "extra.is_adding_new_account";
    /* package */ static final String EXTRA_ANALYTICS_SOURCE = "analytics_source";
    /* package */ static final String EXTRA_IS_ACCOUNT_REMOVED = "extra.is_account_removed";
    /* package */ static final String EXTRA_EMAIL = "extra.email";

    @Inject
    SigninService signinService;
    @Inject
    SigninAnalytics signinAnalytics;
    @Inject
    PelnenixAccountManager pelnenixAccountManager;

    /**
     * Set only when AccountManager started this screen. It is cleared after its single answer, so
     * finish() and exit() cannot reply twice.
     */
    private AccountAuthenticatorResponse authenticatorResponse;
    /**
     * Stays null until a sign-in succeeds with an account present. While it is null,
     * sendAuthenticatorResult() reports a cancel.
     */
    private Bundle authenticatorResult;
    private StartState state;
    /**
     * Becomes true after the server reports FacebookMergeRequired, and makes the next Facebook
     * attempt send the typed password.
     */
    private boolean isFacebookMergeRequired;
    private String analyticsSource;
    /**
     * Holds one of the AdobeAnalyticsHelper sign-in constants for the request in flight, and the
     * callback reads it for analytics.
     */
    private String signInMethod;

    private TextView titleView;
    private EditText firstNameView;
    private EditText lastNameView;
    private EditText emailView;
    private EditText passwordView;
    private TextView messageView;
    private Button submitButton;
    private Button switchModeButton;
    private Button forgotPasswordButton;

    /**
     * Both submit() and signInWithFacebook() use this callback. SigninService delivers it through
     * its main-thread executor, so it may touch views.
     */
    private final AuthenticateCallback authenticateCallback = new AuthenticateCallback() {
        @Override
        public void onAuthenticateCompleted(SdkError error) {
            // The screen may have closed while the request ran, so the result is dropped rather
            // than applied to a finishing activity.
            if (isFinishing()) {
                return;
            }
            dismissSignInProgressDialog();
            if (error == SdkError.Ok) {
                // Only a sign-up through the email form counts as a sign-up. For example, a
                // Facebook sign-in while in SIGNUP mode is tracked as a sign-in with
                // SIGN_IN_FACEBOOK.
                if (state == StartState.SIGNUP && AdobeAnalyticsHelper.SIGN_IN_PELNENIX.equals(signInMethod)) {
                    signinAnalytics.trackSignUpSuccess(analyticsSource);
                } else {
                    signinAnalytics.trackSignInSuccess(signInMethod, analyticsSource);
                }
                onAuthenticated();
            } else {
                signinAnalytics.trackSignInFailure(signInMethod, error.getDescription());
                // a wrong password while linking Facebook keeps the link pending
                isFacebookMergeRequired = error == SdkError.FacebookMergeRequired
                        || isFacebookMergeRequired && error == SdkError.InvalidCredentials;
                showMessage(error.getDescription(), true);
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Fields are injected before super.onCreate, so they are already set when the base class's
        // onCreate runs.
        PelnenixApplication.getSDKInjector().inject(this);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_authenticate);

        Intent intent = getIntent();
        analyticsSource = intent.getStringExtra(EXTRA_ANALYTICS_SOURCE);
        authenticatorResponse = intent.getParcelableExtra(AccountManager.KEY_ACCOUNT_AUTHENTICATOR_RESPONSE);
        if (authenticatorResponse != null) {
            // Tells the AccountManager caller that this screen is still handling the request.
            authenticatorResponse.onRequestContinued();
        }
        // Saved state wins over the intent, so a rotation keeps the mode the user switched to. Any
        // value other than SIGNUP, including null, starts in SIGNIN.
        String startState = savedInstanceState != null ? savedInstanceState.getString(EXTRA_START_STATE)
                : intent.getStringExtra(EXTRA_START_STATE);
        state = StartState.SIGNUP.name().equals(startState) ? StartState.SIGNUP : StartState.SIGNIN;

        titleView = (TextView) findViewById(R.id.auth_title);
        firstNameView = (EditText) findViewById(R.id.auth_first_name);
        lastNameView = (EditText) findViewById(R.id.auth_last_name);
        emailView = (EditText) findViewById(R.id.auth_email);
        passwordView = (EditText) findViewById(R.id.auth_password);
        messageView = (TextView) findViewById(R.id.auth_message);
        submitButton = (Button) findViewById(R.id.auth_submit);
        switchModeButton = (Button) findViewById(R.id.auth_switch_mode);
        forgotPasswordButton = (Button) findViewById(R.id.auth_forgot_password);
        Button facebookButton = (Button) findViewById(R.id.auth_facebook);

        submitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                submit();
            }
        });
        facebookButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                signInWithFacebook();
            }
        });
        forgotPasswordButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                resetPassword();
            }
        });
        switchModeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Toggles the mode while keeping the typed email and password. showState() also
                // hides any message.
                state = state == StartState.SIGNIN ? StartState.SIGNUP : StartState.SIGNIN;
                showState();
            }
        });
        showState();

        // Runs only on first creation, so a recreated screen does not overwrite the user's email
        // edits, close again or show the account dialog twice.
        if (savedInstanceState == null) {
            String email = intent.getStringExtra(EXTRA_EMAIL);
            if (email != null) {
                emailView.setText(email);
            }
            // When the screen closes here, no result exists yet, so finish() answers a pending
            // authenticator response with a cancel.
            if (intent.getBooleanExtra(EXTRA_IS_ADDING_NEW_ACCOUNT, false) && pelnenixAccountManager.hasAccount()) {
                // only one Pelnenix account is supported
                Toast.makeText(this, R.string.auth_only_one_account, Toast.LENGTH_LONG).show();
                finish();
            } else if (intent.getBooleanExtra(EXTRA_IS_ACCOUNT_REMOVED, false)) {
                AuthenticationFailurePresenter.getAccountErrorDialog(this).show();
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // the Facebook log-in screen reports here
        signinService.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Stores the mode under the same key that onCreate reads back from savedInstanceState.
        outState.putString(EXTRA_START_STATE, state.name());
    }

    /**
     * The name fields appear only in SIGNUP and the forgot-password button only in SIGNIN.
     */
    private void showState() {
        boolean isSignUp = state == StartState.SIGNUP;
        titleView.setText(isSignUp ? R.string.auth_title_signup : R.string.auth_title_signin);
        submitButton.setText(isSignUp ? R.string.auth_signup_button : R.string.auth_signin_button);
        switchModeButton.setText(isSignUp ? R.string.auth_switch_to_signin : R.string.auth_switch_to_signup);
        firstNameView.setVisibility(isSignUp ? View.VISIBLE : View.GONE);
        lastNameView.setVisibility(isSignUp ? View.VISIBLE : View.GONE);
        forgotPasswordButton.setVisibility(isSignUp ? View.GONE : View.VISIBLE);
        messageView.setVisibility(View.GONE);
    }

    /**
     * The email is trimmed but the password is not, so spaces in a password are kept. If either is
     * empty, the InvalidParameters message shows without a request; for example, an email of two
     * spaces trims to empty.
     */
    private void submit() {
        String email = emailView.getText().toString().trim();
        String password = passwordView.getText().toString();
        if (email.isEmpty() || password.isEmpty()) {
            showMessage(SdkError.InvalidParameters.getDescription(), true);
            return;
        }
        messageView.setVisibility(View.GONE);
        showSignInProgressDialog();
        signInMethod = AdobeAnalyticsHelper.SIGN_IN_PELNENIX;
        // The name fields are sent only in SIGNUP, and in SIGNIN they are ignored even if filled.
        if (state == StartState.SIGNUP) {
            signinService.signUp(email, password, firstNameView.getText().toString().trim(),
                    lastNameView.getText().toString().trim(), authenticateCallback);
        } else {
            signinService.signIn(email, password, authenticateCallback);
        }
    }

    private void signInWithFacebook() {
        messageView.setVisibility(View.GONE);
        showSignInProgressDialog();
        signInMethod = AdobeAnalyticsHelper.SIGN_IN_FACEBOOK;
        // the password links the Facebook user to the Pelnenix account the server found for its email
        String password = isFacebookMergeRequired ? passwordView.getText().toString() : null;
        signinService.signInWithFacebook(this, password, authenticateCallback);
    }

    private void resetPassword() {
        String email = emailView.getText().toString().trim();
        if (email.isEmpty()) {
            showMessage(SdkError.InvalidParameters.getDescription(), true);
            return;
        }
        // The reset uses its own callback, with no progress dialog and no analytics. On success
        // the sent message is shown styled as non-error.
        signinService.resetPassword(email, new AuthenticateCallback() {
            @Override
            public void onAuthenticateCompleted(SdkError error) {
                if (!isFinishing()) {
                    showMessage(error == SdkError.Ok ? getString(R.string.auth_reset_password_sent)
                            : error.getDescription(), error != SdkError.Ok);
                }
            }
        });
    }

    /**
     * setActivated(isError) lets the layout style errors differently from informational messages.
     */
    private void showMessage(String message, boolean isError) {
        messageView.setText(message);
        messageView.setActivated(isError);
        messageView.setVisibility(View.VISIBLE);
    }

    /**
     * If no account is found despite success, no result is set, and finish() then reports a cancel
     * to the authenticator response.
     */
    private void onAuthenticated() {
        Account account = pelnenixAccountManager.getAccount();
        if (account != null) {
            authenticatorResult = new Bundle();
            authenticatorResult.putString(AccountManager.KEY_ACCOUNT_NAME, account.name);
            authenticatorResult.putString(AccountManager.KEY_ACCOUNT_TYPE, account.type);
            // The same account name and type go into both the activity result and the bundle later
            // sent to the authenticator response.
            setResult(RESULT_OK, new Intent().putExtras(authenticatorResult));
        }
        finish();
    }

    @Override
    public void finish() {
        // Answering before super.finish() makes every close through finish() report to
        // AccountManager.
        sendAuthenticatorResult();
        super.finish();
    }

    @Override
    protected void exit() {
        // PelnenixActivity.exit() bypasses finish(), so Back answers the response here
        sendAuthenticatorResult();
        super.exit();
    }

    /**
     * Sends the result bundle or ERROR_CODE_CANCELED, then drops the response so that any later
     * finish() or exit() sends nothing.
     */
    private void sendAuthenticatorResult() {
        if (authenticatorResponse != null) {
            if (authenticatorResult != null) {
                authenticatorResponse.onResult(authenticatorResult);
            } else {
                authenticatorResponse.onError(AccountManager.ERROR_CODE_CANCELED, "canceled");
            }
            authenticatorResponse = null;
        }
    }
}
