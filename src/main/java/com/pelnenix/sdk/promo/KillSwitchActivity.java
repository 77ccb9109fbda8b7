/*
 * Full-screen page that shows a web page whose URL arrives in the launching Intent, optionally
 * with a dismiss button. onCreate injects dependencies, reads the extras and either finishes at
 * once or builds the UI and starts loading. From then on the web client drives the screen:
 * onPageFinished hides the spinner and reveals the page, while onWebError swaps the whole layout
 * for a network-error view. The canDismiss flag read from the extras decides, in both callbacks,
 * whether the dismiss button is visible.
 */
package com.pelnenix.sdk.promo;

import android.annotation.SuppressLint;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import com.pelnenix.sdk.R;
import com.pelnenix.sdk.app.PelnenixApplication;
import com.pelnenix.sdk.foundations.PelnenixActivity;
import com.pelnenix.sdk.log.Logger;
import com.pelnenix.sdk.services.share.PelnenixWebViewClient;
import com.pelnenix.sdk.services.share.IPelnenixWebClientListener;
import com.pelnenix.sdk.utils.UIUtils;

public class KillSwitchActivity extends PelnenixActivity implements IPelnenixWebClientListener {

    /**
     * Intent extra keys: the first holds the URL to load and must be non-empty; the second holds
     * the boolean that decides whether the dismiss button is shown.
     */
    public static final String EXTRA_URL = "kill_switch_url";
    public static final String EXTRA_CAN_DISMISS = "show_dismiss";

    private RelativeLayout container;

    private String contentUrl;
    private WebView webView;
    private ProgressBar progressBar;
    private View errorView;
    private ImageView dismissBtn;
    private boolean canDismiss;

    /**
     * Overrides the base-class hook with a constant false for this activity.
     */
    @Override
    protected boolean startKillSwitch() {
        return false;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Injection happens before super.onCreate, so injected members are already set when the
        // base class's onCreate runs.
        PelnenixApplication.getSDKInjector().inject(this);
        super.onCreate(savedInstanceState);
        // Without a usable URL the activity closes before any layout is inflated.
        if (!readArgs(getIntent().getExtras())) {
            finish();
        } else {
            buildUI();
        }
    }


    /**
     * Returns true only when extras exist and hold a non-empty URL. For example, a Bundle with the
     * URL "" gives false, and a missing dismiss flag defaults to false.
     */
    private boolean readArgs(Bundle extras) {
        boolean result = false;
        if (extras != null) {
            contentUrl = extras.getString(EXTRA_URL, "");
            canDismiss = extras.getBoolean(EXTRA_CAN_DISMISS, false);
            if (!TextUtils.isEmpty(contentUrl)) {
                result = true;
            }
        }
        return result;
    }


    /**
     * The error view is created here but stays detached until onWebError adds it. The spinner is
     * shown just before loadUrl so that onPageFinished can hide it.
     */
    protected void buildUI() {
        setContentView(R.layout.kill_switch);

        container = (RelativeLayout) findViewById(R.id.kill_switch);
        webView = (WebView) findViewById(R.id.kill_switch_web_view);
        dismissBtn = (ImageView) findViewById(R.id.kill_switch_dismiss);
        progressBar = (ProgressBar) findViewById(R.id.kill_switch_progress);
        errorView = UIUtils.getNetworkErrorView(this);
        errorView.setBackgroundColor(Color.WHITE);
        errorView.setVisibility(View.GONE);

        setupWebView();
        setupDismissButton();


        progressBar.setVisibility(View.VISIBLE);
        webView.loadUrl(contentUrl);
    }

    private void setupDismissButton() {
        // The listener is attached only when dismissing is allowed; the button's visibility is set
        // later by onPageFinished or onWebError.
        if (canDismiss) {

            dismissBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onDismiss();
                }
            });
        }
    }

    private void setupWebView() {
        webView.setBackgroundColor(Color.TRANSPARENT);
        webView.setVerticalScrollBarEnabled(false);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);

        // Swallow move events so the page cannot be scrolled
        webView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            @SuppressLint("ClickableViewAccessibility")
            public boolean onTouch(View v, MotionEvent event) {
                // Only ACTION_MOVE is consumed, so drags never reach the WebView while taps
                // (DOWN/UP) still do.
                boolean capture = (event.getAction() == MotionEvent.ACTION_MOVE);
                return capture;
            }
        });

        // This activity is passed as the listener, so page-finished and error callbacks come back
        // to the methods below.
        PelnenixWebViewClient wvClient = new PelnenixWebViewClient(this, this, false);
        webView.setWebViewClient(wvClient);
    }

    protected void onDismiss() {
        finish();
    }

    @Override
    public void onPageFinished(WebView view, String url) {
        // Once loading ends, the spinner goes away and the dismiss button shows only when
        // canDismiss is true.
        progressBar.setVisibility(View.GONE);
        if (canDismiss) {
            dismissBtn.setVisibility(View.VISIBLE);
        } else {
            dismissBtn.setVisibility(View.GONE);
        }
        webView.setVisibility(View.VISIBLE);
    }

    @Override
    public void onPelnenixWebViewEvent(PelnenixSupportedSchemes scheme, PelnenixSupportedHosts host, String message) {

    }

    @Override
    public void onWebError(String failingUrl, String description) {
        // Removing all children drops the WebView and spinner from the screen. The error view is
        // then added full size, and the button is added after it so it draws on top.
        container.removeAllViews();

        container.addView(errorView, getLayoutParams());
        errorView.setVisibility(View.VISIBLE);

        container.addView(dismissBtn);
        dismissBtn.setVisibility(canDismiss ? View.VISIBLE : View.GONE);

        Logger.d("Error loading url for kill switch url [%s], error [%s]", failingUrl, description);
    }

    /**
     * Only delegates to the base class, so back navigation is not blocked even when canDismiss is
     * false.
     */
    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    /**
     * Returns a new match-parent params object on each call, used so the error view fills the
     * container.
     */
    public RelativeLayout.LayoutParams getLayoutParams() {
        return new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
    }
}
