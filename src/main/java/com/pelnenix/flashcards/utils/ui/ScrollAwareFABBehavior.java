/*
 * Hides a FloatingActionButton while a vertical RecyclerView scrolls down and shows it again on
 * scrolling up, as a CoordinatorLayout behavior. When the list can no longer scroll, the
 * unconsumed scroll distance is also used, but only if the button covers the bottom of the last
 * fully visible item. A FABVisibilityController can veto showing or hiding.
 */
package com.pelnenix.flashcards.utils.ui;

import android.content.Context;
import android.support.design.widget.CoordinatorLayout;
import android.support.design.widget.FloatingActionButton;
import android.support.v4.view.ViewCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.View;

/**
 * apply scroll to hide/show animation on View
 */
public class ScrollAwareFABBehavior extends FloatingActionButton.Behavior {
    /**
     * Allows both actions. The setter falls back to this object on null, so the controller field
     * is never null.
     */
    private static final FABVisibilityController DEFAULT_FAB_VISIBILITY_CONTROLLER = new FABVisibilityController() {
        @Override
        public boolean canShowFAB() {
            return true;
        }

        @Override
        public boolean canHideFAB() {
            return true;
        }
    };

    private FABVisibilityController fabVisibilityController = DEFAULT_FAB_VISIBILITY_CONTROLLER;

    /**
     * These arrays are reused by getLocationOnScreen on each scroll event instead of allocating
     * new ones.
     */
    private final int[] fabLocation = new int[2];
    private final int[] lastItemLocation = new int[2];

    public ScrollAwareFABBehavior() {
        super();
    }

    /**
     * This is the constructor used when the behavior is named in a layout; the attributes are
     * ignored.
     */
    public ScrollAwareFABBehavior(Context context, AttributeSet attrs) {
        super();
    }

    public ScrollAwareFABBehavior(FABVisibilityController fabVisibilityController) {
        super();
        setFabVisibilityController(fabVisibilityController);
    }

    public void setFabVisibilityController(FABVisibilityController fabVisibilityController) {
        this.fabVisibilityController = (fabVisibilityController == null) ? DEFAULT_FAB_VISIBILITY_CONTROLLER : fabVisibilityController;
    }

    @Override
    public boolean onStartNestedScroll(CoordinatorLayout coordinatorLayout, FloatingActionButton child, View directTargetChild, View target, int nestedScrollAxes) {
        // Accepting vertical scrolls is what makes onNestedScroll receive the list's scroll
        // events.
        return nestedScrollAxes == ViewCompat.SCROLL_AXIS_VERTICAL
                || super.onStartNestedScroll(coordinatorLayout, child, directTargetChild, target, nestedScrollAxes);
    }

    @Override
    public void onNestedScroll(CoordinatorLayout coordinatorLayout, FloatingActionButton fab, View target, int dxConsumed, int dyConsumed, int dxUnconsumed, int dyUnconsumed) {
        super.onNestedScroll(coordinatorLayout, fab, target, dxConsumed, dyConsumed, dxUnconsumed, dyUnconsumed);

        // The target must be a RecyclerView with a LinearLayoutManager; otherwise these casts
        // throw ClassCastException.
        RecyclerView list = (RecyclerView) target;
        LinearLayoutManager layoutManager = (LinearLayoutManager) list.getLayoutManager();
        int firstVisiblePosition = layoutManager.findFirstCompletelyVisibleItemPosition();
        int lastVisibleItemPosition = layoutManager.findLastCompletelyVisibleItemPosition();
        RecyclerView.Adapter adapter = list.getAdapter();
        int lastAdapterItem = adapter.getItemCount() - 1;

        View lastVisibleItem = layoutManager.findViewByPosition(lastVisibleItemPosition);

        // Hide when content really scrolled down, or when the list is already at its end, the last
        // item is fully visible and the button still covers it.
        if (fab.getVisibility() == View.VISIBLE && fabVisibilityController.canHideFAB()
                && (dyConsumed > 0 || (dyUnconsumed > 0 && lastVisibleItemPosition == lastAdapterItem && isFABOverlapLastItem(fab, lastVisibleItem)))) {
            fab.hide(); // hide floating action button on scroll down
        }

        else if (fab.getVisibility() != View.VISIBLE && fabVisibilityController.canShowFAB()
                && (dyConsumed < 0 || (dyUnconsumed < 0 && firstVisiblePosition == 0 && isFABOverlapLastItem(fab, lastVisibleItem)))) {
            // Shown on an upward consumed scroll, or on an upward scroll past the top when the
            // first item is fully visible and the button overlaps the last visible item.
            fab.show(); // show floating action button on scroll up
        }
    }

    private boolean isFABOverlapLastItem(FloatingActionButton fab, View lastVisibleItem) {
        boolean isOverlapping = false;
        if (lastVisibleItem != null) {
            fab.getLocationOnScreen(fabLocation);
            int fabTop = fabLocation[1];
            int fabBottom = fabTop + fab.getHeight();

            lastVisibleItem.getLocationOnScreen(lastItemLocation);
            int lastVisibleItemBottom = lastItemLocation[1] + lastVisibleItem.getHeight();

            // Overlap means the item's bottom edge falls within the button's vertical span.
            // Example: a button spanning 1700 to 1868 with an item bottom at 1800 gives true.
            isOverlapping = fabBottom >= lastVisibleItemBottom && fabTop < lastVisibleItemBottom;
        }
        return isOverlapping;
    }

    /**
     * Consulted only after the button's current visibility allows the change.
     */
    public interface FABVisibilityController {
        boolean canShowFAB();

        boolean canHideFAB();
    }
}
