/*
 * The two public methods differ only in their string resource. Both go through getErrorView, which
 * builds a new centered TextView on every call, so each caller owns its view and can add it to any
 * layout.
 */
package com.pelnenix.sdk.utils;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

import com.pelnenix.sdk.R;

/**
 * Error views that a screen puts in place of content it couldn't load.
 */
public final class UIUtils {

    private UIUtils() {
    }

    public static View getNetworkErrorView(Context context) {
        return getErrorView(context, R.string.error_network_message);
    }

    public static View getGeneralErrorView(Context context) {
        return getErrorView(context, R.string.error_general_message);
    }

    private static View getErrorView(Context context, int messageResId) {
        TextView view = new TextView(context);
        // This is 24 dp converted to pixels and rounded: at density 2.0 it is 48 px, at 1.5 it is
        // 36 px.
        int padding = Math.round(24 * context.getResources().getDisplayMetrics().density);
        view.setPadding(padding, padding, padding, padding);
        view.setGravity(Gravity.CENTER);
        view.setText(messageResId);
        return view;
    }
}
