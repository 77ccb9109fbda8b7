/*
 * Backs a RecyclerView of deck cards. Each row is inflated from the card item layout, given the
 * one shared listener, and bound to the card at its position. setCards replaces the whole list and
 * triggers a full redraw.
 */
package com.pelnenix.flashcards.details;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.pelnenix.flashcards.R;
import com.pelnenix.flashcards.models.dbflow.Card;

import java.util.ArrayList;
import java.util.List;

class DeckDetailsCardListAdapter extends RecyclerView.Adapter<DeckDetailsCardViewHolder> {

    private final LayoutInflater layoutInflater;
    private final DeckDetailsCardViewHolder.OnCardDetailsListener onCardDetailsListener;

    /**
     * Starts empty, so getItemCount returns zero until cards are set.
     */
    private List<Card> cards = new ArrayList<>();

    public DeckDetailsCardListAdapter(Context context, DeckDetailsCardViewHolder.OnCardDetailsListener onCardDetailsListener) {
        layoutInflater = LayoutInflater.from(context);
        this.onCardDetailsListener = onCardDetailsListener;
    }

    @Override
    public DeckDetailsCardViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = layoutInflater.inflate(R.layout.deck_details_card_item, parent, false);
        return new DeckDetailsCardViewHolder(view, onCardDetailsListener);
    }

    @Override
    public void onBindViewHolder(DeckDetailsCardViewHolder viewHolder, int position) {
        viewHolder.setCard(cards.get(position));
    }

    @Override
    public int getItemCount() {
        return cards.size();
    }

    public void setCards(List<Card> cards) {
        // Keeps the caller's list by reference rather than copying it, so the caller's later edits
        // appear on the next bind. A null list makes getItemCount throw.
        this.cards = cards;
        notifyDataSetChanged();
    }

    /**
     * Returns the live list held by the adapter, so edits made through it change what is
     * displayed.
     */
    public List<Card> getCards() {
        return cards;
    }
}
