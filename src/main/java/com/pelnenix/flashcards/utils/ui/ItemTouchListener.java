package com.pelnenix.flashcards.utils.ui;

/**
 * Public callbacks for screens. onItemDismiss reports a completed swipe while the item is still in
 * the data. onItemMoved fires once per drag with the start and end positions.
 */
public interface ItemTouchListener {

    /**
     * Handles events when on {@link RecyclerView.ViewHolder} is dismissed by a swipe
     *
     * @param position AdapterPosition at which the swiped occurred
     */
    void onItemDismiss(int position);

    /**
     * Handles events when on {@link RecyclerView.ViewHolder} completed it's move
     *
     * @param fromPosition AdapterPosition the ViewHolder started in
     * @param toPosition   AdapterPosition the ViewHolder ended in
     * @notice this event will not fire unless the {@link RecyclerView.ViewHolder} is actually dragged
     * @see ItemTouchAdapterListener#onItemMove(int, int)
     */
    void onItemMoved(int fromPosition, int toPosition);
}
