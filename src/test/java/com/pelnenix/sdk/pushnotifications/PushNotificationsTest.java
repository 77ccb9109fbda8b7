/*
 * Robolectric tests of push registration and message handling against the local test server.
 * Services the app starts are run by hand: the next started intent becomes its IntentService,
 * which is created and has onHandleIntent called through reflection. Registration tests compare
 * the state read through a Store with the registrations the server holds. Message tests broadcast
 * receive intents carrying title, body, link and extra keys. They then check the posted
 * notifications, the received and actioned reports on the server, the activity a tapped
 * notification opens, and that the wake lock taken for a message is released when the message is
 * dropped.
 */
package com.pelnenix.sdk.pushnotifications;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.IntentService;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.widget.EditText;

import com.pelnenix.flashcards.TestSupport;
import com.pelnenix.flashcards.app.FlashcardsApp;
import com.pelnenix.flashcards.main.FlashcardsMainActivity;
import com.pelnenix.sdk.R;
import com.pelnenix.sdk.app.PelnenixApplication;
import com.pelnenix.sdk.auth.AuthenticateActivity;
import com.pelnenix.sdk.config.ConfigDataHolder;
import com.pelnenix.sdk.pushnotifications.registration.RegistrarService;
import com.pelnenix.sdk.pushnotifications.registration.state.store.Store;
import com.pelnenix.sdk.utils.GcmUtilsProvider;
import com.pelnenix.sdk.utils.GooglePlayServicesUtils;
import com.pelnenix.server.PelnenixServer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowPowerManager;

import java.lang.reflect.Method;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.Callable;

@RunWith(RobolectricTestRunner.class)
public class PushNotificationsTest {

    private final Application app = RuntimeEnvironment.getApplication();
    private PelnenixServer server;

    @Before
    public void setUp() throws Exception {
        server = PelnenixServer.start();
    }

    /** Runs the next service the app started, as the system would (IntentServices don't run here by themselves). */
    private void runNextService() throws Exception {
        // Each call consumes one recorded service start, so calls must follow the order in which
        // the app started services.
        Intent intent = shadowOf(app).getNextStartedService();
        handle(Robolectric.buildIntentService(
                Class.forName(intent.getComponent().getClassName()).asSubclass(IntentService.class), intent).create().get(), intent);
    }

    private static void handle(IntentService service, Intent intent) throws Exception {
        // onHandleIntent is protected, so it is called through reflection instead of by starting
        // the service.
        Method onHandleIntent = IntentService.class.getDeclaredMethod("onHandleIntent", Intent.class);
        onHandleIntent.setAccessible(true);
        onHandleIntent.invoke(service, intent);
    }

    private Store store() {
        return new Store(PelnenixApplication.getSDKInjector().getPelnenixFoundationConfiguration(), app);
    }

    /** The registration the app starts at launch, checked on the server and in the stored state. */
    private String registerAtStart() throws Exception {
        // The first started service is taken to be the launch registration; it must leave a
        // registration id that the server lists under this app's package name.
        runNextService();
        String id = store().getGoogleRegistrationId();
        assertEquals(app.getPackageName(), server.registrations().get(id).get("appId"));
        assertTrue(store().getPushRegistrationDone());
        return id;
    }

    @Test
    public void startRegistersAndUnregisterUndoesIt() throws Exception {
        String id = registerAtStart();
        RegistrarService.unregister(app, true);
        // Runs the unregister service: the server must drop the id, and the store must go back to
        // not-done with an empty id.
        runNextService();
        assertFalse(server.registrations().containsKey(id));
        assertFalse(store().getPushRegistrationDone());
        assertEquals("", store().getGoogleRegistrationId());
    }

    @Test
    public void withPushDisabledTheNextStartUnregisters() throws Exception {
        String id = registerAtStart();
        ConfigDataHolder.getFoundationConfigData().setPushNotificationsEnabled(false);
        // The next launch builds its injector with the disabled config.
        PelnenixApplication.setSDKInjector(((FlashcardsApp) app).newSDKInjector());
        // A new start with push disabled must undo the earlier registration.
        RegistrarService.start(app);
        runNextService();
        assertFalse(server.registrations().containsKey(id));
        assertEquals("", store().getGoogleRegistrationId());
    }

    @Test
    public void theNextStartAfterSignInRegistersTheUser() throws Exception {
        String id = registerAtStart();
        // Registered at launch with no user, so the user id is empty.
        assertEquals("", server.registrations().get(id).get("userId"));
        final AuthenticateActivity signIn = Robolectric.buildActivity(AuthenticateActivity.class).setup().get();
        ((EditText) signIn.findViewById(R.id.auth_email)).setText("reader@example.com");
        ((EditText) signIn.findViewById(R.id.auth_password)).setText("secret12");
        signIn.findViewById(R.id.auth_submit).performClick();
        // Waiting for the sign-in screen to finish lets sign-in complete before registration runs
        // again.
        TestSupport.idleUntil(new Callable<Boolean>() {
            public Boolean call() {
                return signIn.isFinishing();
            }
        });
        RegistrarService.start(app);
        runNextService();
        // The repeated registration keeps the same id and now carries the signed-in user's UUID.
        assertEquals(PelnenixApplication.getSDKInjector().getUserService().getUserUUID(), server.registrations().get(id).get("userId"));
    }

    private void receive(Intent message) throws Exception {
        // Sets the receive action on the given intent; idling the main looper delivers the
        // broadcast, whose receiver starts the handling service that runs next.
        app.sendBroadcast(message.setAction("com.google.android.c2dm.intent.RECEIVE"));
        ShadowLooper.idleMainLooper();
        runNextService();
    }

    private boolean reported(String messageId, String event) {
        for (Map<String, String> report : server.reports()) {
            if (report.get("messageId").equals(messageId) && report.get("event").equals(event)) {
                return true;
            }
        }
        return false;
    }

    @Test
    public void aMessageWithTitleAndBodyIsShownAndTappingItOpensItsUrl() throws Exception {
        // Clears the launch registration start, so the next started service is the message
        // handler.
        shadowOf(app).clearStartedServices();
        NotificationManager notifications = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        // A body without a title must post no notification.
        receive(new Intent().putExtra("bd", "No title"));
        assertEquals(0, shadowOf(notifications).size());

        // A fresh message id, so the report check cannot match an earlier test's report.
        String messageId = UUID.randomUUID().toString();
        String url = "pelnenix://flashcards/test_prep";
        receive(new Intent().putExtra("tl", "New decks").putExtra("bd", "Try them").putExtra("u", url)
                .putExtra("extra", "messageId=" + messageId));
        Notification shown = shadowOf(notifications).getAllNotifications().get(0);
        assertEquals("New decks", shown.extras.getString(Notification.EXTRA_TITLE));
        assertTrue(reported(messageId, "received"));

        // The notification's pending intent starts a service, not an activity; running it must
        // open the link and send the actioned report.
        app.startService(shadowOf(shown.contentIntent).getSavedIntent());
        runNextService();
        assertEquals(url, shadowOf(app).getNextStartedActivity().getDataString());
        assertTrue(reported(messageId, "actioned"));
    }

    /** A message the service drops, on a device without the push library or with push disabled, releases its wake lock. */
    @Test
    public void aDroppedMessageReleasesItsWakeLock() throws Exception {
        shadowOf(app).clearStartedServices();
        // Broadcast directly rather than through receive, because the service has to run with a
        // replaced provider.
        app.sendBroadcast(new Intent("com.google.android.c2dm.intent.RECEIVE").putExtra("tl", "News").putExtra("bd", "Read it"));
        ShadowLooper.idleMainLooper();
        // The receiver holds a wake lock before the service takes over the message.
        assertTrue(ShadowPowerManager.getLatestWakeLock().isHeld());
        Intent intent = shadowOf(app).getNextStartedService();
        ReceiverService service = Robolectric.buildIntentService(ReceiverService.class, intent).create().get();
        // A context whose class loader reaches only bootstrap classes, so the Play Services check
        // cannot find the push library.
        Context noGcm = new ContextWrapper(app) {
            @Override
            public ClassLoader getClassLoader() {
                return new ClassLoader(null) {
                };
            }
        };
        // Swapped in before handling, so the service treats the device as lacking the push
        // library.
        service.mGcmUtilsProvider = new GcmUtilsProvider(new GooglePlayServicesUtils(noGcm), noGcm);
        handle(service, intent);
        // The message was dropped, yet the lock must be released.
        assertFalse(ShadowPowerManager.getLatestWakeLock().isHeld());

        // Second drop path: push disabled, with the injector rebuilt from that config.
        ConfigDataHolder.getFoundationConfigData().setPushNotificationsEnabled(false);
        PelnenixApplication.setSDKInjector(((FlashcardsApp) app).newSDKInjector());
        receive(new Intent().putExtra("tl", "News").putExtra("bd", "Read it"));
        assertFalse(ShadowPowerManager.getLatestWakeLock().isHeld());
    }

    @Test
    public void tappingAMessageWhoseLinkNothingOpensOpensTheHomeScreen() throws Exception {
        shadowOf(app).clearStartedServices();
        NotificationManager notifications = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        // A link whose scheme nothing handles.
        receive(new Intent().putExtra("tl", "News").putExtra("bd", "Read it").putExtra("u", "nowhere://page"));
        app.startService(shadowOf(shadowOf(notifications).getAllNotifications().get(0).contentIntent).getSavedIntent());
        runNextService();
        Intent opened = shadowOf(app).getNextStartedActivity();
        // Resolving through the package manager checks which activity the intent would open, not
        // how it was built; it must be the main screen.
        assertEquals(FlashcardsMainActivity.class.getName(), app.getPackageManager().resolveActivity(opened, 0).activityInfo.name);
    }
}
