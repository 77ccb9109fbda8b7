package com.pelnenix.flashcards.utils.ui;

import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.helper.ItemTouchHelper;
import android.view.MotionEvent;
import android.view.View;

import java.util.Collections;
import java.util.List;

/*
- This adapter calls onItemMove while an item is moved and onItemDismiss when an item is swiped away.

- For the UI handling of move/drag/dismiss - see ItemTouchCallback.

- Note: This mechanism currently works only for NO changes in DATA included in the list.
     - ADD item flow - must call: adapter.getDataSetAsList().add(pos, data);     [to add new item to the list data...]
     - REMOVE item flow - must call: adapter.getDataSetAsList().remove(pos);     [to remove item from the list data...]
 */
public abstract class ItemTouchAdapter<VH extends RecyclerView.ViewHolder> extends RecyclerView.Adapter<VH> implements ItemTouchAdapterListener{

    private final ItemTouchHelper mItemTouchHelper;

    private final boolean isDragEnabled;

    /**
     * Bit flags that are combined with OR: SWIPE=1, LONG_PRESS_DRAG=2, DRAG=4, so ALL=7.
     */
    public static final int SWIPE = 1;
    public static final int LONG_PRESS_DRAG = SWIPE << 1;
    public static final int DRAG = SWIPE << 2;
    public static final int ALL = SWIPE | LONG_PRESS_DRAG | DRAG;

    private final ItemTouchListener mItemTouchListener;

    /**
     * The features bits choose the gestures. For example, 5 (SWIPE|DRAG) enables swipe and handle
     * drag but not long-press drag. The helper is attached to recyclerView right here.
     */
    public ItemTouchAdapter(RecyclerView recyclerView, ItemTouchListener itemTouchListener, int features) {
        this.mItemTouchListener = itemTouchListener;
        this.isDragEnabled = isDragEnabled(features);
        ItemTouchHelper.Callback callback = new ItemTouchCallback(this, isLongPressDragEnabled(features), isSwipeEnabled(features));
        mItemTouchHelper = new ItemTouchHelper(callback);
        mItemTouchHelper.attachToRecyclerView(recyclerView);
    }

    private boolean isSwipeEnabled(int features) {
        return (features & SWIPE) != 0;
    }

    private boolean isLongPressDragEnabled(int features) {
        return (features & LONG_PRESS_DRAG) != 0;
    }

    private boolean isDragEnabled(int features) {
        return (features & DRAG) != 0;
    }

    protected abstract List<?> getDataSetAsList();

    /**
     * Called when an item has been dragged far enough to trigger a move. This is called every time
     * an item is shifted, and <strong>not</strong> at the end of a "drop" event.<br/>
     * <br/>
     * Implementations should call {@link RecyclerView.Adapter#notifyItemMoved(int, int)} after
     * adjusting the underlying data to reflect this move.
     *
     * @param fromPosition The start position of the moved item.
     * @param toPosition   Then resolved position of the moved item.
     * @return True if the item was moved to the new adapter position. A value of false will
     * result in the item executing its return animation.
     * @see RecyclerView.ViewHolder#getAdapterPosition()
     */
    @Override
    public boolean onItemMove(int fromPosition, int toPosition) {
        // The item is moved in the data before the notify call, shifting those between by one as
        // notifyItemMoved does, so the list and the views agree on positions even when one step
        // spans several (a grid row). Because this always returns true, the helper never plays
        // the return animation.
        Collections.rotate(getDataSetAsList().subList(Math.min(fromPosition, toPosition), Math.max(fromPosition, toPosition) + 1), fromPosition < toPosition ? -1 : 1);
        notifyItemMoved(fromPosition, toPosition);
        return true;
    }

    @Override
    public void onItemMoved(int fromPosition, int toPosition) {
        // The listener is optional. With null, finished moves are simply not reported.
        if (mItemTouchListener != null)
            mItemTouchListener.onItemMoved(fromPosition, toPosition);
    }

    /**
     * Called when an item has been dismissed by a swipe.
     *
     * @param position The position of the item dismissed.
     */
    @Override
    public void onItemDismiss(int position) {
        // Only forwards the event. The item stays in getDataSetAsList until the listener removes
        // it and notifies the adapter.
        if (mItemTouchListener != null)
            mItemTouchListener.onItemDismiss(position);
    }

    /**
     * A ViewHolder that allows item drags and swipes, triggering appropriate callbacks on the adapters.
     * <p/>
     * To support item move and dismiss, developers should extend this class, and pass the draggable view to the constructor.
     *
     * @see ItemTouchAdapterListener
     */
    public abstract class ItemTouchViewHolder extends RecyclerView.ViewHolder implements ItemTouchViewHolderListener {

        public ItemTouchViewHolder(View itemView, View draggableView) {
            super(itemView);
            // Handle dragging is wired only when DRAG was in the features. This is an inner class,
            // so holders read that flag from the adapter that creates them.
            if (draggableView != null && isDragEnabled) {
                setDraggableView(draggableView);
            }
        }

        private void setDraggableView(@NonNull View draggableView) {
            if (isDragEnabled) {
                draggableView.setOnTouchListener(new View.OnTouchListener() {
                    @Override
                    public boolean onTouch(View v, MotionEvent event) {
                        // Only the first press starts a drag; the helper follows the rest.
                        if (event.getActionMasked() == MotionEvent.ACTION_DOWN) {
                            mItemTouchHelper.startDrag(ItemTouchViewHolder.this);
                        }
                        return false;
                    }
                });
            }
        }

        /**
         * get The View on which the swipe effect will be applied on.
         * Get 'null' will cause the regular clear effect to apply
         */
        public abstract View getSwipeView();


        @Override
        public void onItemIsDragged() {
        }

        @Override
        public void onItemIsSwiped() {
        }

        public void onItemHasCompletedDrag() {
        }

        @Override
        public void onItemHasCompletedSwipe() {
        }
    }
}
