/*
 * Binds the home screen's deck list to a RecyclerView with swipe support from ItemTouchAdapter.
 * The adapter reads everything from one HomeDecks snapshot set through updateDecks: item count,
 * the deck at each position and its card count. Each row's view holder forwards taps, swipes and
 * context-menu requests to an ActionCallbacks implementation, passing the adapter position so the
 * caller can look the deck up again.
 */
package com.pelnenix.flashcards.main;

import android.support.v7.widget.RecyclerView;
import android.view.ContextMenu;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.pelnenix.flashcards.R;
import com.pelnenix.flashcards.data.HomeDecks;
import com.pelnenix.flashcards.models.dbflow.Deck;
import com.pelnenix.flashcards.utils.ui.ItemTouchAdapter;
import com.pelnenix.flashcards.utils.ui.ItemTouchListener;
import com.pelnenix.sdk.log.Logger;

import java.util.Collections;
import java.util.List;

public class HomeDecksAdapter extends ItemTouchAdapter<HomeDecksAdapter.DeckViewHolder> {

    /**
     * Null until updateDecks is first called; every accessor treats null as an empty list.
     */
    private HomeDecks homeDecks;
    private final ActionCallbacks itemClickListener;

    HomeDecksAdapter(RecyclerView rv, ItemTouchListener itemTouchListener, ActionCallbacks itemClickListener, int features) {
        super(rv, itemTouchListener, features);
        this.itemClickListener = itemClickListener;

    }


    @Override
    public DeckViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new DeckViewHolder(LayoutInflater.from(parent.getContext()).
                inflate(R.layout.deck_list_item, parent, false), itemClickListener);
    }

    @Override
    public void onBindViewHolder(DeckViewHolder holder, int position) {

        Deck deck = getItem(position);
        // Card counts come from the snapshot by deck id, not from the Deck itself; %d formats with
        // the default locale.
        holder.cardsCount.setText(String.format("%d", homeDecks.getCardCount(deck.getId())));
        holder.description.setText(deck.getName());
        // A removed deck hides the valid container; the same holder may be reused for a valid
        // deck, so both branches set visibility explicitly.
        if (deck.isRemoved()) {
            setRemovedView(holder);
        } else {
            setValidView(holder);
        }
    }

    private void setRemovedView(DeckViewHolder holder) {
        holder.validDeckContainer.setVisibility(View.GONE);
    }

    private void setValidView(DeckViewHolder holder) {
        holder.validDeckContainer.setVisibility(View.VISIBLE);
    }

    @Override
    public void onViewRecycled(DeckViewHolder holder) {
        // Clears any context-menu listener so a recycled row cannot raise a menu for its previous
        // deck.
        holder.itemView.setOnCreateContextMenuListener(null);
        super.onViewRecycled(holder);
    }

    @Override
    public int getItemCount() {
        return homeDecks == null ? 0 : homeDecks.getDeckCount();
    }

    @Override
    protected List<Deck> getDataSetAsList() {
        return homeDecks == null ? Collections.<Deck>emptyList() : homeDecks.getDecksList();
    }


    public Deck getItem(int position) {
        return homeDecks == null ? null : homeDecks.getDeck(position);
    }

    /**
     * Only swaps the reference without notifying the RecyclerView; the caller must call a notify
     * method afterwards or rows keep showing old data.
     */
    public void updateDecks(HomeDecks homeDecks) {
        this.homeDecks = homeDecks;
    }

    public interface ActionCallbacks {
        void onClick(View view, int position);

        void undoDelete(View view, int adapterPosition);

        void onSwiped(int adapterPosition);

        void onCreateContextMenu(ContextMenu menu, View view, ContextMenu.ContextMenuInfo menuInfo, int adapterPosition);

        void onItemHasCompletedSwipe(int adapterPosition);
    }

    /**
     * An inner class, so it can call the adapter's getItem to check the current deck before
     * reporting a click.
     */
    public class DeckViewHolder extends ItemTouchAdapter.ItemTouchViewHolder implements View.OnClickListener, View.OnCreateContextMenuListener, View.OnLongClickListener {

        final TextView cardsCount;
        final ActionCallbacks clickListener;
        final TextView description;
        final RelativeLayout deletedDeckContainer;
        final LinearLayout validDeckContainer;
        final LinearLayout mainContainer;
        final ImageView deckDeletedIcon;

        public DeckViewHolder(View rootView, ActionCallbacks clickListener) {
            super(rootView, null);
            this.clickListener = clickListener;
            mainContainer = (LinearLayout) itemView.findViewById(R.id.deck_list_item_container);
            validDeckContainer = (LinearLayout) itemView.findViewById(R.id.valid_deck_container);
            deletedDeckContainer = (RelativeLayout) itemView.findViewById(R.id.deleted_deck_container);
            deckDeletedIcon = (ImageView) itemView.findViewById(R.id.deck_deleted_icon);
            cardsCount = (TextView) itemView.findViewById(R.id.desc_row_cards_count);
            description = (TextView) itemView.findViewById(R.id.deck_row_desc);
            deletedDeckContainer.setClickable(false);
            validDeckContainer.setOnClickListener(this);
        }

        /**
         * ItemTouchAdapter gets the valid container as the view to move during a swipe.
         */
        @Override
        public View getSwipeView() {
            return validDeckContainer;
        }

        @Override
        public void onClick(View v) {
            Logger.d("[%d]", getAdapterPosition());
            switch (v.getId()) {
                case R.id.valid_deck_container:
                    if (clickListener != null) {
                        final Deck deck = getItem(getAdapterPosition());
                        // Taps on a removed deck, or at a position with no deck, are dropped, so
                        // the callback only sees live decks.
                        if (deck != null && !deck.isRemoved()) {
                            clickListener.onClick(v, getAdapterPosition());
                        }
                    }
                    break;
            }

        }

        @Override
        public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
            Logger.d("[%d]", getAdapterPosition());
            if (clickListener != null) {
                clickListener.onCreateContextMenu(menu, v, menuInfo, getAdapterPosition());
            }
        }


        @Override
        public boolean onLongClick(View v) {
            Logger.d("[%d]", getAdapterPosition());
            // Returning true consumes the long press, so no ordinary click follows it once the
            // context menu is requested.
            v.showContextMenu();
            return true;
        }

        @Override
        public void onItemIsSwiped() {
            if (clickListener != null) {
                // The swipe is reported by adapter position only; the callback decides what the
                // swipe means for the deck.
                clickListener.onSwiped(getAdapterPosition());
            }


        }


    }
}
