/*
 * A full-screen WebView activity that loads one starting URL, taken first from the activation
 * parameters' return URL and otherwise from the launching intent's data. It enables JavaScript,
 * sends page events to itself through the SDK web client, and keeps the action bar title in step
 * with the page title. Subclasses can change behaviour through the protected init and load hooks,
 * which onCreate calls in a fixed order.
 */
package com.pelnenix.sdk.foundations;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

import com.pelnenix.sdk.R;
import com.pelnenix.sdk.app.PelnenixApplication;
import com.pelnenix.sdk.services.share.PelnenixWebViewClient;
import com.pelnenix.sdk.services.share.IPelnenixWebClientListener;

public class BrowserActivity extends PelnenixActivity implements IPelnenixWebClientListener {

    protected WebView mPelnenixBrowserWV;

    @Override
    @SuppressLint("SetJavaScriptEnabled")
    protected void onCreate(Bundle savedInstanceState) {

        // Injection runs before super.onCreate, so injected fields are already set for the
        // superclass and for every step after it.
        PelnenixApplication.getSDKInjector().inject(this);

        super.onCreate(savedInstanceState);

        // buildUI must come first because it assigns mPelnenixBrowserWV, and the client setup and
        // URL load that follow would throw NullPointerException without it.
        buildUI();

        initWebViewClients();

        loadJSInterfaces();

        // The URL loads last so the web clients and any JavaScript interfaces are in place before
        // the first page starts.
        loadUrlFromInput();

    }

    protected void initWebViewClients() {
        initWebViewClient();
        initWebChromeClient();
    }

    protected void initWebViewClient() {
        mPelnenixBrowserWV.getSettings().setJavaScriptEnabled(true);
        mPelnenixBrowserWV.setWebViewClient(new PelnenixWebViewClient(this, this));
    }

    protected void initWebChromeClient() {
        mPelnenixBrowserWV.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onReceivedTitle(WebView view, String title) {
                super.onReceivedTitle(view, title);
                // Null or empty titles are skipped, so the action bar keeps its previous title.
                if (!TextUtils.isEmpty(title)) {
                    setActionBarTitle(title);
                }
            }
        });
    }

    /**
     * Empty hook that runs after the clients are set and before the first load, the point at which
     * JavaScript interfaces can be added.
     */
    protected void loadJSInterfaces() {

    }

    private void buildUI() {
        setContentView(R.layout.pelnenix_browser_layout);
        mPelnenixBrowserWV = (WebView) findViewById(R.id.pelnenix_browser);
        setActionBarDefault();
        // When landscape is supported, setting the orientation to unspecified lets the system
        // choose it.
        if (externalActivationParams.isSupportLandscape) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);
        }
    }

    protected void loadUrlFromInput() {
        // returnUrl takes precedence over the intent data. If both are missing, nothing is loaded
        // and the WebView stays blank.
        if (externalActivationParams.returnUrl != null) {
            loadUrl(externalActivationParams.returnUrl);
        } else {
            Intent intent = getIntent();
            if (intent != null) {
                Uri data = intent.getData();
                if (data != null) {
                    loadUrl(data.toString());
                }
            }
        }
    }

    protected void loadUrl(String url) {
        mPelnenixBrowserWV.loadUrl(url);
    }

    @Override
    public void onBackPressed() {
        // Back only walks the WebView history when controls are shown. Otherwise the activity
        // finishes, even if there are earlier pages.
        if (externalActivationParams.isShowControls && mPelnenixBrowserWV.canGoBack()) {
            mPelnenixBrowserWV.goBack();
        } else {
            finish();
        }
    }

    @Override
    public void onPelnenixWebViewEvent(IPelnenixWebClientListener.PelnenixSupportedSchemes scheme, IPelnenixWebClientListener.PelnenixSupportedHosts host, String url) {

    }

    @Override
    public void onWebError(String failingUrl, String description) {

    }

    @Override
    public void onPageFinished(WebView view, String url) {
        // Unlike onReceivedTitle, this path only skips a null title, so an empty title still
        // replaces the action bar text.
        String title = view.getTitle();
        if (title != null) {
            setActionBarTitle(title);
        }
    }
}
