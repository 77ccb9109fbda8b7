/*
 * Checks ShareService.shareOnChannel and the web view clients set by the browser and kill-switch
 * activities, reading each started intent back from the activity's shadow. Email and plain text
 * are sent through a chooser, which nextChosen unwraps to the inner intent. SMS is started
 * directly and depends on the telephony feature. Twitter depends on an installed app the package
 * manager resolves, and the none channel does nothing. The web view tests call
 * shouldOverrideUrlLoading directly to see which links are handled as sharing links, which are
 * loaded by the view, and which go to the system.
 */
package com.pelnenix.sdk.services.share;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.pelnenix.sdk.R;
import com.pelnenix.sdk.foundations.BrowserActivity;
import com.pelnenix.sdk.promo.KillSwitchActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class ShareServiceTest {

    /**
     * JUnit makes a new instance for each test, so every test gets a fresh activity and an empty
     * list of started intents.
     */
    private final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
    private final ShadowActivity started = shadowOf(activity);

    /**
     * Asserts the next started intent is a chooser and returns the intent it wraps in
     * EXTRA_INTENT; this throws if nothing was started.
     */
    private Intent nextChosen() {
        Intent chooser = started.getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        return chooser.getParcelableExtra(Intent.EXTRA_INTENT);
    }

    @Test
    public void shareOnChannelSendsEmailTextAndSms() {
        assertTrue(ShareService.shareOnChannel(activity, ShareChannel.email, "Body", "Subject", null));
        Intent email = nextChosen();
        // message/rfc822 limits the chooser to mail apps; the subject and body travel as the
        // standard extras.
        assertEquals("message/rfc822", email.getType());
        assertEquals("Subject", email.getStringExtra(Intent.EXTRA_SUBJECT));
        assertEquals("Body", email.getStringExtra(Intent.EXTRA_TEXT));

        assertTrue(ShareService.shareOnChannel(activity, ShareChannel.text, "Hello", null, null));
        Intent text = nextChosen();
        assertEquals(Intent.ACTION_SEND, text.getAction());
        assertEquals("Hello", text.getStringExtra(Intent.EXTRA_TEXT));

        // Without the telephony feature the SMS share returns false and starts nothing.
        shadowOf(activity.getPackageManager()).setSystemFeature(PackageManager.FEATURE_TELEPHONY, false);
        assertFalse("no telephony", ShareService.shareOnChannel(activity, ShareChannel.sms, "Hi", null, null));
        assertNull(started.getNextStartedActivity());
        shadowOf(activity.getPackageManager()).setSystemFeature(PackageManager.FEATURE_TELEPHONY, true);
        assertTrue(ShareService.shareOnChannel(activity, ShareChannel.sms, "Hi", null, null));
        Intent sms = started.getNextStartedActivity();
        // SMS is not wrapped in a chooser: the intent is read directly, with an sms: URI and the
        // body in the sms_body extra.
        assertEquals("sms:", sms.getDataString());
        assertEquals("Hi", sms.getStringExtra("sms_body"));

        // The none channel returns false.
        assertFalse(ShareService.shareOnChannel(activity, ShareChannel.none, "x", null, null));
    }

    @Test
    public void missingAppIsReportedAndAnInstalledOneGetsTheTextAndLink() {
        // With no Twitter app resolvable, the call returns false, shows the not-installed toast
        // and starts nothing.
        assertFalse(ShareService.shareOnChannel(activity, ShareChannel.twitter, "Look", null, "http://x.y/z"));
        assertEquals(activity.getString(R.string.share_twitter_not_installed), ShadowToast.getTextOfLatestToast());
        assertNull(started.getNextStartedActivity());

        // Registering this ResolveInfo for ACTION_SEND of text/plain makes the package manager
        // report an activity in the Twitter package, so the share can target it.
        ResolveInfo twitter = new ResolveInfo();
        twitter.activityInfo = new ActivityInfo();
        twitter.activityInfo.packageName = ShareService.PACKAGE_NAME_TWITTER;
        twitter.activityInfo.name = "Composer";
        shadowOf(activity.getPackageManager()).addResolveInfoForIntent(
                new Intent(Intent.ACTION_SEND).setType("text/plain"), twitter);
        assertTrue(ShareService.shareOnChannel(activity, ShareChannel.twitter, "Look", null, "http://x.y/z"));
        Intent tweet = started.getNextStartedActivity();
        assertEquals(ShareService.PACKAGE_NAME_TWITTER, tweet.getComponent().getPackageName());
        // The text and the link are joined with one space.
        assertEquals("Look http://x.y/z", tweet.getStringExtra(Intent.EXTRA_TEXT));
    }

    /** The client as the app's browser sets it on its web view. */
    @Test
    public void browsersWebViewClientSharesPelnenixSharingLinksAndLoadsHttpLinks() {
        // The browser is started with an http URL, and its web view's client is the one under
        // test.
        BrowserActivity browser = Robolectric.buildActivity(BrowserActivity.class,
                new Intent(Intent.ACTION_VIEW, Uri.parse("http://localhost/start"))).setup().get();
        WebView view = (WebView) browser.findViewById(R.id.pelnenix_browser);
        WebViewClient client = shadowOf(view).getWebViewClient();
        ShadowActivity browserStarted = shadowOf(browser);

        assertTrue(client.shouldOverrideUrlLoading(view, "pelnenix://sharing?channel=email&subject=Hi&text=Read%20this"));
        Intent email = browserStarted.getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("Hi", email.getStringExtra(Intent.EXTRA_SUBJECT));
        assertEquals("Read this", email.getStringExtra(Intent.EXTRA_TEXT));

        assertFalse("loaded by the view", client.shouldOverrideUrlLoading(view, "http://localhost/page"));
        // Unknown schemes are blocked by default, handed to the system when not blocked (the kill switch's client).
        assertTrue(client.shouldOverrideUrlLoading(view, "market://details?id=x"));
        assertNull(browserStarted.getNextStartedActivity());
        // The same market link goes through a client built with false as its third argument, and
        // this time it is started as a view of that URI.
        new PelnenixWebViewClient(browser, browser, false).shouldOverrideUrlLoading(view, "market://details?id=x");
        assertEquals("market://details?id=x", browserStarted.getNextStartedActivity().getDataString());
    }

    @Test
    public void theKillSwitchPagesLinkThatNoInstalledAppHandlesDoesNothing() {
        // The kill-switch activity gets the page URL through EXTRA_URL.
        KillSwitchActivity killSwitch = Robolectric.buildActivity(KillSwitchActivity.class,
                new Intent().putExtra(KillSwitchActivity.EXTRA_URL, "http://localhost/off")).setup().get();
        WebView page = (WebView) killSwitch.findViewById(R.id.kill_switch_web_view);
        // checkActivities(true) makes starting an unresolved intent throw; the assertions show the
        // client still consumes the link, starts nothing and leaves the activity open.
        shadowOf(killSwitch.getApplication()).checkActivities(true);
        assertTrue(shadowOf(page).getWebViewClient().shouldOverrideUrlLoading(page, "market://details?id=x"));
        assertNull(shadowOf(killSwitch).getNextStartedActivity());
        assertFalse(killSwitch.isFinishing());
    }
}
