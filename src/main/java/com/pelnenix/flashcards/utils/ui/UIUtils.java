/*
 * Enlarges the tappable area of a small view by giving its parent a TouchDelegate built from the
 * small view's bounds plus padding.
 */
package com.pelnenix.flashcards.utils.ui;

import android.graphics.Rect;
import android.view.TouchDelegate;
import android.view.View;

public class UIUtils {

    public static void expandTouchArea(final View bigView, final View smallView, final Rect extraPadding) {
        // Posting defers the work until after layout, so getHitRect returns laid-out bounds rather
        // than zeros.
        bigView.post(new Runnable() {
            @Override
            public void run() {
                Rect rect = new Rect();
                // The hit rect is in the parent's coordinates, so bigView must be smallView's
                // direct parent.
                smallView.getHitRect(rect);

                rect.top = rect.top - extraPadding.top;
                rect.left = rect.left - extraPadding.left;
                rect.right = rect.right + extraPadding.right;
                rect.bottom = rect.bottom + extraPadding.bottom;

                // A view holds one TouchDelegate, so a later call on the same bigView replaces
                // this one.
                bigView.setTouchDelegate(new TouchDelegate(rect, smallView));
            }
        });
    }

    public static void expandTouchArea(View bigView, View smallView, int extraPadding) {
        expandTouchArea(bigView, smallView, new Rect(extraPadding, extraPadding, extraPadding, extraPadding));
    }
}
