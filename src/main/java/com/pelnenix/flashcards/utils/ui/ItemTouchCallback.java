/*
 * Drives drag-to-reorder and swipe-to-dismiss for ItemTouchAdapter rows and reports the results to
 * an ItemTouchAdapterListener. onSelectedChanged records whether the current gesture is a drag or
 * a swipe. Each drag step goes through onMove to the listener's onItemMove, and the first step's
 * source position is kept. clearView then reports a single onItemMoved for the whole drag and
 * resets that position. The draw and clear callbacks act on a holder's swipe view instead of its
 * whole item view when it has one. Because the gesture state lives in fields, one callback
 * instance follows one gesture at a time.
 */
package com.pelnenix.flashcards.utils.ui;

import android.graphics.Canvas;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.helper.ItemTouchHelper;

/**
 * An {@link ItemTouchHelper.Callback} that enables drag and drop, and swipe to dismiss.
 */
class ItemTouchCallback extends ItemTouchHelper.Callback {

    /**
     * Fixed at construction; the two overrides below return them so the helper starts long-press
     * drags and swipes only when they are enabled.
     */
    private final boolean isLongPressDragEnabled;
    private final boolean isItemViewSwipeEnabled;
    private final ItemTouchAdapterListener mListener;

    public ItemTouchCallback(ItemTouchAdapterListener itemTouchAdapterListener, boolean isLongPressDragEnabled, boolean isItemViewSwipeEnabled) {
        this.mListener = itemTouchAdapterListener;
        this.isLongPressDragEnabled = isLongPressDragEnabled;
        this.isItemViewSwipeEnabled = isItemViewSwipeEnabled;
    }

    @Override
    public boolean isLongPressDragEnabled() {
        return isLongPressDragEnabled;
    }

    @Override
    public boolean isItemViewSwipeEnabled() {
        return isItemViewSwipeEnabled;
    }

    /**
     * Set in onSelectedChanged when a gesture starts and read in clearView when it ends, so the
     * end step knows which kind of gesture it was.
     */
    private boolean isItemDragged;
    private final int POS_NOT_VALID = -1;
    /**
     * Adapter position where the current drag began, or -1 when no drag step has been accepted
     * yet.
     */
    private int fromPos = POS_NOT_VALID;

    @Override
    public int getMovementFlags(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
        // Only ItemTouchViewHolder rows can move; any other holder gets 0 flags, so the helper
        // ignores it.
        if (viewHolder instanceof ItemTouchAdapter.ItemTouchViewHolder) {
            // In a grid, a cell may shift sideways to a neighbouring column, so all four
            // directions are allowed; a list only reorders vertically.
            int dragFlags = (recyclerView.getLayoutManager() instanceof GridLayoutManager) ?
                    ItemTouchHelper.UP | ItemTouchHelper.DOWN | ItemTouchHelper.LEFT | ItemTouchHelper.RIGHT :
                    ItemTouchHelper.UP | ItemTouchHelper.DOWN;
            // Grids have no swipe; in lists a row may only be swiped toward the start edge.
            int swipeFlags = (recyclerView.getLayoutManager() instanceof GridLayoutManager) ?
                    0 : ItemTouchHelper.START;
            return makeMovementFlags(dragFlags, swipeFlags);
        }
        return 0;
    }

    @Override
    public boolean onMove(RecyclerView recyclerView, RecyclerView.ViewHolder source, RecyclerView.ViewHolder target) {
        // A move between rows of different view types is refused, and the item stays in place.
        if (source.getItemViewType() != target.getItemViewType()) {
            return false;
        }

        // Only the first step of a drag records its start. Example: dragging 2 to 3 and then 3 to
        // 4 keeps fromPos at 2, so clearView reports (2, 4).
        if (fromPos == POS_NOT_VALID) {
            fromPos = source.getAdapterPosition();
        }

        // With no listener, the step counts as refused.
        boolean didMove = false;
        if (mListener != null)
            didMove = mListener.onItemMove(source.getAdapterPosition(), target.getAdapterPosition());

        if (!didMove) {
            fromPos = POS_NOT_VALID;
        }
        return didMove;
    }

    @Override
    public void onSwiped(RecyclerView.ViewHolder viewHolder, int direction) {
        // The holder is told the swipe is complete before the listener receives the dismissed
        // position.
        if (viewHolder instanceof ItemTouchAdapter.ItemTouchViewHolder) {
            ItemTouchAdapter.ItemTouchViewHolder itemViewHolder = (ItemTouchAdapter.ItemTouchViewHolder) viewHolder;
            itemViewHolder.onItemHasCompletedSwipe();
        }
        if (mListener != null)
            mListener.onItemDismiss(viewHolder.getAdapterPosition());
    }


    @Override
    public void clearView(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {

        // This is the position after all accepted steps, i.e. where the dragged item came to rest.
        int toPos = viewHolder.getAdapterPosition();

        if (isItemDragged) {
            // A drag with no accepted move still has fromPos -1, and reports no move.
            if (fromPos != POS_NOT_VALID && fromPos != toPos) {
                // This fires once per finished drag, not once per step; ItemTouchAdapter passes it
                // on to its ItemTouchListener.
                if (mListener != null) {
                    mListener.onItemMoved(fromPos, toPos);
                }
                fromPos = POS_NOT_VALID;       //reset for next Item
            } else {    //no movement - back to original...
                fromPos = POS_NOT_VALID;
            }
        }

        if (viewHolder instanceof ItemTouchAdapter.ItemTouchViewHolder) {
            ItemTouchAdapter.ItemTouchViewHolder itemViewHolder = (ItemTouchAdapter.ItemTouchViewHolder) viewHolder;
            // A swipe sets isItemDragged to false in onSelectedChanged, so only drags get the
            // completed-drag call.
            if (isItemDragged) {
                itemViewHolder.onItemHasCompletedDrag();
            }
            //case there is a swipe view..
            if (itemViewHolder.getSwipeView() != null) {
                // The helper's default UI util resets only the swipe view, matching onSelected and
                // onChildDraw, which also moved only that view.
                getDefaultUIUtil().clearView(itemViewHolder.getSwipeView());
            } else { // otherwise use the default handling
                super.clearView(recyclerView, viewHolder);
            }
        } else {
            super.clearView(recyclerView, viewHolder);
        }
    }

    @Override
    public void onSelectedChanged(RecyclerView.ViewHolder viewHolder, int actionState) {

        // The helper passes a null holder when a gesture ends. That case goes to super without
        // touching isItemDragged, so clearView still sees the value set at the gesture's start.
        if (viewHolder != null && viewHolder instanceof ItemTouchAdapter.ItemTouchViewHolder) {
            ItemTouchAdapter.ItemTouchViewHolder itemViewHolder = (ItemTouchAdapter.ItemTouchViewHolder) viewHolder;
            switch (actionState) {
                case ItemTouchHelper.ACTION_STATE_SWIPE:
                    isItemDragged = false;
                    itemViewHolder.onItemIsSwiped();
                    break;
                case ItemTouchHelper.ACTION_STATE_DRAG:
                    isItemDragged = true;
                    itemViewHolder.onItemIsDragged();
                    break;
            }

            //case there is a swipe view..
            if (itemViewHolder.getSwipeView() != null) {
                // The swipe view gets the selection handling instead of the whole item view.
                getDefaultUIUtil().onSelected(itemViewHolder.getSwipeView());
            } else {// otherwise use the default handling
                super.onSelectedChanged(viewHolder, actionState);
            }
        } else {
            super.onSelectedChanged(viewHolder, actionState);
        }
    }

    /**
     * Only swipes on ItemTouchViewHolder rows are redirected; drags and other holders draw through
     * super.
     */
    @Override
    public void onChildDraw(Canvas c, RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder, float dX, float dY, int actionState, boolean isCurrentlyActive) {
		/* We only want the active item
		 * to change */

        if (actionState == ItemTouchHelper.ACTION_STATE_SWIPE &&
                viewHolder instanceof ItemTouchAdapter.ItemTouchViewHolder) {
            ItemTouchAdapter.ItemTouchViewHolder itemTouchViewHolder = (ItemTouchAdapter.ItemTouchViewHolder) viewHolder;

            //case there is a swipe view..
            if (itemTouchViewHolder.getSwipeView() != null) {
                // Only the swipe view is shifted by dX, and the rest of the item view stays where
                // it is.
                getDefaultUIUtil().onDraw(c, recyclerView, itemTouchViewHolder.getSwipeView(), dX, dY, actionState, isCurrentlyActive);
            } else {// otherwise use the default handling
                super.onChildDraw(c, recyclerView, viewHolder, dX, dY, actionState, isCurrentlyActive);
            }
            // Returning here skips the super call below, so the item is not drawn a second time.
            return;
        }
        super.onChildDraw(c, recyclerView, viewHolder, dX, dY, actionState, isCurrentlyActive);
    }

    /**
     * Routes the over-draw pass the same way as onChildDraw, so both passes act on the same view.
     */
    @Override
    public void onChildDrawOver(Canvas c, RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder, float dX, float dY,
                                int actionState, boolean isCurrentlyActive) {
		/* We only want the active item
		 * to change */
        if (actionState == ItemTouchHelper.ACTION_STATE_SWIPE &&
                viewHolder instanceof ItemTouchAdapter.ItemTouchViewHolder) {
            ItemTouchAdapter.ItemTouchViewHolder itemTouchViewHolder = (ItemTouchAdapter.ItemTouchViewHolder) viewHolder;

            //case there is a swipe view..
            if (itemTouchViewHolder.getSwipeView() != null) {
                getDefaultUIUtil().onDrawOver(c, recyclerView, itemTouchViewHolder.getSwipeView(), dX, dY, actionState, isCurrentlyActive);
            } else {// otherwise use the default handling
                super.onChildDrawOver(c, recyclerView, viewHolder, dX, dY, actionState, isCurrentlyActive);
            }
            return;
        }
        super.onChildDrawOver(c, recyclerView, viewHolder, dX, dY, actionState, isCurrentlyActive);
    }
}
