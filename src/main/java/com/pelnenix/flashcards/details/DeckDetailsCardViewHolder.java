/*
 * Binds one card row: the trimmed front and back text, and a learned-state icon whose activated
 * flag mirrors the card. A click on the icon or its container plays a closing scale animation.
 * When that ends, the flag flips, is written to the card and reported, and an opening animation
 * plays. Any other click on the row reports the card as clicked. setCard must run before any
 * click, because both handlers read the bound card.
 */
package com.pelnenix.flashcards.details;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.TextView;

import com.pelnenix.flashcards.R;
import com.pelnenix.flashcards.app.FlashcardsApp;
import com.pelnenix.flashcards.models.dbflow.Card;

public class DeckDetailsCardViewHolder extends RecyclerView.ViewHolder
        implements View.OnClickListener {

    private final TextView front;
    private final TextView back;
    private final ImageView learnedState;
    private final View learnedStateContainer;
    private final OnCardDetailsListener onCardDetailsListener;
    /**
     * Replaced on every bind, because RecyclerView reuses holders for different positions.
     */
    private Card card;

    public DeckDetailsCardViewHolder(View view, OnCardDetailsListener onCardDetailsListener) {
        super(view);
        front = (TextView) view.findViewById(R.id.card_front);
        back = (TextView) view.findViewById(R.id.card_back);
        learnedStateContainer = view.findViewById(R.id.learned_state_container);
        learnedState = (ImageView) view.findViewById(R.id.card_learned_state);
        learnedState.setOnClickListener(this);
        learnedStateContainer.setOnClickListener(this);
        view.setOnClickListener(this);
        this.onCardDetailsListener = onCardDetailsListener;
    }

    public void setCard(Card card) {
        this.card = card;
        // trim() throws a NullPointerException if the card's front or back is null.
        front.setText(card.getFront().trim());
        back.setText(card.getBack().trim());
        learnedState.setActivated(card.isLearned());
    }

    /**
     * The card is always updated, but the listener fires only on a real change. For example, old
     * false and isChecked true notifies, while old true and isChecked true stays silent.
     */
    private void onLearnedStateChanged(boolean isChecked) {
        boolean oldIsLearned = card.isLearned();
        card.setIsLearned(isChecked);
        if (onCardDetailsListener != null && oldIsLearned != isChecked) {
            onCardDetailsListener.onCardLearnedStateChanged(card);
        }
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.card_learned_state || v.getId() == R.id.learned_state_container) {

            // Both animations are loaded fresh on each click, using the application context.
            final Animation scaleOpen = AnimationUtils.loadAnimation(FlashcardsApp.instance(), R.anim.scale_open_horizontal);
            final Animation scaleClose = AnimationUtils.loadAnimation(FlashcardsApp.instance(), R.anim.scale_close_horizontal);
            scaleClose.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {

                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    // The flag flips only after the closing animation ends, so the opening
                    // animation shows the new state.
                    learnedState.setActivated(!learnedState.isActivated());
                    onLearnedStateChanged(learnedState.isActivated());
                    learnedState.startAnimation(scaleOpen);
                }

                @Override
                public void onAnimationRepeat(Animation animation) {

                }
            });

            learnedState.startAnimation(scaleClose);

            return;
        }

        // Without a listener, a row click does nothing.
        if (onCardDetailsListener != null)
            onCardDetailsListener.onCardClicked(card);
    }

    public interface OnCardDetailsListener {
        void onCardClicked(Card card);
        void onCardLearnedStateChanged(Card card);
    }
}
