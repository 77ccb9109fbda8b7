/*
 * Shows the latest terms of use and privacy text in a WebView and, when asked to, lets the user
 * accept or decline them. Once the activity exists, it requests the terms from TOSService through
 * an AsyncFuture. It then merges both HTML bodies into one styled page, or on failure overlays a
 * network or general error view. Accepting sends the loaded version through TOSService and closes
 * the activity on success; declining notifies TOSService and closes the activity at once.
 */
package com.pelnenix.sdk.tos;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Toast;

import com.pelnenix.sdk.R;
import com.pelnenix.sdk.app.PelnenixApplication;
import com.pelnenix.sdk.foundations.PelnenixFragment;
import com.pelnenix.sdk.log.Logger;
import com.pelnenix.sdk.network.cheggapiclient.PelnenixAPIError;
import com.pelnenix.sdk.repository.AsyncFuture;
import com.pelnenix.sdk.utils.UIUtils;

import javax.inject.Inject;

public class TOSFragment extends PelnenixFragment {

    /**
     * Argument key for newInstance; it is the same string as the activity's extra key.
     */
    public static final String SHOW_ACCEPT_DECLINE = "show_accept_decline";
    /**
     * The %d placeholder is the bottom padding in pixels; it is followed by the terms HTML and
     * then the privacy HTML, separated by a line break.
     */
    private static final String TOS_HTML_TEMPLATE = "<html><head><style type='text/css'>@font-face{font-family: MyFont;src: url('helvetica.ttf')}body { margin: 6px; padding: 0; color: #666666; font-size: 11px; font-family: MyFont; padding-bottom:%dpx}p { margin:0; color: #666666; font-size: 11px; line-height: 13px; font-family: MyFont; }h2 { font-size: 14px; }h3 { font-size: 14px; }</style></head><body>%s<br>%s</body></html>";

    @Inject
    TOSService mTOSService;

    private WebView mWebView;
    private View mWebViewProgress;
    private boolean mShowButtons;
    private ProgressDialog mProgressDialog;

    /**
     * Set only when the fetch succeeds; onUserAcceptedTOS sends its version.
     */
    private LatestTOS latestTOS;


    /**
     * Result handler for the terms request, kept in a named field so onResume can reattach it.
     */
    private AsyncFuture<LatestTOS, PelnenixAPIError> asyncLatestTosRequest = new AsyncFuture<LatestTOS, PelnenixAPIError>("LatestTosRequest", this) {
        @Override
        public void onSuccess(LatestTOS result) {
            latestTOS = result;
            displayTos();
        }

        @Override
        public void onError(final PelnenixAPIError pelnenixAPIError) {
            // Hides the spinner and covers the whole root view with the error view; the white
            // background stops the WebView from showing through.
            mWebViewProgress.setVisibility(View.GONE);
            ViewGroup rootView = (ViewGroup) getView();
            View errorView;
            if (pelnenixAPIError.isNetworkError()) {
                errorView = UIUtils.getNetworkErrorView(getActivity());
            } else {
                errorView = UIUtils.getGeneralErrorView(getActivity());
            }
            errorView.setBackgroundResource(android.R.color.white);
            rootView.addView(errorView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        }
    };

    public static TOSFragment newInstance(boolean showAcceptDeclineButtons) {
        Bundle args = new Bundle();
        args.putBoolean(SHOW_ACCEPT_DECLINE, showAcceptDeclineButtons);
        TOSFragment tosFragment = new TOSFragment();
        tosFragment.setArguments(args);
        return tosFragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        PelnenixApplication.getSDKInjector().inject(this);
        super.onCreate(savedInstanceState);

        Bundle args = getArguments();
        // Read here because onCreate runs before onCreateView, where initButtonsLayout needs this
        // value.
        mShowButtons = args != null && args.getBoolean(SHOW_ACCEPT_DECLINE, false);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.tos_layout, container, false);
        mWebView = (WebView) rootView.findViewById(R.id.tos_text_wv);
        mWebViewProgress = rootView.findViewById(R.id.inProgress);
        initButtonsLayout(rootView);
        return rootView;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Runs after onCreateView, so the progress view and the WebView already exist when the
        // request starts and when its result arrives.
        retrieveLatestTOS();
    }

    private void initButtonsLayout(View rootView) {
        if (mShowButtons) {
            rootView.findViewById(R.id.tos_layout_accept_btn).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onUserAcceptedTOS();
                }
            });
            rootView.findViewById(R.id.tos_layout_decline_btn).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onUserDeclinedTOS();
                }
            });
        } else {
            // Without buttons, the whole accept/decline zone is removed from the layout rather
            // than just disabled.
            rootView.findViewById(R.id.tos_layout_accept_decline_zone).setVisibility(View.GONE);
        }
    }

    /**
     * Public so that TOSActivity can call it after the user confirms the decline dialog.
     * declineTOS fails any pending resolution and signs the user out, and then the activity
     * finishes.
     */
    public void onUserDeclinedTOS() {
        Logger.i("user has declined TOS");
        mTOSService.declineTOS();
        getActivity().finish();
    }

    /**
     * The progress dialog blocks further taps until the server answers. On error the dialog is
     * dismissed and a toast is shown, leaving the user on the screen to try again.
     */
    public void onUserAcceptedTOS() {
        Logger.i("user has accepted TOS");
        showProgressDialog();
        mTOSService.acceptTOS(latestTOS, new TOSCallback<Void>() {

            @Override
            public void onSuccess(Void result) {
                dismissProgressDialog();
                getActivity().finish();
            }

            @Override
            public void onError(PelnenixAPIError error) {
                Toast.makeText(getActivity(), R.string.error_general_message, Toast.LENGTH_LONG).show();
                dismissProgressDialog();
            }
        });

    }

    private void displayTos() {
        // The spinner is hidden when the WebView finishes rendering, not when the data arrives.
        mWebView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                mWebViewProgress.setVisibility(View.GONE);
            }
        });

        // Example: with buttons the body gets padding-bottom:96px, and without them 18px, so the
        // padding is larger whenever the button zone is shown.
        String tosHtml = String.format(TOS_HTML_TEMPLATE, (mShowButtons ? 96 : 18), latestTOS.termsOfUseHtml, latestTOS.privacyHtml);
        // A null base URL is passed because the HTML is built in memory.
        mWebView.loadDataWithBaseURL(null, tosHtml, "text/html", "UTF-8", null);

    }

    private void retrieveLatestTOS() {
        mWebViewProgress.setVisibility(View.VISIBLE);
        mTOSService.getLatestTOS(getNewSafeFuture(asyncLatestTosRequest));
    }

    private void showProgressDialog() {
        // A new dialog is created only when none is showing, so repeated taps do not stack
        // dialogs.
        if (mProgressDialog == null || !mProgressDialog.isShowing()) {
            mProgressDialog = new ProgressDialog(getActivity());
            mProgressDialog.setMessage(getString(R.string.please_wait));
            mProgressDialog.setCancelable(false);
            mProgressDialog.setCanceledOnTouchOutside(false);
            mProgressDialog.show();
        }
    }

    private void dismissProgressDialog() {
        // The field is null if no dialog was ever shown, and then there is nothing to dismiss.
        if (mProgressDialog != null) {
            mProgressDialog.dismiss();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Hands the named request handler back to the base class each time the fragment resumes.
        reattachFuture(asyncLatestTosRequest);
    }
}
