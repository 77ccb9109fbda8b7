/*
 * Decides, for each URL the web view is about to load, whether the app handles it or the web view
 * loads it. Pelnenix-scheme links with a recognised host are sent as view intents through
 * ShareService, links to the sharing host become a channel share built from their query
 * parameters, and http, https and links without scheme or host are left to the web view. Links
 * with an unrecognised scheme are either handed to another app or swallowed, depending on the
 * block flag. Every parsed link, finished page and load error is reported to the optional
 * listener.
 */
package com.pelnenix.sdk.services.share;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.pelnenix.sdk.log.Logger;
import com.pelnenix.sdk.services.share.IPelnenixWebClientListener.PelnenixSupportedHosts;
import com.pelnenix.sdk.services.share.IPelnenixWebClientListener.PelnenixSupportedSchemes;

/***
 * Intercepts pelnenix scheme links loaded in the web view
 * and handles deeplinks and share requests.
 */
public class PelnenixWebViewClient extends WebViewClient {

    private Context mContext = null;
    private IPelnenixWebClientListener mListener = null;
    private boolean mIsBlockUnknownUrls;
    /**
     * When isBlockUnknownUrls is true, links whose scheme maps to unknown are neither loaded nor
     * passed to another app; the two-argument constructor passes true.
     */
    public PelnenixWebViewClient(Context context, IPelnenixWebClientListener listener, boolean isBlockUnknownUrls) {
        super();
        mContext = context;
        mListener = listener;
        mIsBlockUnknownUrls = isBlockUnknownUrls;
    }

    public PelnenixWebViewClient(Context context, IPelnenixWebClientListener listener) {
        this(context, listener, true);
    }

    protected Context getContext() {
        return mContext;
    }

    @Override
    public void onPageStarted(WebView view, String url, Bitmap favicon) {
        super.onPageStarted(view, url, favicon);
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        // True means the web view does not load the URL; only the later branches lower it to
        // false.
        boolean res = true;
        Logger.d("url(%s)", url);
        boolean ignoreOverride = false;
        Uri uri = Uri.parse(url);

        String scheme = uri.getScheme();
        String host = uri.getHost();

        // A URL without scheme or host, such as a relative path, skips all handling and returns
        // false so the web view loads it.
        if (scheme != null && host != null) {
            PelnenixSupportedSchemes eScheme = PelnenixSupportedSchemes.fromString(scheme);
            PelnenixSupportedHosts eHost = PelnenixSupportedHosts.fromString(host);
            if (eScheme == PelnenixSupportedSchemes.pelnenix) {
                // Deeplinking, may send intent
                eHost = ShareService.shareOnPelnenix(mContext, eScheme, eHost , url);
                if (eHost == PelnenixSupportedHosts.unknown) {
                    // share channel, may send intent
                    if (host.equalsIgnoreCase(PelnenixSupportedHosts.sharing.name())) {
                        eHost = PelnenixSupportedHosts.sharing;
                        onShareChannel(uri);
                        ignoreOverride = true;

                    }
                } else {
                    ignoreOverride = true;
                }
            }
            // http and https are always loaded by the web view, even after a pelnenix match above.
            if ( eScheme == PelnenixSupportedSchemes.http ||
                    eScheme == PelnenixSupportedSchemes.https) {
                Logger.d("pass to super, scheme(%s), url(%s)",
                        scheme, url);
                ignoreOverride = false;
            }

            if (mListener != null) {
                // Called for every URL that has a scheme and host, with eHost already replaced by
                // the opened or sharing host where one applied.
                mListener.onPelnenixWebViewEvent(eScheme, eHost, url);
            }

            // The default behaviour is browser will take care of url, we need this switch
            // to block unknown deeplinks from the app
            if (eScheme == PelnenixSupportedSchemes.unknown &&
                    mIsBlockUnknownUrls == false) {
                try {
                    // The result stays true, so the web view does not load the link itself;
                    // another app receives it instead.
                    view.getContext().startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
                } catch (ActivityNotFoundException e) {
                    // No installed app handles the scheme: the link does nothing.
                }
            } else if (eScheme == PelnenixSupportedSchemes.unknown &&
                    mIsBlockUnknownUrls == true){
                Logger.d("fire external intent, scheme(%s), url(%s)",
                        scheme, url);
            } else {
                // Reached only for non-unknown schemes: a pelnenix link whose host was neither
                // opened nor shared returns false and is loaded by the web view.
                res = ignoreOverride;
            }
        } else {
            Logger.e("illegal argument, scheme or host is null");
            res = false;
        }

        return res;

    }

    private void  onShareChannel(Uri uri) {

        String SHARE_URL = "url";
        String SHARE_CHANNEL = "channel";
        String SHARE_SUBJECT = "subject";
        String SHARE_TEXT = "text";

        if (uri != null) {


            // Missing query parameters come back null; a missing or unrecognised channel maps to
            // none, for which shareOnChannel starts nothing.
            String url = uri.getQueryParameter(SHARE_URL);
            String channel = uri.getQueryParameter(SHARE_CHANNEL);
            String subject = uri.getQueryParameter(SHARE_SUBJECT);
            String text = uri.getQueryParameter(SHARE_TEXT);

            ShareService.shareOnChannel(mContext, ShareChannel.fromString(channel), text, subject, url);
            Logger.d("Intent for url(%s), channel(%s)",url, channel);
        }
    }

    @Override
    public void onPageFinished(WebView view, String url) {
        Logger.d(String.format("url = %s", url));
        super.onPageFinished(view, url);

        if (mListener != null) {
            mListener.onPageFinished(view, url);
        }
    }

    @Override
    public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
        super.onReceivedError(view, errorCode, description, failingUrl);

        Logger.d(String.format("errorCode (%d), description (%s), FailingUrl (%s)",
                errorCode, description, failingUrl));

        if (mListener != null) {
            // The listener receives the failing URL and description, but not the error code.
            mListener.onWebError(failingUrl, description);
        }
    }
}
