package com.pelnenix.flashcards.utils.ui;

/**
 * Holder hooks called by ItemTouchCallback. The start hooks come from onSelectedChanged, completed
 * drag comes from clearView, and completed swipe comes from onSwiped before the adapter hears of
 * it.
 */
interface ItemTouchViewHolderListener {
    /*
     * Called when the {@link ItemTouchHelper} starts dragging the item.
     */
    void onItemIsDragged();

    /*
     * Called when the {@link ItemTouchHelper} starts swiping the item.
     */
    void onItemIsSwiped();

    /*
     * Called when the {@link ItemTouchHelper} has completed dragging the item.
     */
    void onItemHasCompletedDrag();

    /*
     * Called when the {@link ItemTouchHelper} has completed swiping the item.
     */
    void onItemHasCompletedSwipe();
}
