/*
 * Backs the card-editing ViewPager. setCards swaps in a list and tells the pager to rebuild.
 * instantiateItem inflates a page with two EditTexts filled from the card at that index, and a
 * CardTextWatcher on each field copies every edit back into that Card. Each page view is also its
 * own key, which is how isViewFromObject matches them.
 */
package com.pelnenix.flashcards.editcards;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import com.pelnenix.flashcards.R;
import com.pelnenix.flashcards.models.dbflow.Card;

import java.util.ArrayList;
import java.util.List;

/**
 * Pages cards as front and back text fields. Typing writes straight into the page's card, which
 * marks it modified for the next save.
 */
class EditCardsPagerAdapter extends PagerAdapter {
    private final Context context;
    /**
     * Starts empty, so getCount is 0 before setCards is called.
     */
    private List<Card> cards = new ArrayList<>();

    EditCardsPagerAdapter(Context context) {
        this.context = context;
    }

    /**
     * The list is held by reference, not copied, so the caller's later changes to it show here
     * once the pager is notified.
     */
    public void setCards(List<Card> cards) {
        this.cards = cards;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return cards.size();
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        // position indexes the current list and must be below getCount.
        Card card = cards.get(position);
        View page = LayoutInflater.from(context).inflate(R.layout.edit_cards_page, container, false);
        EditText front = (EditText) page.findViewById(R.id.editText_card_front);
        EditText back = (EditText) page.findViewById(R.id.editText_card_back);
        // The watchers are added after the text is set, so showing a card does not change it.
        front.setText(card.getFront());
        back.setText(card.getBack());
        front.addTextChangedListener(new CardTextWatcher(card, true));
        back.addTextChangedListener(new CardTextWatcher(card, false));
        // The page is added to the container here, and the same view is returned as its key.
        container.addView(page);
        return page;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // Pages are their own keys, so identity is enough.
        return view == object;
    }

    private static class CardTextWatcher implements TextWatcher {
        private final Card card;
        /**
         * True writes to the card's front, false to its back.
         */
        private final boolean isFront;

        CardTextWatcher(Card card, boolean isFront) {
            this.card = card;
            this.isFront = isFront;
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
        }

        @Override
        public void afterTextChanged(Editable s) {
            if (isFront) {
                // The field's whole text is written on each change, so the card always holds what
                // the field shows.
                card.setFront(s.toString());
            } else {
                card.setBack(s.toString());
            }
        }
    }
}
