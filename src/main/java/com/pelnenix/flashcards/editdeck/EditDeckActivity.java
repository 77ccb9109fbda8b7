/*
 * Runs the screen for editing one deck: it lists the deck's cards, opens a card for editing or
 * adding, swipe-deletes a card with an undo snackbar, reorders cards, resets learned cards, and
 * sets the text-to-speech languages and speaking rate. All deck state lives in the inherited
 * deckManager, and each list change is written back through saveDeck, with onPause saving again
 * unless the deck is empty. A new deck is built in memory by onMissingDeckId and stored on first
 * need, which gives it an id and starts the loaders. Text-to-speech starts lazily: a request made
 * before the engine is ready is kept in mActionAfterTTSInit, the voice-data check runs, an engine
 * is created, and onInit replays the request.
 */
package com.pelnenix.flashcards.editdeck;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.speech.tts.TextToSpeech;
import android.support.design.widget.CoordinatorLayout;
import android.support.design.widget.FloatingActionButton;
import android.support.design.widget.Snackbar;
import android.support.v4.app.TaskStackBuilder;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.View;

import com.pelnenix.flashcards.R;
import com.pelnenix.flashcards.analytics.EditDeckAnalytics;
import com.pelnenix.flashcards.app.FlashcardsApp;
import com.pelnenix.flashcards.base.SingleDeckActivity;
import com.pelnenix.flashcards.data.DeckManager;
import com.pelnenix.flashcards.details.DeckDetailsActivity;
import com.pelnenix.flashcards.editcards.EditCardsActivity;
import com.pelnenix.flashcards.main.FlashcardsMainActivity;
import com.pelnenix.flashcards.models.TTSLocale;
import com.pelnenix.flashcards.models.dbflow.Card;
import com.pelnenix.flashcards.models.dbflow.Deck;
import com.pelnenix.flashcards.study.PronunciationCallback;
import com.pelnenix.flashcards.tts.TTSController;
import com.pelnenix.flashcards.tts.TTSLanguageChooserActivity;
import com.pelnenix.flashcards.utils.ui.ItemTouchAdapter;
import com.pelnenix.flashcards.utils.ui.ItemTouchListener;
import com.pelnenix.sdk.utils.Utils;

import java.util.List;

import javax.inject.Inject;

public class EditDeckActivity extends SingleDeckActivity implements ItemTouchListener,
		EditDeckListAdapter.CardsEventListener, TextToSpeech.OnInitListener, PronunciationCallback {

	/**
	 * Wait before showing the soft keyboard for a new deck in onMissingDeckId.
	 */
	private static final int SHOW_KEYBOARD_DELAY_MILLIS = 150;
	private EditDeckListAdapter mAdapter;
	private FloatingActionButton fabAddCard;
	private RecyclerView mRecyclerView;
	private CoordinatorLayout rootView;

	/**
	 * Request codes passed to startActivityForResult and matched again in onActivityResult.
	 */
	public static final int REQUEST_CODE_CHECK_TTS = 26;
	public static final int REQUEST_CODE_CHOOSE_FRONT_TTS_LANGUAGE = 27;
	public static final int REQUEST_CODE_CHOOSE_BACK_TTS_LANGUAGE = 28;
	/**
	 * Values for mActionAfterTTSInit, naming which request onTTSInitSuccess replays once the
	 * engine is ready.
	 */
	private static final int NONE = 0;
	private static final int SET_FRONT_LANGUAGE = 1;
	private static final int SET_BACK_LANGUAGE = 2;
	private static final int SET_SPEAKING_RATE = 3;
	/**
	 * Sentinel deck position that makes gotoEditCardsActivity open the add-card mode instead of an
	 * existing card.
	 */
	private static final int DECK_POSITION_NOT_VALID = -1;

	private int mActionAfterTTSInit = NONE;
	private TextToSpeech mTextToSpeech;
	/**
	 * True when at least one loaded card is learned. It is still false when buildUI hands it to
	 * the adapter, and onCardsLoaded pushes the real value.
	 */
	private boolean isResetLearnedCardsEnabled;
	private TTSController mTtsController;
	/**
	 * Set only when onInit reports SUCCESS; mTtsController is used only while this is true.
	 */
	private boolean isTTSReady;
	/**
	 * Seek bar progress kept for replay after the engine starts. Later moves before then overwrite
	 * it, so only the last value is applied.
	 */
	private int tempSeekBarSpeakingRateProgress;
    /**
     * Set in setTitle; a new deck is routed through goToEditCardsInNewStack instead of a plain
     * start.
     */
    private boolean isNewDeck;

    @Inject EditDeckAnalytics editDeckAnalytics;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Injection runs before super.onCreate, so the fields set by the supertype injector and
        // editDeckAnalytics are filled before any base-class setup.
        FlashcardsApp.getAppInjector().inject(this);
        super.onCreate(savedInstanceState);

		// A recreated screen has saved state, so a rotation is not counted as another screen open.
		if (savedInstanceState == null) editDeckAnalytics.trackScreenOpen();

		// The views and mAdapter must exist before loading, because onCardsLoaded and
		// onMissingDeckId call mAdapter.setDeck.
		buildUI();
		loadDeck();
	}

    @Override
    protected void onPause() {
        // A deck that deckManager reports as empty is not stored when the user leaves.
        saveNonEmptyDeck();
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        if (mTextToSpeech != null) mTextToSpeech.shutdown();
        super.onDestroy();
    }

    private void saveNonEmptyDeck() {
        if (!isEmptyDeck()) saveDeck();
    }

    /**
     * A blank name is replaced with the default title. A deck without an id is saved directly so
     * it gets one; deckId is then updated and initLoaders loads by that id. A stored deck goes
     * through deckManager.saveDeck.
     */
    private void saveDeck() {
        Deck deck = getDeck();
        if (deckManager != null && deck != null) {
            if (TextUtils.isEmpty(deck.getName())) deck.setName(getString(R.string.default_deck_title));
            if (deckId == NO_DECK_ID) {
                deck.save();
                deckId = deck.getId();
                initLoaders();
            } else deckManager.saveDeck();
        }
    }

    private boolean isEmptyDeck() {
        // Returns false when deckManager is null; saveDeck then returns on the same null check.
        return deckManager != null && deckManager.isEmptyDeck();
    }

    private void buildUI() {
		setContentView(R.layout.activity_edit_deck);
		rootView = (CoordinatorLayout) findViewById(R.id.coordinatorLayout_edit_deck);
		setToolbar();
		setTitle();
        fabAddCard = (FloatingActionButton) findViewById(R.id.fab_edit_deck_add_card);
        fabAddCard.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onAddCard();
            }
        });
		initRecyclerView();
	}

	private void setToolbar() {
		Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
		setSupportActionBar(toolbar);
		ActionBar supportActionBar = getSupportActionBar();
		if (supportActionBar != null) {
			supportActionBar.setDisplayHomeAsUpEnabled(true);
		}
	}

    private void setTitle() {
        // A deck counts as new only when neither localDeckId nor deckId was supplied.
        isNewDeck = TextUtils.isEmpty(localDeckId) && deckId == NO_DECK_ID;
        ActionBar supportActionBar = getSupportActionBar();
        if (supportActionBar != null) {
            supportActionBar.setTitle(isNewDeck ? getString(R.string.activity_edit_deck_create_deck_title) : getTitle());
        }
    }

    private void initRecyclerView() {
		mRecyclerView = (RecyclerView) findViewById(R.id.recyclerView_edit_deck);
		RecyclerView.LayoutManager mLayoutManager = new LinearLayoutManager(this);
		mRecyclerView.setLayoutManager(mLayoutManager);
		// The activity serves as touch listener, card event listener and pronunciation callback.
		mAdapter = new EditDeckListAdapter(mRecyclerView, this, ItemTouchAdapter.ALL, isResetLearnedCardsEnabled, this, this);
		mRecyclerView.setAdapter(mAdapter);
	}

    private void showUndoDelete(final Card card) {
		// Brings the add button back if it is hidden before the snackbar appears.
		if (!fabAddCard.isShown()) {
            fabAddCard.show();
        }
		
		Snackbar snackbar = Snackbar.make(rootView, getString(R.string.edit_deck_card_item_deleted), Snackbar.LENGTH_LONG);
		snackbar.setAction(R.string.edit_deck_card_deleted_undo, new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// This is an hack the card representation is
				// removed from the DB so in order to undo it, we
                // need to handle it as a new one.
				final Card newCard = new Card(card);
				// The copy is reinserted at the position the deleted card had.
				deckManager.addCard(newCard, newCard.getPosition());
				newCard.setIsModified(true);
				// Adapter rows sit one above deck positions, so a card restored at deck position 0
				// appears in row 1.
				final int adapterPosition = newCard.getPosition() + 1;
				mAdapter.notifyItemInserted(adapterPosition);
				deckManager.saveDeck();
                mRecyclerView.smoothScrollToPosition(adapterPosition);
			}
		});
        snackbar.getView().setBackgroundResource(R.color.snackbar_background);
		snackbar.setActionTextColor(ContextCompat.getColor(this, R.color.snackbar_action_color));
		snackbar.show();
	}

	@Override
	protected void onCardsLoaded() {
		// The flag is computed before setDeck, then passed to the adapter.
		setIsResetLearnedCardsEnabled();
		mAdapter.setDeck(deckManager);
		onResetLearnedCardsChanged(isResetLearnedCardsEnabled);
	}

	private void setIsResetLearnedCardsEnabled() {
		// Stops at the first learned card; an empty deck leaves the flag false.
		isResetLearnedCardsEnabled = false;
		List<Card> cards = deckManager.getCards();
		for (Card card : cards) {
			if (card.isLearned()) {
				isResetLearnedCardsEnabled = true;
				break;
			}
		}
	}

    private void onAddCard() {
        editDeckAnalytics.trackAddNewCard();
        gotoEditCardsActivity(DECK_POSITION_NOT_VALID);
    }

    private void onResetLearnedCardsChanged(boolean isEnabled) {
		mAdapter.onResetLearnedCardsChanged(isEnabled);
	}

	@Override
	public void onItemMoved(int fromPosition, int toPosition) {
		// Only saves the deck; the positions are not used here.
		deckManager.saveDeck();
	}

	@Override
	public void onCardClicked(int deckPosition) {
		gotoEditCardsActivity(deckPosition);
	}

	@Override
	public void onResetLearnedCardsClicked() {
		showResetLearnedCardsConfirmationDialog();
	}

	private void showResetLearnedCardsConfirmationDialog() {
		new AlertDialog.Builder(this).setTitle(R.string.edit_deck_reset_learned_cards_dialog_title)
				.setMessage(R.string.edit_deck_reset_learned_cards_dialog_body)
				.setPositiveButton(R.string.edit_deck_reset_learned_cards_dialog_btn_positive,
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int which) {
                                editDeckAnalytics.trackResetLearnedCards();
                                deckManager.resetLearnedCards();
							}
						}).setNegativeButton(R.string.edit_deck_reset_learned_cards_dialog_btn_negative, null)
				.create().show();
	}

	private void gotoEditCardsActivity(int deckPosition) {
        // A new deck is saved first so that it has an id. The screen then builds a fresh back
        // stack and finishes.
        if (isNewDeck) {
            saveDeck();
            goToEditCardsInNewStack();
        } else {
            Deck deck = getDeck();
            if (deck != null) {
                Intent intent = new Intent(this, EditCardsActivity.class);
                intent.putExtra(Deck.EXTRA_DECK_ID, deck.getId());
                intent.putExtra(Deck.EXTRA_LOCAL_DECK_ID, deck.getLocalDeckId());
                // A valid position opens that card; the sentinel instead asks EditCardsActivity to
                // start adding a card.
                if (deckPosition != DECK_POSITION_NOT_VALID) {
                    intent.putExtra(Deck.EXTRA_INITIAL_CARD_POSITION, deckPosition);
                } else {
                    intent.putExtra("extra.edit_add_card", true);
                }
                startActivity(intent);
            }
        }
	}

    private void goToEditCardsInNewStack() {
        // addParentStack adds the parents declared for this activity. Main, deck details and edit
        // cards follow, so Back from editing goes to the new deck's details instead of this create
        // screen, which finish closes.
        TaskStackBuilder builder = TaskStackBuilder.create(this);
        builder.addParentStack(this);

        Intent intentMain = new Intent(this, FlashcardsMainActivity.class);
        builder.addNextIntent(intentMain);

        Intent intentDeckDetails = new Intent(this, DeckDetailsActivity.class);
        // getDeck().getId() holds the id that saveDeck has just assigned.
        intentDeckDetails.putExtra(Deck.EXTRA_DECK_ID, getDeck().getId());
        builder.addNextIntent(intentDeckDetails);

        Intent intentEditCards = new Intent(this, EditCardsActivity.class);
        intentEditCards.putExtra(Deck.EXTRA_DECK_ID, getDeck().getId());
        intentEditCards.putExtra("extra.edit_add_card", true);
        builder.addNextIntent(intentEditCards);

        builder.startActivities();
        finish();
    }

    @Override
	public void onItemDismiss(int position) {
		// Converts the adapter row into a deck index before looking up the card.
		int deckPosition = mAdapter.getDeckPosition(position);
		// The card is kept before removal so that the undo action can reinsert it.
		final Card card = deckManager.getCards().get(deckPosition);
		// delete row
		deckManager.removeCard(card);
		deckManager.saveDeck();
		// The adapter is notified with the row index, not the deck index.
		mAdapter.notifyItemRemoved(position);
		// show undo message
		showUndoDelete(card);
	}

    @Override
	protected void onMissingDeckId() {
		// An unsaved deck with an empty name; deckId stays NO_DECK_ID until saveDeck stores it.
		Deck deck = new Deck("", "");
		deck.setDefaultValues();
		deckId = NO_DECK_ID;
		deckManager = new DeckManager(deck);
		mAdapter.setDeck(deckManager);
		// show keyboard after short delay
		mRecyclerView.postDelayed(new Runnable() {
			@Override
			public void run() {
				// The delayed task can run after the screen has started closing, so the keyboard
				// is skipped then.
				if (!isFinishing()) Utils.showSoftKeyboard(EditDeckActivity.this);
			}
		}, SHOW_KEYBOARD_DELAY_MILLIS);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case REQUEST_CODE_CHECK_TTS:
                if (resultCode == TextToSpeech.Engine.CHECK_VOICE_DATA_PASS) {
                    // onInit receives the engine's status later and completes the setup. An engine
                    // from an earlier check is shut down before it is replaced.
                    if (mTextToSpeech != null) mTextToSpeech.shutdown();
                    mTextToSpeech = new TextToSpeech(this, this);
                } else {
                    onTTSNotAvailable();
                }
                break;
            case REQUEST_CODE_CHOOSE_FRONT_TTS_LANGUAGE:
                // A cancelled chooser or a missing result intent leaves the language unchanged.
                if (resultCode == RESULT_OK && data != null) {
                    TTSLocale locale = data.getParcelableExtra(TTSLanguageChooserActivity.EXTRA_FRONT_LANGUAGE);
                    onTTSLanguageSelected(locale, true);
                }
                break;
            case REQUEST_CODE_CHOOSE_BACK_TTS_LANGUAGE:
                if (resultCode == RESULT_OK && data != null) {
                    TTSLocale locale = data.getParcelableExtra(TTSLanguageChooserActivity.EXTRA_BACK_LANGUAGE);
                    onTTSLanguageSelected(locale, false);
                }
                break;
            default:
        }
    }

    private void checkTTSAvailable() {
        Intent checkIntent = TTSController.createTTSCheckIntent();
        // When no app handles the check intent, the install dialog is shown directly instead.
        if (checkIntent.resolveActivity(getPackageManager()) != null) {
            startActivityForResult(checkIntent, REQUEST_CODE_CHECK_TTS);
        } else {
            TTSController.showMissingTTSInstallDialog(this);
        }
    }

    private void onTTSLanguageSelected(TTSLocale locale, boolean isFrontLanguage) {
        // The locale is always stored on the deck, even when no engine is running.
        deckManager.setTTSLanguage(locale, isFrontLanguage);

        // Set the deck language does not invalidate all the list:
        // Reset TTS button need to be changed accordingly.
        mAdapter.onTTSLanguageChanged();

        // An empty locale is stored but not sent to the engine.
        if (!locale.isEmpty() && mTtsController != null) {
            // The language chooser is opened only after isTTSReady is true, but a screen
            // recreated while it was open gets the pick with no engine, and only stores it.
            mTtsController.setLanguageAsync(locale.getAsLocale());
        }
    }

    private void onTTSNotAvailable() {
        Intent checkIntent = new Intent();
        checkIntent.setAction(TextToSpeech.Engine.ACTION_CHECK_TTS_DATA);
        // The voice-data check could run and did not pass, so the install dialog is offered.
        if (checkIntent.resolveActivity(getPackageManager()) != null) {
            TTSController.showMissingTTSInstallDialog(this);
        }
    }

    @Override
    public void onInit(int status) {
        // Only SUCCESS makes the engine usable; any other status leaves isTTSReady false.
        if (status == TextToSpeech.SUCCESS) {
            onTTSInitSuccess();
        } else {
            onTTSInitFailure();
        }
    }

    private void onTTSInitFailure() {
        isTTSReady = false;
    }

    private void onTTSInitSuccess() {
        isTTSReady = true;
        // The controller starts with the deck's stored speaking rate before any pending request is
        // replayed.
        mTtsController = new TTSController(this, mTextToSpeech, deckManager.getTTSSpeakingRate());
        // Replays the request that started the engine. For example, SET_FRONT_LANGUAGE calls
        // onSelectFrontLanguage, which now sees isTTSReady true and opens the chooser.
        switch (mActionAfterTTSInit) {
            case SET_FRONT_LANGUAGE:
                onSelectFrontLanguage();
                break;
            case SET_BACK_LANGUAGE:
                onSelectBackLanguage();
                break;
            case SET_SPEAKING_RATE:
                onSeekBarSpeakingRateChanged(tempSeekBarSpeakingRateProgress);
                break;
            default:
        }

        // Cleared so a later engine start does not repeat the request.
        mActionAfterTTSInit = NONE;
    }

    private void onSelectTTSLanguage(boolean isFrontLanguage) {

        // Without a ready engine, the request is remembered and the check starts. For example,
        // tapping the back language gives SET_BACK_LANGUAGE, then the check passes, TextToSpeech
        // is created and onInit replays it.
        if (isTTSReady) {
            Intent intent = new Intent(this, TTSLanguageChooserActivity.class);
            addAnimationExtra(intent, R.anim.do_nothing, R.anim.slide_out_from_bottom);
            intent.putExtra(TTSLanguageChooserActivity.EXTRA_DECK_TITLE, deckManager.getDeck().getName());
            if (isFrontLanguage) {
                intent.putExtra(TTSLanguageChooserActivity.EXTRA_CHOOSE_FRONT_LANGUAGE, true);
                startActivityForResult(intent, REQUEST_CODE_CHOOSE_FRONT_TTS_LANGUAGE);
            } else {
                startActivityForResult(intent, REQUEST_CODE_CHOOSE_BACK_TTS_LANGUAGE);
            }
            // Pairs the slide-in enter animation with the do-nothing exit animation for this
            // screen.
            overridePendingTransition(R.anim.slide_in_from_bottom, R.anim.do_nothing);
        } else {
            mActionAfterTTSInit = isFrontLanguage ? SET_FRONT_LANGUAGE : SET_BACK_LANGUAGE;
            checkTTSAvailable();
        }
    }

    @Override
    public void onSelectFrontLanguage() {
        onSelectTTSLanguage(true);
    }

    @Override
    public void onSelectBackLanguage() {
        onSelectTTSLanguage(false);
    }

    @Override
    public void onSeekBarSpeakingRateChanged(int progress) {
        if (isTTSReady) {
            // The controller turns progress into a rate, and that rate is what the deck stores.
            float rate = mTtsController.setSpeechRateFromProgress(progress, true);
            deckManager.setTTSSpeakingRate(rate);
        } else {
            // The speaking rate is applied only after the engine starts; until then the request
            // waits as SET_SPEAKING_RATE.
            mActionAfterTTSInit = SET_SPEAKING_RATE;
            tempSeekBarSpeakingRateProgress = progress;
            checkTTSAvailable();
        }
    }

    @Override
    public void onPronunciationRevealed() {
        // not relevant in this screen
    }

    @Override
    public void onPronunciationHidden() {
        // not relevant in this screen
    }

}
