/*
 * Drives a RecyclerView that edits one deck. Adapter position 0 is always a header holding the
 * deck title, description, pronunciation languages, speaking-rate seek bar and a
 * reset-learned-cards control. Positions 1 to n show the deck's cards, so every card index is the
 * adapter position minus one. setDeck must be called before any card can appear, because until
 * then the list holds only the header. Header text goes straight into the deck, learned-state
 * toggles are written to cards and saved once no toggle animation is running, drags reorder cards
 * through the deck manager, and clicks are forwarded to the CardsEventListener or the
 * PronunciationCallback.
 */
package com.pelnenix.flashcards.editdeck;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.pelnenix.flashcards.R;
import com.pelnenix.flashcards.data.DeckManager;
import com.pelnenix.flashcards.models.dbflow.Card;
import com.pelnenix.flashcards.study.PronunciationCallback;
import com.pelnenix.flashcards.utils.ui.ItemTouchAdapter;
import com.pelnenix.flashcards.utils.ui.ItemTouchListener;

import java.util.List;

public class EditDeckListAdapter extends ItemTouchAdapter<RecyclerView.ViewHolder> {

    // region Types


    public class HeaderViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener, TextWatcher, TextView.OnEditorActionListener {

        /**
         * Delay before the description field loses focus after the keyboard's Done action.
         */
        private final int CLEAR_FOCUS_DELAY_MILLIS = 150;

        public ImageView imageViewResetLearnedCards;
        public TextView textViewResetLearnedCards;
        public View resetLearnedCardsContainer;

        public EditText editTextDescription;
        public EditText editTextTitle;

        public TextView textViewPSBackLanguage;
        public TextView textViewPSFrontLanguage;
        public View psFrontLanguageContainer;
        public View psBackLanguageContainer;
        public SeekBar seekBarSpeakingRate;


        /**
         * Wires every header control to this holder. The title only takes focus here if a deck is
         * already set and is empty, because mDeckManager is still null when the holder is created
         * before setDeck.
         */
        public HeaderViewHolder(View itemView) {
            super(itemView);
            imageViewResetLearnedCards = (ImageView) itemView.findViewById(R.id.imageView_edit_deck_reset_learned_card);
            textViewResetLearnedCards = (TextView) itemView.findViewById(R.id.textView_edit_deck_reset_learned_card);
            resetLearnedCardsContainer = itemView.findViewById(R.id.edit_deck_reset_learned_card_container);

            editTextDescription = (EditText) itemView.findViewById(R.id.editText_deck_description);
            editTextTitle = (EditText) itemView.findViewById(R.id.editText_deck_title);

            textViewPSBackLanguage = (TextView) itemView.findViewById(R.id.edit_deck_header_back_language);
            textViewPSFrontLanguage = (TextView) itemView.findViewById(R.id.edit_deck_header_front_language);
            psFrontLanguageContainer = itemView.findViewById(R.id.edit_deck_header_front_language_container);
            psBackLanguageContainer = itemView.findViewById(R.id.edit_deck_header_back_language_container);
            seekBarSpeakingRate = (SeekBar) itemView.findViewById(R.id.edit_deck_header_seekBar_pronunciation_settings_speed);
            // Progress is reported only when the user lets go of the thumb, so one drag gesture
            // sends a single value rather than one per step.
            seekBarSpeakingRate.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
                @Override
                public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                }

                @Override
                public void onStartTrackingTouch(SeekBar seekBar) {
                }

                @Override
                public void onStopTrackingTouch(SeekBar seekBar) {
                    if (mSettingsCallback != null) {
                        mSettingsCallback.onSeekBarSpeakingRateChanged(seekBar.getProgress());
                    }
                }
            });
            psBackLanguageContainer.setOnClickListener(this);
            psFrontLanguageContainer.setOnClickListener(this);
            resetLearnedCardsContainer.setOnClickListener(this);
            editTextTitle.addTextChangedListener(this);
            editTextDescription.addTextChangedListener(this);
            editTextDescription.setOnEditorActionListener(this);

            if (mDeckManager != null && mDeckManager.isEmptyDeck()) {
                // focus on deck title text
                editTextTitle.requestFocus();
            }
        }

        /**
         * When disabled, the reset control is greyed out and its container is made unclickable, so
         * taps on it are not delivered to onClick.
         */
        private void setResetLearnedCardsEnabled(boolean isEnabled) {
            if (isEnabled) {
                resetLearnedCardsContainer.setClickable(true);

                imageViewResetLearnedCards.setImageResource(R.drawable.ic_edit_deck_reset_enabled);
                textViewResetLearnedCards.setTextColor(RESET_LEARNED_CARDS_COLOR_ENABLED);
            } else {
                resetLearnedCardsContainer.setClickable(false);
                imageViewResetLearnedCards.setImageResource(R.drawable.ic_edit_deck_reset_disabled);
                textViewResetLearnedCards.setTextColor(RESET_LEARNED_CARDS_COLOR_DISABLED);
            }
        }



        @Override
        public void onClick(View v) {
            // Dispatches by view id. Each branch does nothing when its listener is null.
            switch (v.getId()) {
                case R.id.edit_deck_reset_learned_card_container:
                    if (mCardsEventListener != null) {
                        mCardsEventListener.onResetLearnedCardsClicked();
                    }
                    break;
                case R.id.edit_deck_header_front_language_container:
                    if (mSettingsCallback != null) {
                        mSettingsCallback.onSelectFrontLanguage();
                    }
                    break;
                case R.id.edit_deck_header_back_language_container:
                    if (mSettingsCallback != null) {
                        mSettingsCallback.onSelectBackLanguage();
                    }
                    break;
            }
        }


        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        /**
         * Both fields share this single watcher. Comparing the Editable's identity with each
         * field's text tells which field changed, and that text goes into the deck's name or
         * description as the user types.
         */
        @Override
        public void afterTextChanged(Editable s) {
            if (s == null) return;

            if (editTextTitle.getText() == s) {
                mDeckManager.getDeck().setName(s.toString());
            } else if (editTextDescription.getText() == s) {
                mDeckManager.getDeck().setDescription(s.toString());
            }
        }

        @Override
        public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {

            // Focus is cleared after a short delay. Returning false leaves the Done action
            // unconsumed, so the EditText's default handling still runs.
            if (actionId == EditorInfo.IME_ACTION_DONE) {
                v.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (editTextDescription != null) {
                            editTextDescription.clearFocus();
                        }
                    }
                }, CLEAR_FOCUS_DELAY_MILLIS);
            }
            return false;
        }
    }

    /**
     * Row for one card. The learned-state icon, the icon's container and the swipeable body all
     * route taps to onClick, and the body is what getSwipeView hands to the item-touch base class.
     */
    public class ItemViewHolder extends ItemTouchViewHolder implements View.OnClickListener {
        public final TextView textViewCardFront;
        public final TextView textViewCardBack;
        public final View learnedStateContainer;
        public final ImageView imageViewCardLearnedState;
        public final View mSwipeView;

        public ItemViewHolder(View itemView, View dragHandle) {
            super(itemView, dragHandle);
            textViewCardFront = (TextView) itemView.findViewById(R.id.textView_edit_deck_card_front);
            textViewCardBack = (TextView) itemView.findViewById(R.id.textView_edit_deck_card_back);
            learnedStateContainer = itemView.findViewById(R.id.learned_state_container);
            imageViewCardLearnedState = (ImageView) itemView.findViewById(R.id.checkbox_edit_deck_card_learned_state);

            imageViewCardLearnedState.setOnClickListener(this);
            learnedStateContainer.setOnClickListener(this);

            mSwipeView = itemView.findViewById(R.id.edit_deck_swipeable_content);
            mSwipeView.setOnClickListener(this);
        }

        @Override
        public View getSwipeView() {
            return mSwipeView;
        }

        /**
         * Applies a finished toggle to this row's card. The card and deck change only when the
         * state differs. The deck is saved only when mCurrentAnimationCount has dropped to zero,
         * so quick toggles on several rows each mark the deck modified but trigger a single save.
         * Example: tapping two rows raises the count to 2; the first open animation ends at 1 and
         * skips saving, and the second ends at 0 and saves.
         */
        private void onCheckedChanged(boolean isChecked) {
            Card card = mCards.get( getDeckPosition(getAdapterPosition()) );

            if (isChecked != card.isLearned() ) {
                card.setIsLearned(isChecked);
                mDeckManager.getDeck().setIsModified(true);
                if (mCurrentAnimationCount == 0) {
                    mDeckManager.saveDeck();
                }
            }
        }

        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                // The checkbox case has no break and falls through, so both ids run the same
                // toggle.
                case R.id.checkbox_edit_deck_card_learned_state:

                case R.id.learned_state_container:
                    // A tap during a running toggle replaces its animation, whose end callback then
                    // never runs, so only a tap that starts from no running animation is counted.
                    Animation running = imageViewCardLearnedState.getAnimation();
                    if (running == null || running.hasEnded()) mCurrentAnimationCount ++;
                    // The toggle runs in two halves. The close animation shrinks the icon, and its
                    // end flips the activated state while the icon is hidden and starts the open
                    // animation. The open animation's end releases the count and commits the new
                    // state.
                    final Animation scaleOpen = AnimationUtils.loadAnimation(v.getContext(), R.anim.scale_open_horizontal);
                    Animation scaleClose = AnimationUtils.loadAnimation(v.getContext(), R.anim.scale_close_horizontal);

                    scaleClose.setAnimationListener(new Animation.AnimationListener() {
                        @Override
                        public void onAnimationStart(Animation animation) {

                        }

                        @Override
                        public void onAnimationEnd(Animation animation) {
                            ItemViewHolder.this.imageViewCardLearnedState.setActivated(!ItemViewHolder.this.imageViewCardLearnedState.isActivated());
                            ItemViewHolder.this.imageViewCardLearnedState.startAnimation(scaleOpen);
                        }

                        @Override
                        public void onAnimationRepeat(Animation animation) {

                        }
                    });

                    scaleOpen.setAnimationListener(new Animation.AnimationListener() {
                        @Override
                        public void onAnimationStart(Animation animation) {

                        }

                        @Override
                        public void onAnimationEnd(Animation animation) {
                            // Decrementing before onCheckedChanged lets the last animation to
                            // finish see zero and save.
                            mCurrentAnimationCount--;
                            onCheckedChanged(ItemViewHolder.this.imageViewCardLearnedState.isActivated());
                        }

                        @Override
                        public void onAnimationRepeat(Animation animation) {

                        }
                    });

                    imageViewCardLearnedState.startAnimation(scaleClose);

                    break;


                case R.id.edit_deck_swipeable_content:
                    // Converts the adapter position to a deck index before reporting the tap.
                    onCardClicked( getDeckPosition( getAdapterPosition() ) );
                    break;
            }
        }

        @Override
        public void onItemIsDragged() {
            if (mSwipeView != null) {
                mSwipeView.setBackgroundColor(CARD_DRAGGED_BG_COLOR);
            }
        }

        @Override
        public void onItemHasCompletedDrag() {
            if (mSwipeView != null) {
                mSwipeView.setBackgroundColor(CARD_IDLE_BG_COLOR);
            }
        }

        private void onCardClicked(int deckPosition) {
            if (mCardsEventListener != null) {
                mCardsEventListener.onCardClicked(deckPosition);
            }
        }
    }

    /**
     * Receives header reset taps and card taps. Card positions are deck indexes, not adapter
     * positions.
     */
    public interface CardsEventListener {
        void onResetLearnedCardsClicked();
        void onCardClicked(int deckPosition);
    }





    // endregion


    // region Private fields

    private static final int HEADER_VIEWHOLDER_POSITION = 0;
    /**
     * Cards of the current deck, taken from the deck manager in setDeck; null until then.
     */
    private List<Card> mCards;

    private final LayoutInflater layoutInflater;
    /**
     * Title given to an unnamed deck once it has content, resolved once from resources.
     */
    private final String DEFAULT_DECK_TITLE;


    /**
     * Colors are resolved once in the constructor, so binding does no resource lookups.
     */
    private final int RESET_LEARNED_CARDS_COLOR_ENABLED;
    private final int RESET_LEARNED_CARDS_COLOR_DISABLED;


    private final CardsEventListener mCardsEventListener;
    /**
     * Last reset-control state passed in; the header applies it on every bind.
     */
    private boolean isResetLearnedCardsEnabled;

    private static final int HEADER_VIEW = 0;
    private static final int ITEM_VIEW = 1;
    /**
     * Number of learned-state toggles whose animations are still running across all rows. Saving
     * waits until it returns to zero.
     */
    private int mCurrentAnimationCount;
    private final int CARD_DRAGGED_BG_COLOR;
    private final int CARD_IDLE_BG_COLOR;
    /**
     * Null until setDeck; header binding does nothing while it is null.
     */
    private DeckManager mDeckManager;
    private PronunciationCallback mSettingsCallback;

    /**
     * Creates the adapter; the deck is supplied later through setDeck.
     * @param recyclerView containing the Views to be drawn to represent items.
     * @param itemTouchListener
     * @param dragAndDropOption
     * @param cardsEventListener
     */
    public EditDeckListAdapter(RecyclerView recyclerView,
                               ItemTouchListener itemTouchListener,
                               int dragAndDropOption,
                               boolean isResetLearnedCardsEnabled,
                               CardsEventListener cardsEventListener,
                               PronunciationCallback settingsCallback) {

        super(recyclerView, itemTouchListener, dragAndDropOption);

        mSettingsCallback = settingsCallback;

        mCardsEventListener = cardsEventListener;

        final Context context = recyclerView.getContext();

        layoutInflater = LayoutInflater.from(context);
        DEFAULT_DECK_TITLE = context.getString(R.string.default_deck_title);


        RESET_LEARNED_CARDS_COLOR_ENABLED = ContextCompat.getColor(context, R.color.colorAccent);
        RESET_LEARNED_CARDS_COLOR_DISABLED = ContextCompat.getColor(context, R.color.secondary_text_color);


        CARD_DRAGGED_BG_COLOR = ContextCompat.getColor(context, R.color.edit_deck_item_dragged);
        CARD_IDLE_BG_COLOR = ContextCompat.getColor(context, R.color.white);

        this.isResetLearnedCardsEnabled = isResetLearnedCardsEnabled;
    }

    /**
     * Gives the base class the card list, which has no header entry.
     */
    @Override
    protected List<?> getDataSetAsList() {
        return mCards;
    }

    /**
     * Only position 0 is the header; every other position is a card.
     */
    @Override
    public int getItemViewType(int position) {

        switch (position) {
            case HEADER_VIEWHOLDER_POSITION:
                return HEADER_VIEW;

            default:
                return ITEM_VIEW;
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder vh;

        switch (viewType) {
            case HEADER_VIEW: {
                // create a new view
                View v = layoutInflater.inflate(R.layout.edit_deck_header_item, parent, false);
                vh = new HeaderViewHolder(v);
                break;
            }
            default: {
                View v = layoutInflater.inflate(R.layout.edit_deck_card_item, parent, false);
                // The drag handle view is passed to the base holder together with the row.
                vh = new ItemViewHolder(v, v.findViewById(R.id.imageView_drag_handle));
                break;
            }
        }

        return vh;

    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {

        switch (getItemViewType(position)) {
            case HEADER_VIEW: {
                final HeaderViewHolder viewHolder = (HeaderViewHolder) holder;
                bindHeaderViewHolder(viewHolder);
                break;
            }
            default: {
                final ItemViewHolder cardViewHolder = (ItemViewHolder) holder;
                bindItemViewHolder(cardViewHolder, position);
            }
        }

    }



    /**
     * Fills the header from the deck manager and does nothing before setDeck.
     */
    private void bindHeaderViewHolder(final HeaderViewHolder viewHolder) {

        if (mDeckManager != null) {
            // Gives an unnamed deck the default title once it has a description or at least one
            // card. An empty deck with no description keeps its blank title.
            if ((!TextUtils.isEmpty(mDeckManager.getDeck().getDescription()) || mCards.size() > 0) && TextUtils.isEmpty(mDeckManager.getDeck().getName())) {
                mDeckManager.getDeck().setName(DEFAULT_DECK_TITLE);
            }

            viewHolder.textViewPSFrontLanguage.setText(mDeckManager.getTTSLocaleFrontLanguage().getDisplayName());
            viewHolder.textViewPSBackLanguage.setText(mDeckManager.getTTSLocaleBackLanguage().getDisplayName());
            // Maps the speaking rate to seek bar steps as rate × 10 − 5, truncated toward zero. A
            // rate of 1.0 gives 5, 0.5 gives 0, and 1.5 gives 10.
            final int sbProgress = (int)(mDeckManager.getTTSSpeakingRate() * 10f - 5f);
            viewHolder.seekBarSpeakingRate.setProgress(sbProgress);
            // The rate control is disabled only when neither side has a pronunciation language.
            if ( mDeckManager.getTTSLocaleFrontLanguage().isEmpty() && mDeckManager.getTTSLocaleBackLanguage().isEmpty() ) {
                viewHolder.seekBarSpeakingRate.setEnabled(false);
            } else {
                viewHolder.seekBarSpeakingRate.setEnabled(true);
            }

            // The listeners are detached while the fields are filled, so setText does not fire
            // afterTextChanged and write the same text back into the deck. They are reattached
            // afterwards for user edits.
            viewHolder.editTextTitle.removeTextChangedListener(viewHolder);
            viewHolder.editTextDescription.removeTextChangedListener(viewHolder);

            viewHolder.editTextTitle.setText(mDeckManager.getDeck().getName());
            viewHolder.editTextDescription.setText(mDeckManager.getDeck().getDescription());

            viewHolder.editTextTitle.addTextChangedListener(viewHolder);
            viewHolder.editTextDescription.addTextChangedListener(viewHolder);

            viewHolder.setResetLearnedCardsEnabled(isResetLearnedCardsEnabled);
        }
    }

    /**
     * Shows trimmed card text. The icon's activated state carries the learned flag that the toggle
     * animation later flips.
     */
    private void bindItemViewHolder(final ItemViewHolder viewHolder, final int position) {

        final Card card = mCards.get(getDeckPosition(position));
        viewHolder.textViewCardFront.setText(card.getFront().trim());
        viewHolder.textViewCardBack.setText(card.getBack().trim());
        viewHolder.imageViewCardLearnedState.setActivated(card.isLearned());
    }


    /**
     * Return the list item's position in the deck
     * @param viewPosition position of a View in the RecyclerView
     * @return deck's Position
     */
    public int getDeckPosition(int viewPosition) {
        // Removes the header offset. View position 3 is deck index 2, and position 0 gives −1,
        // which is not a card.
        return viewPosition - 1;
    }

    @Override
    public int getItemCount() {
        // Adds one item for the header, so before setDeck the count is 1.
        return mCards == null ? 1 : mCards.size() + 1;
    }

    @Override
    public boolean onItemMove(int fromPosition, int toPosition) {

        // Rejects moves onto the header or past the last card. With 3 cards the valid targets are
        // 1 to 3, so 0 and 4 return false.
        if (toPosition > mCards.size() || toPosition <= 0) {
            return false;
        } else {

            final int deckFromPosition = getDeckPosition(fromPosition);
            final int deckToPosition = getDeckPosition(toPosition);

            // The deck manager reorders by deck indexes, and the view is then told about the
            // adapter positions.
            mDeckManager.moveCard(deckFromPosition, deckToPosition);

            notifyItemMoved(fromPosition, toPosition);

            return true;
        }

    }

    @Override
    public void onItemMoved(int fromPosition, int toPosition) {
        // Forwards the finished move to the base class in deck indexes rather than adapter
        // positions.
        super.onItemMoved(getDeckPosition(fromPosition), getDeckPosition(toPosition));
    }

    /**
     * Binds a deck and redraws everything. deckManager must not be null, since its cards are read
     * at once.
     */
    public void setDeck(final DeckManager deckManager) {

        this.mDeckManager = deckManager;
        mCards = mDeckManager.getCards();

        notifyDataSetChanged();

    }


    public void onResetLearnedCardsChanged(boolean isEnabled) {

        // Rebinds only the header, and only when the value actually changes.
        if (this.isResetLearnedCardsEnabled != isEnabled) {
            this.isResetLearnedCardsEnabled = isEnabled;
            notifyItemChanged(HEADER_VIEWHOLDER_POSITION);
        }

    }

    /**
     * Rebinds the header so it shows the new language names and rechecks whether the speaking-rate
     * control is enabled.
     */
    public void onTTSLanguageChanged() {
        notifyItemChanged(HEADER_VIEWHOLDER_POSITION);
    }

    // endregion
}
