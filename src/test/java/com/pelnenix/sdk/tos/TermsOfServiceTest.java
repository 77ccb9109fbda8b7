/*
 * Exercises the Terms screen opened from the main activity's drawer and the TOSActivity that a
 * signed-in request triggers when the server requires new terms, all against the local
 * PelnenixServer. Asynchronous steps are waited for with idleUntil, which polls a Callable until
 * it returns true. The server's published terms and accepted versions are shared with other tests,
 * so the refusal test runs in try/finally and ends by having the seed user accept the latest
 * terms. One test stops the server and restarts it in a finally block, so later steps always find
 * it running.
 */
package com.pelnenix.sdk.tos;

import static com.pelnenix.flashcards.TestSupport.idleUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Fragment;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.v7.app.AlertDialog;
import android.support.design.widget.NavigationView;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.TextView;

import com.facebook.FacebookSdk;
import com.google.gson.JsonParser;
import com.google.gson.reflect.TypeToken;
import com.pelnenix.flashcards.main.FlashcardsMainActivity;
import com.pelnenix.sdk.R;
import com.pelnenix.sdk.app.PelnenixApplication;
import com.pelnenix.sdk.auth.AccessTokenProvider;
import com.pelnenix.sdk.auth.AuthenticateActivity;
import com.pelnenix.sdk.auth.ErrorManager;
import com.pelnenix.sdk.auth.UserInfo;
import com.pelnenix.sdk.inject.SDKInjector;
import com.pelnenix.sdk.network.apiclient.MainThreadExecutor;
import com.pelnenix.sdk.network.apiclient.Method;
import com.pelnenix.sdk.network.apiclient.NetworkResult;
import com.pelnenix.sdk.network.cheggapiclient.PelnenixAPIClient;
import com.pelnenix.sdk.network.cheggapiclient.PelnenixAPIRequest;
import com.pelnenix.sdk.network.cheggapiclient.PelnenixApiResponse;
import com.pelnenix.sdk.network.cheggapiclient.RequestResolverManager;
import com.pelnenix.server.PelnenixServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;
import java.util.Scanner;
import java.util.UUID;
import java.util.concurrent.Callable;

/** The Terms screen of the drawer, and terms gating of signed-in requests, against the server stand-in. */
@RunWith(RobolectricTestRunner.class)
public class TermsOfServiceTest {

    /**
     * The application and the injector come from process-wide state, so services built by earlier
     * tests are reused here.
     */
    private final Application app = RuntimeEnvironment.getApplication();
    private final SDKInjector injector = PelnenixApplication.getSDKInjector();

    /**
     * Builds the main activity, triggers the drawer's Terms item, then waits until the fragment
     * container holds a TOSFragment that has either loaded its HTML or added its error view.
     */
    private static TOSFragment termsFromTheDrawer() throws Exception {
        final FlashcardsMainActivity main = Robolectric.buildActivity(FlashcardsMainActivity.class).setup().get();
        ((NavigationView) main.findViewById(com.pelnenix.flashcards.R.id.navigation_view)).getMenu()
                .performIdentifierAction(com.pelnenix.flashcards.R.id.main_drawer_terms, 0);
        // A one-element array lets the anonymous Callable hand the found fragment back out.
        final Fragment[] shown = new Fragment[1];
        idleUntil(new Callable<Boolean>() {
            public Boolean call() {
                shown[0] = main.getFragmentManager().findFragmentById(com.pelnenix.flashcards.R.id.fragment_container);
                // Loaded: the HTML is in the WebView, or the error view is added over the layout's three views.
                return shown[0] instanceof TOSFragment && (shadowOf((WebView) shown[0].getView().findViewById(R.id.tos_text_wv))
                        .getLastLoadDataWithBaseURL() != null || ((ViewGroup) shown[0].getView()).getChildCount() > 3);
            }
        });
        return (TOSFragment) shown[0];
    }

    /**
     * Returns the HTML last passed to loadDataWithBaseURL; callers use it only after loading has
     * happened, because the shadow returns null before that.
     */
    private static String shownHtml(View screen) {
        return shadowOf((WebView) screen.findViewById(R.id.tos_text_wv)).getLastLoadDataWithBaseURL().data;
    }

    @Test
    public void theDrawersTermsShowTheServersLatestTermsOrTheNetworkErrorWhenItIsDown() throws Exception {
        // The server is down only while the drawer screen loads; finally restarts it even if the
        // wait fails.
        PelnenixServer.stop();
        ViewGroup down;
        try {
            down = (ViewGroup) termsFromTheDrawer().getView();
        } finally {
            PelnenixServer.start();
        }
        // The error view is the last child, the one added over the layout's own three views.
        TextView error = (TextView) down.getChildAt(down.getChildCount() - 1);
        assertEquals(app.getString(R.string.error_network_message), error.getText().toString());

        View terms = termsFromTheDrawer().getView();
        // The latest terms version is read from the server that start() returns, so the assertion
        // follows whatever version is current.
        int version = PelnenixServer.start().latestTosVersion();
        // The shown HTML is the failure message, so a mismatch prints what was actually loaded.
        assertTrue(shownHtml(terms), shownHtml(terms).contains("<h1>Terms of Use</h1><p>Version " + version + "."));
        assertTrue(shownHtml(terms).contains("<h1>Privacy Policy</h1>"));
        // Opened from the drawer, the terms are read-only: the accept/decline zone is hidden.
        assertEquals(View.GONE, terms.findViewById(R.id.tos_layout_accept_decline_zone).getVisibility());
    }

    /**
     * Waits until the app records a pending TOSActivity intent (peek leaves it queued), then
     * builds the activity from that intent and checks it shows the terms with accept and decline
     * visible.
     */
    private TOSActivity termsOpenedByTheRefusal() throws Exception {
        idleUntil(new Callable<Boolean>() {
            public Boolean call() {
                Intent next = shadowOf(app).peekNextStartedActivity();
                return next != null && next.getComponent().getClassName().equals(TOSActivity.class.getName());
            }
        });
        TOSActivity tos = Robolectric.buildActivity(TOSActivity.class, shadowOf(app).getNextStartedActivity()).setup().get();
        assertTrue(shownHtml(tos.findViewById(R.id.tos_fragment)).contains("Terms of Use"));
        assertEquals(View.VISIBLE, tos.findViewById(R.id.tos_layout_accept_decline_zone).getVisibility());
        return tos;
    }

    @Test
    public void aSignedInRequestRefusedForNewTermsGoesThroughOnAcceptAndSignsOutOnDecline() throws Exception {
        PelnenixServer server = PelnenixServer.start();
        // Facebook's SDK was initialized before this app's services were built (an earlier app in this process).
        FacebookSdk.sdkInitialize(app, null);
        // A random address keeps the sign-up from colliding with accounts made by earlier runs
        // against the same server.
        String email = "terms-" + UUID.randomUUID() + "@example.com";
        AuthenticateActivity signUp = Robolectric.buildActivity(AuthenticateActivity.class,
                new Intent(app, AuthenticateActivity.class).putExtra("signin_activity_start_state", "SIGNUP")).setup().get();
        ((EditText) signUp.findViewById(R.id.auth_email)).setText(email);
        ((EditText) signUp.findViewById(R.id.auth_password)).setText("secret12");
        // Submitting with the start state set to SIGNUP creates the account; the wait ends once
        // the user service reports a signed-in user.
        signUp.findViewById(R.id.auth_submit).performClick();
        idleUntil(new Callable<Boolean>() {
            public Boolean call() {
                return injector.getUserService().isSignedIn();
            }
        });

        // The client uses the injector's network layer and configuration, with the user service as
        // its token provider, so its requests are made as the new user.
        PelnenixAPIClient client = new PelnenixAPIClient(injector.getNetworkLayer(), new RequestResolverManager(),
                new MainThreadExecutor(), injector.getPelnenixFoundationConfiguration(), (AccessTokenProvider) injector.getUserService());
        // Success adds the user's email and failure adds the error, so the list's size and order
        // show which callback ran for each request.
        final List<Object> results = new ArrayList<>();
        NetworkResult<UserInfo> result = new NetworkResult<UserInfo>() {
            public void onSuccess(UserInfo user, String nextPage) { results.add(user.getEmail()); }
            public void onError(ErrorManager.SdkError error) { results.add(error); }
        };
        try {
            // Publishing new terms the user has not accepted makes the signed-in request be
            // refused, which opens TOSActivity.
            int version = server.publishTos();
            client.submitRequest(myData(), result);
            TOSActivity tos = termsOpenedByTheRefusal();
            // Accepting lets the held request go through: it returns the user's email, the server
            // records the published version for that email, and the activity finishes.
            tos.findViewById(R.id.tos_layout_accept_btn).performClick();
            idleUntil(size(results, 1));
            assertEquals(email, results.get(0));
            assertEquals(Integer.valueOf(version), server.acceptedTos().get(email));
            assertTrue(tos.isFinishing());

            // A second publish forces a second refusal.
            server.publishTos();
            client.submitRequest(myData(), result);
            tos = termsOpenedByTheRefusal();
            // Leaving by back asks to confirm the decline.
            tos.onBackPressed();
            assertFalse(tos.isFinishing());
            ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
            idleUntil(size(results, 2));
            assertEquals(ErrorManager.SdkError.TOSDeclined, results.get(1));
            assertFalse(injector.getUserService().isSignedIn());
            assertTrue(tos.isFinishing());
        } finally {
            // Runs even when an assertion fails, so the seed user is not refused by tests that
            // sign it in later.
            seedUserAcceptsLatest(server);
        }
    }

    @Test
    public void afterARotationBackStillAsksToConfirmTheDecline() throws Exception {
        PelnenixServer.start();
        // recreate() rebuilds the activity as a configuration change would, to check that back
        // still asks for confirmation on the rebuilt instance.
        TOSActivity tos = Robolectric.buildActivity(TOSActivity.class, new Intent(app, TOSActivity.class)
                .putExtra(TOSActivity.SHOW_ACCEPT_DECLINE, true)).setup().recreate().get();
        tos.onBackPressed();
        assertFalse(tos.isFinishing());
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
    }

    /**
     * A GET of v1/my whose response is parsed as a PelnenixApiResponse of UserInfo.
     */
    private static PelnenixAPIRequest<UserInfo> myData() {
        return new PelnenixAPIRequest<>(Method.GET, "v1/my", new TypeToken<PelnenixApiResponse<UserInfo>>() {
        }, true);
    }

    /**
     * A condition for idleUntil that holds once the list has exactly the given size.
     */
    private static Callable<Boolean> size(final List<?> list, final int size) {
        return new Callable<Boolean>() {
            public Boolean call() {
                return list.size() == size;
            }
        };
    }

    /** New terms hold for every user: the seed user, which other tests sign in, accepts them too. */
    private static void seedUserAcceptsLatest(PelnenixServer server) throws IOException {
        // Gets tokens for the seed user with a password grant; the @ in the form-encoded username
        // is written as %40.
        String tokens = post(server.baseUrl() + "oauth/token", "grant_type=password&username=reader%40example.com&password=secret12", null);
        String token = new JsonParser().parse(tokens).getAsJsonObject().get("access_token").getAsString();
        // Accepts the server's latest terms version as the seed user, sending the token in the
        // access_token header.
        post(server.baseUrl() + "v1/my/tos", "{\"tosDocumentId\":" + server.latestTosVersion() + "}", token);
    }

    /**
     * setDoOutput makes the request a POST with the UTF-8 body; the \A delimiter lets Scanner
     * return the whole response as one token, and an empty response body throws
     * NoSuchElementException.
     */
    private static String post(String url, String body, String token) throws IOException {
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        connection.setDoOutput(true);
        if (token != null) {
            connection.setRequestProperty("access_token", token);
        }
        connection.getOutputStream().write(body.getBytes("UTF-8"));
        return new Scanner(connection.getInputStream(), "UTF-8").useDelimiter("\\A").next();
    }
}
