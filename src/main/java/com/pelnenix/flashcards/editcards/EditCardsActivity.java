package com.pelnenix.flashcards.editcards;

import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.support.v7.app.ActionBar;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuItem;

import com.pelnenix.flashcards.R;
import com.pelnenix.flashcards.app.FlashcardsApp;
import com.pelnenix.flashcards.base.SingleDeckActivity;
import com.pelnenix.flashcards.models.dbflow.Card;
import com.pelnenix.flashcards.models.dbflow.Deck;

import java.util.List;

/**
 * Edits the front and back of a deck's cards, one card per page. It opens on the card whose
 * position is in extra.card_position, or on a new blank card added at the end of the deck
 * (extra.edit_add_card, or a deck with no cards). The cards stay in this screen's DeckManager while
 * it is open and are saved when it leaves the foreground.
 */
public class EditCardsActivity extends SingleDeckActivity {

    /**
     * Ends the screen asking the caller to open the deck editor (see StudyActivity.onActivityResult).
     */
    public static final int RESULT_EDIT_DECK = 3;

    private static final int NO_CARD_POSITION = -1;

    private ViewPager viewpager;

    private EditCardsPagerAdapter adapter;

    private int cardPosition;

    private boolean isAddCard;

    private Card newCard;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        FlashcardsApp.getAppInjector().inject(this);
        super.onCreate(savedInstanceState);
        // Recreated, the card added before is already in the deck: don't add a second one.
        isAddCard = isAddCard && savedInstanceState == null;
        buildUI();
        loadDeck();
    }

    @Override
    protected void readExtras() {
        super.readExtras();
        // A card's position field, not a pager index. It is mapped in findCardByPosition.
        cardPosition = getIntent().getIntExtra(Deck.EXTRA_INITIAL_CARD_POSITION, NO_CARD_POSITION);
        isAddCard = getIntent().getBooleanExtra("extra.edit_add_card", false);
    }

    private void buildUI() {
        setContentView(R.layout.activity_edit_cards);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        ActionBar action = getSupportActionBar();
        if (action != null) {
            action.setDisplayHomeAsUpEnabled(true);
            action.setTitle("");
        }
        adapter = new EditCardsPagerAdapter(this);
        viewpager = (ViewPager) findViewById(R.id.viewpager_edit_cards);
        viewpager.setPageTransformer(true, new CardPageTransformer(null, null));
        viewpager.setAdapter(adapter);
    }

    @Override
    protected void onDeckLoaded() {
        ActionBar action = getSupportActionBar();
        if (action != null) {
            action.setTitle(getDeck().getName());
        }
    }

    @Override
    protected void onCardsLoaded() {
        // The cards are edited in memory until the screen leaves, so the loaders are stopped: a
        // reload would replace the cards being edited and drop a new card not yet saved.
        getSupportLoaderManager().destroyLoader(CARDS_LOADER_ID);
        getSupportLoaderManager().destroyLoader(DECK_LOADER_ID);
        List<Card> cards = deckManager.getCards();
        if (isAddCard || cards.isEmpty()) {
            newCard = new Card("", "");
            deckManager.addCard(newCard);
        }
        adapter.setCards(cards);
        viewpager.setCurrentItem(newCard != null ? cards.size() - 1 : findCardByPosition(cardPosition), false);
    }

    private int findCardByPosition(int position) {
        List<Card> cards = deckManager.getCards();
        for (int i = 0; i < cards.size(); i++) {
            if (cards.get(i).getPosition() == position) {
                return i;
            }
        }
        return 0;
    }

    @Override
    protected void onPause() {
        if (deckManager != null) {
            // A new card still blank when the screen closes is dropped, so no empty card is
            // stored.
            if (isFinishing() && newCard != null && TextUtils.isEmpty(newCard.getFront()) && TextUtils.isEmpty(newCard.getBack())) {
                deckManager.removeCard(newCard);
            }
            deckManager.saveDeck();
        }
        super.onPause();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_edit_cards, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean handled;
        if (item.getItemId() == R.id.action_edit_whole_deck) {
            setResult(RESULT_EDIT_DECK);
            exit();
            handled = true;
        } else {
            handled = super.onOptionsItemSelected(item);
        }
        return handled;
    }
}
