/*
 * Checks that a deep link of the app's browser scheme resolves to BrowserActivity and that the
 * screen loads the page passed in its url parameter. Back steps through the WebView's history, and
 * the screen finishes only when there is no earlier page.
 */
package com.pelnenix.sdk.foundations;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.net.Uri;
import android.webkit.WebView;

import com.pelnenix.sdk.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowWebView;

@RunWith(RobolectricTestRunner.class)
public class BrowserActivityTest {

    @Test
    public void aBrowserDeepLinkOpensItsUrlAndBackWalksThePagesWithWebControls() {
        Application app = RuntimeEnvironment.getApplication();
        String page = "http://localhost:8089/documents/terms.html";
        // The page goes in the url query parameter, encoded with Uri.encode, next to
        // showwebcontrols=1.
        Intent link = new Intent(Intent.ACTION_VIEW,
                Uri.parse("pelnenix://flashcards.browser/browse?showwebcontrols=1&url=" + Uri.encode(page)));
        // Resolving the link through the package manager shows that the manifest routes this
        // scheme and path to BrowserActivity.
        assertEquals(BrowserActivity.class.getName(), app.getPackageManager().resolveActivity(link, 0).activityInfo.name);

        BrowserActivity browser = Robolectric.buildActivity(BrowserActivity.class, link).setup().get();
        WebView web = (WebView) browser.findViewById(R.id.pelnenix_browser);
        ShadowWebView shadow = shadowOf(web);
        assertEquals(page, shadow.getLastLoadedUrl());

        // Following a link (loaded by the view itself, see ShareServiceTest) leaves both pages in its history.
        String next = "http://localhost:8089/documents/privacy.html";
        shadow.pushEntryToHistory(page);
        shadow.pushEntryToHistory(next);
        // The first back returns the WebView to the earlier page and leaves the screen open; the
        // second, with no earlier page left, finishes the screen.
        browser.onBackPressed();
        assertEquals(page, web.getOriginalUrl());
        assertFalse(browser.isFinishing());
        browser.onBackPressed();
        assertTrue(browser.isFinishing());
    }
}
