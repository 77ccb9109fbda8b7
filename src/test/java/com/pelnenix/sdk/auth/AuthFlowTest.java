/*
 * Drives sign-up, sign-in, Facebook sign-in, password reset, the system account authenticator,
 * token refresh, sign-out and the legacy bridge through real AuthenticateActivity screens that
 * Robolectric builds, against a server started before each test. Helpers open a screen, type into
 * its fields, then click and run the main looper until the screen finishes or shows a message.
 * Each test then checks the outcome in the UserService, the system AccountManager and the server.
 * Blocking account calls go through offMainThread so that main-thread callbacks keep running.
 * Where a test shortens the token lifetime, a finally block restores 3600 so that later tests get
 * normal tokens.
 */
package com.pelnenix.sdk.auth;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import android.accounts.Account;
import android.accounts.AccountAuthenticatorResponse;
import android.accounts.AccountManager;
import android.accounts.IAccountAuthenticatorResponse;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.webkit.CookieManager;
import android.widget.EditText;
import android.widget.TextView;

import com.facebook.CallbackManager;
import com.google.gson.Gson;
import com.pelnenix.flashcards.TestSupport;
import com.pelnenix.flashcards.main.FlashcardsMainActivity;
import com.pelnenix.sdk.R;
import com.pelnenix.sdk.app.PelnenixApplication;
import com.pelnenix.sdk.config.Foundation;
import com.pelnenix.sdk.inject.SDKInjector;
import com.pelnenix.sdk.legacy.auth.UserDataLegacy;
import com.pelnenix.sdk.network.apiclient.NetworkResult;
import com.pelnenix.sdk.network.cheggapiclient.PelnenixAPIError;
import com.pelnenix.sdk.persistence.PersistentStorage;
import com.pelnenix.sdk.repository.AsyncFuture;
import com.pelnenix.sdk.tos.LatestTOS;
import com.pelnenix.sdk.tos.TOSCallback;
import com.pelnenix.sdk.tos.TOSService;
import com.pelnenix.server.PelnenixServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.UUID;
import java.util.concurrent.Callable;
import java.util.concurrent.FutureTask;
import java.util.concurrent.atomic.AtomicReference;

/** Sign-in, accounts and tokens through the app as it starts, against the server stand-in. */
@RunWith(RobolectricTestRunner.class)
public class AuthFlowTest {

    /**
     * Started fresh in setUp; tests read the password resets it recorded and change its token
     * lifetime or expire its tokens through it.
     */
    private PelnenixServer server;
    private SDKInjector injector;
    /**
     * The injector's UserService, which the sign-in screens update; the tests read names, email,
     * login type and tokens from it after a flow ends.
     */
    private UserService user;

    @Before
    public void setUp() throws Exception {
        // The injector and its UserService come from the application, so assertions see the same
        // objects the screens change.
        server = PelnenixServer.start();
        injector = PelnenixApplication.getSDKInjector();
        user = injector.getUserService();
    }

    /** The Facebook stand-in's user is a JVM-wide setting: the next test starts without it. */
    @After
    public void forgetFacebookUser() {
        System.clearProperty("pelnenix.facebook.email");
    }

    /**
     * The accounts of the app's type as the system AccountManager holds them. The array is empty
     * after sign-out or a failed sign-in, and tests check length 0 for both.
     */
    private static Account[] accounts() {
        return AccountManager.get(RuntimeEnvironment.getApplication()).getAccountsByType("com.pelnenix.account");
    }

    /**
     * setup() takes the screen through create, start and resume. A null intent opens it as the app
     * does; the add-account test passes the intent the authenticator returned.
     */
    private static AuthenticateActivity open(Intent intent) {
        return Robolectric.buildActivity(AuthenticateActivity.class, intent).setup().get();
    }

    /**
     * Only sets the text and runs no looper; the following click does the waiting.
     */
    private static void type(Activity screen, int id, String text) {
        ((EditText) screen.findViewById(id)).setText(text);
    }

    /** Clicks, then runs the main looper until the screen finishes or shows a message. */
    private static void click(final Activity screen, int id) throws Exception {
        screen.findViewById(id).performClick();
        TestSupport.idleUntil(new Callable<Boolean>() {
            public Boolean call() {
                // Either state ends the wait: finishing means the flow succeeded, and a visible
                // message is the server's answer or an error, which callers read with message().
                return screen.isFinishing() || screen.findViewById(R.id.auth_message).getVisibility() == View.VISIBLE;
            }
        });
    }

    private static String message(Activity screen) {
        return ((TextView) screen.findViewById(R.id.auth_message)).getText().toString();
    }

    /**
     * Fills email, then password, then submits, and returns the screen whether it finished or
     * shows an error, so callers can assert either outcome.
     */
    private static AuthenticateActivity signIn(Intent intent, String email, String password) throws Exception {
        AuthenticateActivity screen = open(intent);
        type(screen, R.id.auth_email, email);
        type(screen, R.id.auth_password, password);
        click(screen, R.id.auth_submit);
        return screen;
    }

    /** An authenticated call of the app: accepting the latest terms. Returns "ok" or the error. */
    private Object acceptTerms() throws Exception {
        final TOSService tos = injector.getTOSService();
        // Stays null until one of the callbacks sets it, and the wait below ends on the first
        // non-null value.
        final AtomicReference<Object> outcome = new AtomicReference<>();
        final TOSCallback<Void> done = new TOSCallback<Void>() {
            public void onSuccess(Void result) {
                outcome.set("ok");
            }

            public void onError(PelnenixAPIError error) {
                outcome.set(error);
            }
        };
        // Fetches the latest terms, then accepts them; a failure at either step reaches
        // done.onError, so outcome ends as "ok" or as the PelnenixAPIError.
        tos.getLatestTOS(new AsyncFuture<LatestTOS, PelnenixAPIError>("", null) {
            public void onSuccess(LatestTOS latest) {
                tos.acceptTOS(latest, done);
            }

            public void onError(PelnenixAPIError error) {
                done.onError(error);
            }
        });
        TestSupport.idleUntil(new Callable<Boolean>() {
            public Boolean call() {
                return outcome.get() != null;
            }
        });
        return outcome.get();
    }

    @Test
    public void signUpThenSignInGivesTheAccountAndTheUsersData() throws Exception {
        // An 8-character random prefix gives each run an unregistered email; an existing one would
        // get "Email Address is in use", as screenShowsWhatTheServerAnswers shows.
        String email = "u" + UUID.randomUUID().toString().substring(0, 8) + "@example.com";
        AuthenticateActivity screen = open(null);
        // Switches the screen to sign-up, where the first and last name fields are filled.
        screen.findViewById(R.id.auth_switch_mode).performClick();
        type(screen, R.id.auth_first_name, "Nina");
        type(screen, R.id.auth_last_name, "New");
        type(screen, R.id.auth_email, email);
        type(screen, R.id.auth_password, "password1");
        click(screen, R.id.auth_submit);
        assertTrue(screen.isFinishing());
        // The display name joins first and last name with a space: "Nina" and "New" give "Nina
        // New".
        assertEquals("Nina New", user.getDisplayName());

        // Signing out first makes the second sign-in create the account again, so accounts()[0]
        // below is this email's account.
        screen.signinService.signOut(null);
        assertTrue(signIn(null, email, "password1").isFinishing());
        assertEquals(email, accounts()[0].name);
        assertEquals("Nina", user.getFirstName());
        assertEquals("New", user.getLastName());
        assertEquals(email, user.getEmail());
    }

    @Test
    public void theSignedInUsersCredentialsPrintWithoutThePasswordOrTheToken() throws Exception {
        signIn(null, "reader@example.com", "secret12");
        // Reads the private field of the UserService instance through reflection. String.valueOf
        // prints its toString, which must show the email but neither the typed password nor the
        // current access token.
        Field credentials = PelnenixAccountManager.class.getDeclaredField("credentials");
        credentials.setAccessible(true);
        String printed = String.valueOf(credentials.get(user));
        assertTrue(printed.contains("reader@example.com"));
        assertFalse(printed.contains("secret12"));
        assertFalse(printed.contains(user.getPelnenixOAuthAccessToken()));
    }

    @Test
    public void wrongPasswordShowsTheErrorAndAddsNoAccount() throws Exception {
        // With a wrong password the screen stays open with the server's message, and neither an
        // account nor a signed-in user remains.
        AuthenticateActivity screen = signIn(null, "reader@example.com", "wrong-one");
        assertFalse(screen.isFinishing());
        assertEquals("Invalid user name or password", message(screen));
        assertEquals(0, accounts().length);
        assertFalse(user.isSignedIn());
    }

    @Test
    public void facebookSignInCreatesTheAccount() throws Exception {
        String email = "fb" + UUID.randomUUID().toString().substring(0, 8) + "@example.com";
        // Must be set before the click because the Facebook sign-in reads this property; the
        // @After method clears it.
        System.setProperty("pelnenix.facebook.email", email);
        AuthenticateActivity screen = open(null);
        click(screen, R.id.auth_facebook);
        assertTrue(screen.isFinishing());
        assertEquals(email, accounts()[0].name);
        assertEquals(UserService.LoginType.Facebook, user.getLoginType());
        // A Facebook user with no given name is shown by their email.
        assertEquals(email, user.getDisplayName());
    }

    @Test
    public void facebookSignInOfAnEmailThatHasAPasswordAsksForItToLinkTheAccounts() throws Exception {
        String email = "fb" + UUID.randomUUID().toString().substring(0, 8) + "@example.com";
        // Registers the email with a password first, then signs out, so the later Facebook sign-in
        // meets an email that already has a password.
        AuthenticateActivity screen = open(null);
        screen.findViewById(R.id.auth_switch_mode).performClick();
        type(screen, R.id.auth_first_name, "Fay");
        type(screen, R.id.auth_last_name, "Book");
        type(screen, R.id.auth_email, email);
        type(screen, R.id.auth_password, "password1");
        click(screen, R.id.auth_submit);
        screen.signinService.signOut(null);

        System.setProperty("pelnenix.facebook.email", email);
        screen = open(null);
        // The first Facebook attempt asks for the password. The same button resends with whatever
        // password is typed, so a wrong one gets the credentials error and the right one links the
        // accounts. The linked account keeps the sign-up name "Fay Book" and reports the Facebook
        // login type.
        click(screen, R.id.auth_facebook);
        assertEquals("Pelnenix password missing to merge accounts", message(screen));
        type(screen, R.id.auth_password, "wrong-one");
        click(screen, R.id.auth_facebook);
        assertEquals("Invalid user name or password", message(screen));
        type(screen, R.id.auth_password, "password1");
        click(screen, R.id.auth_facebook);
        assertTrue(screen.isFinishing());
        assertEquals(UserService.LoginType.Facebook, user.getLoginType());
        assertEquals("Fay Book", user.getDisplayName());
    }

    @Test
    public void theFacebookLogInScreensResultIsHandedToTheFacebookSdk() throws Exception {
        final List<Integer> received = new ArrayList<>();
        // Both fields are private, so reflection replaces the screen's CallbackManager with one
        // that records request codes. This must happen after open(), since the screen's
        // signinService exists only once the screen is set up.
        Field facebookService = SigninService.class.getDeclaredField("facebookService");
        facebookService.setAccessible(true);
        Field callbackManager = FacebookService.class.getDeclaredField("callbackManager");
        callbackManager.setAccessible(true);
        AuthenticateActivity screen = open(null);
        callbackManager.set(facebookService.get(screen.signinService), new CallbackManager() {
            public boolean onActivityResult(int requestCode, int resultCode, Intent data) {
                received.add(requestCode);
                return true;
            }
        });
        // Request code 1 is not passed on, while 0xface is, so the recorded list holds only the
        // second code.
        screen.onActivityResult(1, Activity.RESULT_OK, null);
        screen.onActivityResult(0xface, Activity.RESULT_OK, new Intent());
        assertEquals(Arrays.asList(0xface), received);
    }

    @Test
    public void screenShowsWhatTheServerAnswers() throws Exception {
        // Three fresh screens check three answers: a reset for a known email shows a confirmation
        // and is recorded by the server, an unknown email shows an error, and sign-up with a taken
        // email shows an error and adds no account.
        AuthenticateActivity screen = open(null);
        type(screen, R.id.auth_email, "reader@example.com");
        click(screen, R.id.auth_forgot_password);
        assertEquals("We sent you an email to reset your password.", message(screen));
        assertTrue(server.passwordResets().contains("reader@example.com"));

        screen = open(null);
        type(screen, R.id.auth_email, "nobody@example.com");
        click(screen, R.id.auth_forgot_password);
        assertEquals("Email is not registered with Pelnenix", message(screen));

        screen = open(null);
        screen.findViewById(R.id.auth_switch_mode).performClick();
        type(screen, R.id.auth_email, "reader@example.com");
        type(screen, R.id.auth_password, "password1");
        click(screen, R.id.auth_submit);
        assertEquals("Email Address is in use", message(screen));
        assertEquals(0, accounts().length);
    }

    @Test
    public void systemAddAccountOpensTheSignInScreenWhichAnswersWithTheAccount() throws Exception {
        final AtomicReference<Bundle> result = new AtomicReference<>();
        // The Stub plays the system's side of the authenticator call; onResult captures the bundle
        // that the sign-in screen sends back once it finishes.
        AccountAuthenticatorResponse response = new AccountAuthenticatorResponse(new IAccountAuthenticatorResponse.Stub() {
            public void onResult(Bundle bundle) {
                result.set(bundle);
            }

            public void onRequestContinued() {
            }

            public void onError(int code, String message) {
            }
        });
        // addAccount answers with an intent for the sign-in screen instead of an account; signing
        // in on that screen completes the response with the account name.
        Bundle bundle = injector.getPelnenixAccountAuthenticator().addAccount(response, "com.pelnenix.account", null, null, null);
        Intent intent = bundle.getParcelable(AccountManager.KEY_INTENT);
        assertEquals(AuthenticateActivity.class.getName(), intent.getComponent().getClassName());
        assertTrue(signIn(intent, "reader@example.com", "secret12").isFinishing());
        assertEquals("reader@example.com", result.get().getString(AccountManager.KEY_ACCOUNT_NAME));
    }

    @Test
    public void getAuthTokenReturnsTheTokenAndRefreshesItOnceExpired() throws Exception {
        // getAuthToken blocks, so every call runs through offMainThread.
        Callable<String> getAuthToken = new Callable<String>() {
            public String call() throws Exception {
                return injector.getPelnenixAccountAuthenticator().getAuthToken(null, accounts()[0], "any", null)
                        .getString(AccountManager.KEY_AUTHTOKEN);
            }
        };
        String token;
        // A 3-second lifetime, matched by the 3100 ms sleep below, applies only to the sign-in
        // token. The finally block restores 3600 even if sign-in fails, so the refreshed token
        // stays valid for the last two calls.
        server.setTokenLifetime(3);
        try {
            signIn(null, "reader@example.com", "secret12");
            token = offMainThread(getAuthToken);
        } finally {
            server.setTokenLifetime(3600);
        }
        // While the token is still valid, a second call returns the same token; after expiry the
        // next call returns a new one, and the call after that returns that new one again.
        assertEquals(token, offMainThread(getAuthToken));
        Thread.sleep(3100);
        String renewed = offMainThread(getAuthToken);
        assertNotEquals(token, renewed);
        assertEquals(renewed, offMainThread(getAuthToken));
    }

    /** Runs blocking account work off the main thread while the main looper keeps running. */
    private static <T> T offMainThread(Callable<T> work) throws Exception {
        // The work runs on its own thread. Meanwhile the loop drains the main looper every 10 ms,
        // so main-thread callbacks the work waits for can run. task.get returns the result, or
        // throws an ExecutionException that wraps the work's exception.
        FutureTask<T> task = new FutureTask<>(work);
        new Thread(task).start();
        while (!task.isDone()) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(10);
        }
        return task.get();
    }

    @Test
    public void callsWithAnExpiredOrRejectedTokenAreResolvedAndGoThrough() throws Exception {
        // A 2-second lifetime for the sign-in token, matched by the 2100 ms sleep below; the
        // finally block restores 3600 for the refreshed tokens.
        server.setTokenLifetime(2);
        try {
            signIn(null, "reader@example.com", "secret12");
        } finally {
            server.setTokenLifetime(3600);
        }
        String token = user.getPelnenixOAuthAccessToken();
        Thread.sleep(2100);
        // expired here: refreshed before the call is sent
        assertEquals("ok", acceptTerms());
        String renewed = user.getPelnenixOAuthAccessToken();
        assertNotEquals(token, renewed);

        // still valid here, but the server rejects it: refreshed after the failed call, which is resent
        server.expireAccessTokens();
        assertEquals("ok", acceptTerms());
        assertNotEquals(renewed, user.getPelnenixOAuthAccessToken());
    }

    @Test
    public void signOutRemovesTheAccountAndFinishesTheOpenScreens() throws Exception {
        AuthenticateActivity signInScreen = signIn(null, "reader@example.com", "secret12");
        // The main screen is open before sign-out, so the test can check that signing out finishes
        // it. The looper is idled afterwards so the screen's finish can run.
        Activity main = Robolectric.buildActivity(FlashcardsMainActivity.class).setup().get();
        assertFalse(main.isFinishing());
        signInScreen.signinService.signOut(null);
        ShadowLooper.idleMainLooper();
        assertTrue(main.isFinishing());
        assertEquals(0, accounts().length);
        assertFalse(user.isSignedIn());
        // After sign-out the email reads as an empty string.
        assertEquals("", user.getEmail());
    }

    @Test
    public void withLegacyEnabledSignInRunsTheLegacyBridge() throws Exception {
        // The foundation configuration is changed in place before sign-in, so this sign-in runs
        // with the legacy flag on.
        Foundation foundation = injector.getPelnenixFoundationConfiguration().data();
        foundation.setIsLegacyEnabled(true);
        assertTrue(signIn(null, "reader@example.com", "secret12").isFinishing());
        // Opens the shared preferences named by the foundation configuration, with Gson, to read
        // what the legacy bridge stored under "userAuthCookie": a non-empty access token and a
        // PHPSESSID cookie, which must also be in the WebView CookieManager for localhost.
        PersistentStorage storage = new PersistentStorage(RuntimeEnvironment.getApplication(), foundation.getSharedPrefsName(), new Gson());
        UserDataLegacy legacy = storage.load(UserDataLegacy.class, "userAuthCookie");
        assertFalse(legacy.getPelnenixApiAccessToken().isEmpty());
        String session = legacy.getCookie("PHPSESSID").getValue();
        assertTrue(CookieManager.getInstance().getCookie("http://localhost/").contains("PHPSESSID=" + session));

        // the legacy API exchanges that session for a legacy access token
        final AtomicReference<String> exchanged = new AtomicReference<>();
        // The exchanged token must differ from the stored one, and the bridge must have replaced
        // the stored token with it.
        injector.getLegacyAuthApi().validatePHPSessionId(session, new NetworkResult<String>() {
            public void onSuccess(String token, String nextPage) {
                exchanged.set(token);
            }

            public void onError(ErrorManager.SdkError error) {
                exchanged.set("failed: " + error);
            }
        });
        TestSupport.idleUntil(new Callable<Boolean>() {
            public Boolean call() {
                return exchanged.get() != null;
            }
        });
        assertNotEquals(legacy.getPelnenixApiAccessToken(), exchanged.get());
        assertEquals(exchanged.get(), storage.load(UserDataLegacy.class, "userAuthCookie").getPelnenixApiAccessToken());
    }
}
