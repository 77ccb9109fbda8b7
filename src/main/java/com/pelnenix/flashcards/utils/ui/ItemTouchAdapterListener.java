package com.pelnenix.flashcards.utils.ui;

/**
 * Contract between ItemTouchCallback and the adapter. onItemMove fires for every single shift
 * during a drag, and onItemMoved fires once when the drag ends at a different position.
 * onItemDismiss fires after a swipe completes.
 */
interface ItemTouchAdapterListener {

    /**
     * Handles events when on {@link RecyclerView.ViewHolder} is moved
     *
     * @param fromPosition AdapterPosition before move
     * @param toPosition   AdapterPosition after move
     * @return return true if the move was handeled by the adapter
     */
    boolean onItemMove(int fromPosition, int toPosition);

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
