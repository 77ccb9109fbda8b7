/*
 * Stateless helpers that turn pelnenix deeplinks and share requests into Android intents started
 * on the given context. share parses a URL and routes it either to shareOnPelnenix for recognised
 * hosts or, for the sharing host, to a channel share built from query parameters, reporting
 * whether it was handled. shareOnChannel dispatches on a ShareChannel to helpers that build send
 * or view intents for a given app, SMS, plain text or email. shareOnPelnenixBrowser builds a
 * pelnenix browser link and fires it through shareOnOS.
 */
package com.pelnenix.sdk.services.share;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.widget.Toast;

import com.pelnenix.sdk.R;
import com.pelnenix.sdk.config.ConfigDataHolder;
import com.pelnenix.sdk.foundations.PelnenixActivity;
import com.pelnenix.sdk.log.Logger;
import com.pelnenix.sdk.services.share.IPelnenixWebClientListener.PelnenixSupportedHosts;
import com.pelnenix.sdk.services.share.IPelnenixWebClientListener.PelnenixSupportedSchemes;

import java.util.List;

public class ShareService {

    /**
     * Matched as prefixes against the packages of activities that accept a plain-text send, in
     * shareOnPackage.
     */
    public static final String PACKAGE_NAME_FACEBOOK = "com.facebook.katana";
    public static final String PACKAGE_NAME_TWITTER = "com.twitter.android";

    /**
     * Returns true only when a pelnenix deeplink or share channel was handled; http, https, unknown
     * schemes and URLs without scheme or host return false.
     */
    public static boolean share(PelnenixActivity act, String url) {
        boolean res = false;
        boolean ignoreOverride = false;

        Logger.d(String.format("ShareService:share, url(%s)", url));

        Uri uri = Uri.parse(url);
        String scheme = uri.getScheme();
        String host = uri.getHost();

        if (scheme != null && host != null) {
            PelnenixSupportedSchemes eScheme = PelnenixSupportedSchemes.fromString(scheme);
            PelnenixSupportedHosts eHost = PelnenixSupportedHosts.fromString(host);
            if (eScheme == PelnenixSupportedSchemes.pelnenix) {
                // Deeplinking, may send intent
                PelnenixSupportedHosts sharePelnenixResult = ShareService.shareOnPelnenix(act, eScheme, eHost, url);
                if (sharePelnenixResult == PelnenixSupportedHosts.unknown) {
                    // share channel, may send intent
                    if (eHost == PelnenixSupportedHosts.sharing) {
                        ShareService.shareOnChannel(act, uri);
                        ignoreOverride = true;
                    }
                } else {
                    ignoreOverride = true;
                }
            }
            // http and https are never handled here; the result for them is always false.
            if (eScheme == PelnenixSupportedSchemes.http ||
                    eScheme == PelnenixSupportedSchemes.https) {
                Logger.d("pass to OS, scheme(%s), url(%s)",
                        scheme, url);
                ignoreOverride = false;
            }

            // An unrecognised scheme leaves the result false.
            if (eScheme == PelnenixSupportedSchemes.unknown) {
                Logger.d("ShareService:share - url not suppoerted, url(%s)",  url);
            }
            else {
                res = ignoreOverride;
            }

        } else {
            Logger.e("ShareService:shouldOverrideUrlLoading, illegal argument, scheme or host is null");
        }

        return res;
    }

    public static void shareOnPelnenixBrowser(Context context, String urlToBrowse) {
        shareOnPelnenixBrowser(context, urlToBrowse, false);
    }

    public static void shareOnPelnenixBrowser(Context context, String urlToBrowse, boolean showControls) {
        String SHOW_WEB_CONTROLS = "showwebcontrols";

        Uri.Builder builder = new Uri.Builder();

        // The authority joins the configured deeplink app ID and the browser host's string form
        // with a dot; the path is browse, and url and showwebcontrols (1 or 0) are added as query
        // parameters, which Uri.Builder encodes.
        String host = String.format("%s.%s", ConfigDataHolder.getFoundationConfigData().getDeepLinkAppID(),
                PelnenixSupportedHosts.browser.toString()
                );

        builder.scheme(PelnenixSupportedSchemes.pelnenix.toString())
                .authority(host)
                .appendEncodedPath("browse")
                .appendQueryParameter("url", urlToBrowse)
                .appendQueryParameter(SHOW_WEB_CONTROLS, showControls ? "1" : "0");

        shareOnOS(context, builder.build().toString());
    }

    private static void  shareOnChannel(PelnenixActivity act, Uri uri) {

        String SHARE_URL = "url";
        String SHARE_CHANNEL = "channel";
        String SHARE_SUBJECT = "subject";
        String SHARE_TEXT = "text";

        if (uri != null) {


            String url = uri.getQueryParameter(SHARE_URL);
            String channel = uri.getQueryParameter(SHARE_CHANNEL);
            String subject = uri.getQueryParameter(SHARE_SUBJECT);
            String text = uri.getQueryParameter(SHARE_TEXT);

            // Delegates to the public overload with the channel mapped by ShareChannel.fromString,
            // so a missing channel shares nothing.
            ShareService.shareOnChannel(act, ShareChannel.fromString(channel), text, subject, url);
            Logger.d(String.format("PelnenixWebViewClient:onShare - Intent for url(%s), channel(%s)",url, channel));
        }
    }

    public static void shareOnOS(Context context, String url) {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setData(Uri.parse(url));
        // Nothing is caught here, so ActivityNotFoundException from startActivity reaches the
        // caller when no app handles the link.
        context.startActivity(intent);
        Logger.d(String.format("PelnenixWebViewClient:shareOnOS - Intent for url(%s)", url));
    }


    public static PelnenixSupportedHosts shareOnPelnenix(Context context, PelnenixSupportedSchemes eScheme,
                                               PelnenixSupportedHosts eHost,
                                               String url) {

        PelnenixSupportedHosts res = PelnenixSupportedHosts.unknown;
        if (eScheme != null && eScheme == PelnenixSupportedSchemes.pelnenix) {
            // Sharing and unknown hosts are excluded so that the caller can tell from the unknown
            // result that the link still needs handling.
            if (eHost != PelnenixSupportedHosts.unknown &&
                    eHost != PelnenixSupportedHosts.sharing) {
                Intent intent = new Intent(Intent.ACTION_VIEW);
                intent.setData(Uri.parse(url));
                context.startActivity(intent);
                Logger.d("Intent for scheme(%s), host(%s)",eScheme, eHost);
                res = eHost;
            }
        } else {
            Logger.e("call with wrong scheme (%s)", eScheme);
        }

        return res;
    }


    public static boolean shareOnChannel(Context context, ShareChannel channel, String text, String subject, String link) {

        boolean res = false;
        // Callers pass values from ShareChannel.fromString, which never returns null; none matches
        // no case and yields false.
        switch (channel) {
            case facebook: {
                res = shareOnFacebook(context, text, link);
                break;
            }

            case twitter: {
                res = shareOnTwitter(context, text, link);
                break;
            }

            case sms: {
                res = shareOnSMS(context, text);
                break;
            }

            case text: {
                res = shareText(context, text);
                break;
            }
            case email: {
                // Email is reported as shared once the chooser is started, since shareOnEmail
                // returns no result.
                shareOnEmail(context, subject, text);
                res = true;
            }
        }
        return res;
    }

    private static void showToast(final Activity activity, final int id) {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Toast.makeText(activity, id, Toast.LENGTH_LONG).show();
            }
        });
    }


    private static boolean shareOnFacebook(Context context, String text, String link) {
        return shareOnPackage(context, PACKAGE_NAME_FACEBOOK, text, link);
    }

    private static boolean shareOnTwitter(Context context, String text, String link) {
        boolean res = shareOnPackage(context, PACKAGE_NAME_TWITTER, text, link);
        if (!res) {
            // Only Twitter shows a message when its app is missing; a missing Facebook app just
            // returns false.
            Toast.makeText(context, R.string.share_twitter_not_installed, Toast.LENGTH_SHORT).show();
        }
        return res;
    }

    private static boolean shareOnPackage(Context context, final String packageName, String text, String link ) {
        boolean res = false;
        Intent sendIntent = new Intent(Intent.ACTION_SEND);

        String SPACE = " ";

        if (text == null) {
            text = "";
        }
        if (link == null) {
            link = "";
        }

        String textAndLink = String.format("%s%s%s",
                text, (text.isEmpty() == false) ? SPACE : "",
                link);

        sendIntent.putExtra(Intent.EXTRA_TEXT, textAndLink);
        sendIntent.setType("text/plain");

        // Send directly to the first activity of the requested package
        List<ResolveInfo> resolveInfos = context.getPackageManager().queryIntentActivities(sendIntent, PackageManager.MATCH_DEFAULT_ONLY);
        boolean found = false;
        for (ResolveInfo resolveInfo : resolveInfos) {
            // Prefix matching means any package whose name starts with the requested one also
            // qualifies; the first match in query order wins.
            if (resolveInfo.activityInfo.packageName.startsWith(packageName)) {
                sendIntent.setClassName(
                        resolveInfo.activityInfo.packageName,
                        resolveInfo.activityInfo.name);
                found = true;
                break;
            }
        }

        // With no matching activity nothing is started and false is returned.
        if (found) {
            context.startActivity(sendIntent);
            res = true;
        }
        return  res;
    }

    private static boolean shareOnSMS(Context context, String smsText) {

        // Devices without telephony get false and no intent.
        if (!context.getPackageManager().hasSystemFeature(PackageManager.FEATURE_TELEPHONY)) {
            return false;
        }
        Intent sendIntent = new Intent(Intent.ACTION_VIEW);
        // The sms: URI has no recipient, so the user picks one; the text travels in the sms_body
        // extra.
        sendIntent.setData(Uri.parse("sms:"));
        sendIntent.putExtra("sms_body", smsText);
        context.startActivity(sendIntent);
        return true;
    }
    private static boolean shareText(Context context, String text) {
        Intent sharingIntent = new Intent();
        sharingIntent.setAction(Intent.ACTION_SEND);
        sharingIntent.setType("text/plain");
        sharingIntent.putExtra(Intent.EXTRA_TEXT, text);
        // The chooser lets the user pick any app that accepts plain text, so this always returns
        // true once started.
        context.startActivity(Intent.createChooser(sharingIntent,"Share via"));
        return true;
    }


    private static void shareOnEmail(Context context, String subject, String content) {
        final Intent email = new Intent(android.content.Intent.ACTION_SEND);
        // The message/rfc822 type limits the chooser to apps that handle email.
        email.setType("message/rfc822");
        email.putExtra(android.content.Intent.EXTRA_SUBJECT, subject);
        email.putExtra(android.content.Intent.EXTRA_TEXT, content);
        context.startActivity(Intent.createChooser(email, "Choose an Email client :"));
    }
}
