/*
 * Shows one deck's cards in a swipeable pager for study. A bottom toolbar toggles large text,
 * shuffle, flipping every card and spoken pronunciation, and a checkbox marks the current card
 * learned. onCreate builds the views and starts loading, and the base class then calls
 * onDeckLoaded and onCardsLoaded, which fill the adapter and restore the position. Speech starts
 * only on demand: a pronunciation tap runs the engine check, a passing result creates a
 * TextToSpeech whose onInit builds the TTSController, and after that page changes, flips and
 * closing the settings panel replay the current side. isShowingCardFront and the two language-set
 * flags decide which text and locale are spoken.
 */
package com.pelnenix.flashcards.study;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Point;
import android.os.Bundle;
import android.speech.tts.TextToSpeech;
import android.support.annotation.NonNull;
import android.support.v4.view.ViewPager;
import android.support.v7.app.ActionBar;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.Display;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.CompoundButton;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.pelnenix.flashcards.R;
import com.pelnenix.flashcards.analytics.StudyAnalytics;
import com.pelnenix.flashcards.app.FlashcardsApp;
import com.pelnenix.flashcards.base.SingleDeckActivity;
import com.pelnenix.flashcards.data.FlashcardsQueries;
import com.pelnenix.flashcards.editcards.CardPageTransformer;
import com.pelnenix.flashcards.editcards.EditCardsActivity;
import com.pelnenix.flashcards.editdeck.EditDeckActivity;
import com.pelnenix.flashcards.models.TTSLocale;
import com.pelnenix.flashcards.models.dbflow.Card;
import com.pelnenix.flashcards.models.dbflow.Deck;
import com.pelnenix.flashcards.tts.TTSController;
import com.pelnenix.flashcards.tts.TTSLanguageChooserActivity;
import com.pelnenix.flashcards.utils.ui.AnimatedCheckBox;
import com.raizlabs.android.dbflow.sql.language.Where;

import java.util.Date;
import java.util.List;
import java.util.Locale;

import javax.inject.Inject;

public class StudyActivity extends SingleDeckActivity implements View.OnClickListener, View.OnLongClickListener, TextToSpeech.OnInitListener, StudyPagerAdapter.StudyPagerAdapterCallback,
		PronunciationCallback {

	/**
	 * Request codes for screens started for a result; they are distinct so onActivityResult can
	 * tell which screen is answering.
	 */
	private static final int REQUEST_CODE_CHECK_TTS = 36;

	private static final int REQUEST_CODE_CHOOSE_FRONT_TTS_LANGUAGE = 37;

	private static final int REQUEST_CODE_CHOOSE_BACK_TTS_LANGUAGE = 38;

	private static final int REQUEST_CODE_EDIT_CARDS = 1234;

	/**
	 * Marks that the intent named no card to open on. onCardsLoaded sets initialPosition back to
	 * this after one use, so later reloads keep the pager's own item.
	 */
	private static final int NO_INITIAL_POSITION = -1;

	private ViewPager viewpager;

	private ImageView imageViewPronunciation;

	private TextView textPosition;

	private View textResizeContainer;

	private View shuffleCardsContainer;

	private View flipCardsStateContainer;

	private TextToSpeech mTextToSpeech;

	private TTSController mTtsController;

	private boolean isTTSReady;

	private boolean isTTSFrontLanguageSet;

	private boolean isTTSBackLanguageSet;

	/**
	 * Which side of the current card pronunciation reads. It is recomputed from the adapter's flip
	 * state before playback on page change, button tap, engine init and panel close, and
	 * onCardFlipped sets it directly.
	 */
	private boolean isShowingCardFront;

	private AnimatedCheckBox checkBoxLearnedState;

	private PronunciationUIManager uiManager;

	private StudyPagerAdapter adapter;

	/**
	 * Set only on a fresh start without saved state, so the screen-open analytics event fires once
	 * and not again after recreation or on every card reload.
	 */
	private boolean trackStudyOpen;

	private int initialPosition;

	/**
	 * Work held until the pager next reaches idle scroll; saveLearnedState uses it to delay a
	 * card's save until the automatic advance to the next card has settled.
	 */
	private Runnable runAfterNextPageSettles;

	/**
	 * Pager index to return to when shuffle is turned off; it is updated only for pages selected
	 * while shuffle is off.
	 */
	private int lastCardPosition;

	private View noCardsMessage;

	private HorizontalScrollView flipCardsMaskScrollView;

	private View flipCardsMaskContainer;

	/**
	 * Overlay made visible and clickable only while the flip-all animation runs, so taps land on
	 * it instead of the views underneath.
	 */
	private View touchBlocker;

	@Inject
	StudyAnalytics studyAnalytics;

	/**
	 * Which subset of the deck's cards getCardsQuery loads; readExtras always leaves it non-null.
	 */
	private Deck.CardFilter cardFilter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Injection runs before super.onCreate, so studyAnalytics is already set when the base
		// class and later callbacks run.
		FlashcardsApp.getAppInjector().inject(this);
		super.onCreate(savedInstanceState);

		if (savedInstanceState == null) {
			trackStudyOpen = true;
		}

		// Views are built before loading starts because the deck and card callbacks write into the
		// pager, position text and checkbox created here.
		buildUI();
		loadDeck();
	}

	@Override
	protected void readExtras() {
		super.readExtras();
		initialPosition = getIntent().getIntExtra(Deck.EXTRA_INITIAL_CARD_POSITION, NO_INITIAL_POSITION);
		String cardFilterStr = getIntent().getStringExtra(Deck.EXTRA_CARD_FILTER);
		// A missing, empty or unknown filter name all end as ALL_CARDS; for example "FOO" makes
		// valueOf throw IllegalArgumentException, which is caught below.
		if (!TextUtils.isEmpty(cardFilterStr)) {
			try {
				cardFilter = Deck.CardFilter.valueOf(cardFilterStr);
			} catch (IllegalArgumentException e) {
				cardFilter = Deck.CardFilter.ALL_CARDS;
			}
		} else {
			cardFilter = Deck.CardFilter.ALL_CARDS;
		}
	}

	private void buildUI() {
		setContentView(R.layout.activity_study);
		// Keeps the display on for as long as this window is shown, so the screen does not sleep
		// mid-study.
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

		Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
		setSupportActionBar(toolbar);
		ActionBar action = getSupportActionBar();
		if (action != null) {
			action.setDisplayHomeAsUpEnabled(true);
			// The title stays blank until onDeckLoaded sets the deck name.
			action.setTitle("");
		}

		textPosition = (TextView) findViewById(R.id.text_position);
		noCardsMessage = findViewById(R.id.no_cards_message);
		initTextResize();
		initPronunciationSettings();
		initFlipCards();
		initShuffleCards();
		// The checkbox is created before initViewPager because the page transformer is given a
		// reference to it.
		initCheckBoxLearned();
		initViewPager();
		initFlipCardsMask();
	}

	private void initTextResize() {
		textResizeContainer = findViewById(R.id.text_resize_bottom_toolbar);
		textResizeContainer.setOnClickListener(this);
	}

	private void initPronunciationSettings() {
		isShowingCardFront = true;
		uiManager = new PronunciationUIManager(this, findViewById(R.id.study_root_view), this);
		imageViewPronunciation = (ImageView) findViewById(R.id.imageView_pronunciation);
		View pronunciationContainer = findViewById(R.id.pronunciation_bottom_toolbar);
		pronunciationContainer.setOnClickListener(this);
		pronunciationContainer.setOnLongClickListener(this);
	}

	private void initShuffleCards() {
		shuffleCardsContainer = findViewById(R.id.shuffle_bottom_toolbar);
		shuffleCardsContainer.setOnClickListener(this);
	}

	private void initFlipCards() {
		flipCardsStateContainer = findViewById(R.id.flipcard_bottom_toolbar);
		flipCardsStateContainer.setOnClickListener(this);
	}

	private void initCheckBoxLearned() {
		View learnedStateContainer = findViewById(R.id.card_learned_state_container);
		checkBoxLearnedState = (AnimatedCheckBox) findViewById(R.id.card_learned_state);
		// There are two save paths. An animated change is saved from this animation's end, while
		// an unanimated one is saved at once by the change listener below; getIsLastChangeAnimated
		// decides which path runs.
		Animation anim = AnimationUtils.loadAnimation(this, R.anim.checkbox_touch);
		anim.setAnimationListener(new Animation.AnimationListener() {
			@Override
			public void onAnimationStart(Animation animation) {
			}

			@Override
			public void onAnimationEnd(Animation animation) {
				saveLearnedState(checkBoxLearnedState.isChecked());
			}

			@Override
			public void onAnimationRepeat(Animation animation) {
			}
		});
		checkBoxLearnedState.setPostCheckChangeAnimation(anim);
		checkBoxLearnedState.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
				if (!checkBoxLearnedState.getIsLastChangeAnimated()) {
					saveLearnedState(isChecked);
				}
			}
		});

		learnedStateContainer.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Tapping anywhere in the container flips the checkbox, which then goes through
				// the listeners above to save.
				checkBoxLearnedState.setChecked(!checkBoxLearnedState.isChecked());
			}
		});
	}

	private void initViewPager() {
		adapter = new StudyPagerAdapter(this, this);
		viewpager = (ViewPager) findViewById(R.id.viewpager);
		viewpager.setPageTransformer(true, new CardPageTransformer(null, checkBoxLearnedState));
		viewpager.setAdapter(adapter);
		viewpager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			@Override
			public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
			}

			@Override
			public void onPageSelected(int position) {
				updatePositionText();
				updateLearnedState();
				// Auto-play on swipe needs a ready engine and active pronunciation. The side is
				// re-read from the adapter because the newly selected card may be showing its
				// back.
				if (isTTSReady && imageViewPronunciation.isActivated()) {
					isShowingCardFront = !adapter.getCardFlipState(getCurrentCard());
					mTtsController.setLanguageAndPlayAsync(getRequestedTTSLanguage(), getCurrentCardText());
				}
				// Shuffled indices are not recorded, so lastCardPosition keeps the last index from
				// the ordered deck to go back to.
				if (!adapter.isShuffleMode()) {
					lastCardPosition = position;
				}
			}

			@Override
			public void onPageScrollStateChanged(int state) {
				switch (state) {
					case ViewPager.SCROLL_STATE_IDLE:
						// Running the action and then clearing it makes it fire once, on the first
						// idle after it was set.
						if (runAfterNextPageSettles != null) {
							runAfterNextPageSettles.run();
							runAfterNextPageSettles = null;
						}
						break;
					default:
						break;
				}
			}
		});
	}

	private void initFlipCardsMask() {
		flipCardsMaskContainer = findViewById(R.id.flipcards_container);
		flipCardsMaskScrollView = (HorizontalScrollView) findViewById(R.id.flipcards_mask_scroll);

		RelativeLayout leftContainer = (RelativeLayout)flipCardsMaskContainer.findViewById(R.id.left_card);
		RelativeLayout centerContainer = (RelativeLayout) flipCardsMaskContainer.findViewById(R.id.center_card);
		RelativeLayout rightContainer = (RelativeLayout)flipCardsMaskContainer.findViewById(R.id.right_card);

		WindowManager wm = getWindowManager();
		Display display = wm.getDefaultDisplay();
		Point size = new Point();
		display.getSize(size);

		// Each of the three mask panels is set to one screen width, so the scroll content is three
		// screens wide and scrolling by one width shows the middle panel; for example, with a
		// width of 1080 the panels start at 0, 1080 and 2160, and scrollTo(1080) centres the
		// middle one.
		final int width = size.x;

		leftContainer.getLayoutParams().width = width;
		centerContainer.getLayoutParams().width = width;
		rightContainer.getLayoutParams().width = width;

		flipCardsMaskScrollView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
			@Override public void onGlobalLayout() {
				// A width of zero means the view has not been laid out yet and scrolling would
				// have no effect, so the listener waits for a real layout and then removes itself.
				if (flipCardsMaskScrollView.getWidth() != 0) {
					flipCardsMaskScrollView.scrollTo(width, 0);
					flipCardsMaskScrollView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
				}
			}
		});
		flipCardsMaskScrollView.setOnTouchListener(new View.OnTouchListener() {
			@Override public boolean onTouch(View v, MotionEvent event) {
				// disable manual scrolling
				return true;
			}
		});

		touchBlocker = findViewById(R.id.touch_blocker);
		// Starts as not clickable; blockTouch switches it on and off around the flip animation.
		touchBlocker.setClickable(false);
	}

	private void blockTouch(boolean isBlockTouch) {
		if (isBlockTouch) {
			touchBlocker.setVisibility(View.VISIBLE);
			touchBlocker.setClickable(true);
		} else {
			touchBlocker.setVisibility(View.GONE);
			touchBlocker.setClickable(false);
		}
	}

	private void saveLearnedState(boolean isLearned) {
		final Card card = getCurrentCard();
		// An unchanged value does nothing. updateLearnedState sets the checkbox from the card
		// itself, and when that reaches here it stops at this check.
		if (card.isLearned() != isLearned) {
			card.setIsLearned(isLearned);
			// Marking a card learned moves on to the next card unless it is the last one;
			// unlearning, or marking the last card, saves at once. With 5 cards, for example,
			// index 4 fails 4 < 4 and saves immediately.
			if (card.isLearned() && viewpager.getCurrentItem() < adapter.getCount() - 1) {
				viewpager.setCurrentItem(viewpager.getCurrentItem() + 1, true);
				// A save still waiting from an earlier card runs now instead of being replaced.
				if (runAfterNextPageSettles != null) {
					runAfterNextPageSettles.run();
				}
				// The card is captured as final, so the deferred save writes the card that was
				// marked and not whichever card is current when the pager settles.
				runAfterNextPageSettles = new Runnable() {
					@Override
					public void run() {
						card.saveInBackground();
					}
				};
			} else {
				card.saveInBackground();
			}
		}
	}

	private void updateLearnedState() {
		// Copies the card's stored state onto the checkbox after a page change or reload; the
		// unchanged-value check in saveLearnedState keeps this from causing a save.
		checkBoxLearnedState.setChecked(getCurrentCard().isLearned(), false);
	}

	private Card getCurrentCard() {
		return adapter.getItem(viewpager.getCurrentItem());
	}

	private View getCurrentCardView() {
		// Returns the pager child whose tag equals the current Card, or null when none is found;
		// the shuffle and flip handlers check for null.
		return viewpager.findViewWithTag(getCurrentCard());
	}

	private void updatePositionText() {
		int cardCount = adapter.getCount();
		int currentPos = viewpager.getCurrentItem();
		// Shows a 1-based position, so item 0 of 12 cards reads "1 of 12". Locale.US keeps the
		// digits in plain ASCII form.
		textPosition.setText(String.format(Locale.US, "%d of %d", currentPos + 1, cardCount));
	}

	@Override
	public boolean onPrepareOptionsMenu(Menu menu) {
		if (uiManager != null && uiManager.isPronunciationSettingsShowing()) {
			// Editing is hidden from the menu while the pronunciation settings panel is open.
			menu.findItem(R.id.action_edit_cards).setVisible(false);
		}
		return true;
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.menu_study, menu);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		boolean handled;
		if (item.getItemId() == R.id.action_edit_cards) {
			goToEditCards();
			handled = true;
		} else {
			handled = super.onOptionsItemSelected(item);
		}
		return handled;
	}

	private void goToEditCards() {
		// Turning pronunciation off before leaving means page changes after returning do not speak
		// until the button is tapped again.
		imageViewPronunciation.setActivated(false);
		Intent intent = new Intent(this, EditCardsActivity.class);
		intent.putExtra(Deck.EXTRA_DECK_ID, getDeck().getId());
		// The card's stored position is sent rather than the pager index, because order in the
		// pager can differ under shuffle or a filter. It is sent only when cards exist.
		if (deckManager.getCards().size() > 0) {
			intent.putExtra(Deck.EXTRA_INITIAL_CARD_POSITION, adapter.getItem(viewpager.getCurrentItem()).getPosition());
		}
		startActivityForResult(intent, REQUEST_CODE_EDIT_CARDS);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		switch (requestCode) {
			case REQUEST_CODE_CHECK_TTS:
				if (resultCode == TextToSpeech.Engine.CHECK_VOICE_DATA_PASS) {
					// The new engine reports back through onInit on this activity.
					mTextToSpeech = new TextToSpeech(this, this);
				} else {
					onTTSNotAvailable();
				}
				break;
			case REQUEST_CODE_CHOOSE_FRONT_TTS_LANGUAGE:
				// A cancelled chooser or a missing result leaves the languages unchanged.
				if (resultCode == Activity.RESULT_OK && data != null) {
					TTSLocale ttsLocale = data.getParcelableExtra(TTSLanguageChooserActivity.EXTRA_FRONT_LANGUAGE);
					onTTSLanguageSelected(ttsLocale, true);
				}
				break;
			case REQUEST_CODE_CHOOSE_BACK_TTS_LANGUAGE:
				if (resultCode == Activity.RESULT_OK && data != null) {
					TTSLocale ttsLocale = data.getParcelableExtra(TTSLanguageChooserActivity.EXTRA_BACK_LANGUAGE);
					onTTSLanguageSelected(ttsLocale, false);
				}
				break;
			case REQUEST_CODE_EDIT_CARDS:
				// result code 3: the edit cards screen asked to open the deck editor
				if (resultCode == EditCardsActivity.RESULT_EDIT_DECK) {
					// exit runs after the deck editor is started, so TTS is shut down and the exit
					// is tracked as this screen closes.
					goToEditDeck();
					exit();
				} else if (adapter.isShuffleMode()) {
					shuffleCardsContainer.setActivated(false);
					adapter.setIsShuffleMode(false);
				}
				break;
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		// The cards loader is started on each resume and destroyed in onCardsLoaded after it
		// delivers, so coming back from another screen loads the cards again.
		initLoaders();
	}

	@Override
	protected void onPause() {
		super.onPause();
		if (deckManager != null) {
			// Deck-level changes made through deckManager, such as lastStudied and the TTS
			// languages and rate, are saved when the screen leaves the foreground.
			deckManager.saveDeck(false);
		}
	}

	@Override
	public void onBackPressed() {
		// Back closes the pronunciation panel first, and leaves the screen only when the panel is
		// already closed.
		if (uiManager.isPronunciationSettingsShowing()) {
			uiManager.setPronunciationSettingsEnabled(false);
		} else {
			super.onBackPressed();
		}
	}

	@Override
	protected void exit() {
		// A controller exists only after the engine has started successfully.
		if (mTtsController != null) {
			mTtsController.shutDown();
		}
		Deck deck = getDeck();
		if (deck != null) {
			Card card = getCurrentCard();
			if (card != null) {
				studyAnalytics.trackStudyExit(deck.getName(), viewpager.getCurrentItem(), deckManager.getCardCount());
			}
		}
		super.exit();
	}

	@Override
	protected void onCardsLoaded() {
		super.onCardsLoaded();
		// The loader is dropped once the cards arrive; onResume starts it again.
		getSupportLoaderManager().destroyLoader(CARDS_LOADER_ID);
		// Marks the deck as studied now; the value is saved with the deck on pause.
		deckManager.getDeck().setLastStudied(new Date());
		if (deckManager.getCards().size() == 0) {
			showNoCardsMessage();
		} else {
			hideNoCardsMessage();
			if (trackStudyOpen) {
				trackStudyOpen = false;
				studyAnalytics.trackScreenOpen(deckManager.getCardCount());
			}
			// The requested value is a card's stored position, so it is mapped to a pager index
			// first, then cleared so it is used only once.
			if (initialPosition != NO_INITIAL_POSITION) {
				adapter.setCards(deckManager.getCards());
				int cardIndex = findCardByPosition(initialPosition);
				viewpager.setCurrentItem(cardIndex);
				initialPosition = NO_INITIAL_POSITION;
			} else {
				// The index is read before setCards replaces the adapter data and is restored only
				// if it is still in range; for example, index 7 after the deck shrinks to 5 cards
				// is left for the pager to handle.
				int currentPos = viewpager.getCurrentItem();
				adapter.setCards(deckManager.getCards());
				if (currentPos >= 0 && currentPos < adapter.getCount()) {
					viewpager.setCurrentItem(currentPos);
				}
			}
			updatePositionText();
			updateLearnedState();
		}
	}

	private void hideNoCardsMessage() {
		noCardsMessage.setVisibility(View.GONE);
		viewpager.setVisibility(View.VISIBLE);
		textPosition.setVisibility(View.VISIBLE);
		checkBoxLearnedState.setVisibility(View.VISIBLE);
	}

	private void showNoCardsMessage() {
		noCardsMessage.setVisibility(View.VISIBLE);
		viewpager.setVisibility(View.GONE);
		textPosition.setVisibility(View.GONE);
		checkBoxLearnedState.setVisibility(View.GONE);
	}

	/**
	 * Linear search over the cards' stored positions. With no match it returns 0, so the pager
	 * opens on the first card.
	 */
	private int findCardByPosition(int position) {
		List<Card> cards = deckManager.getCards();
		int cardCount = cards.size();
		for (int i = 0; i < cardCount; i++) {
			if (cards.get(i).getPosition() == position) {
				return i;
			}
		}
		return 0;
	}

	@Override
	protected void onDeckLoaded() {
		ActionBar action = getSupportActionBar();
		if (action != null) {
			action.setTitle(getDeck().getName());
		}
		setPronunciationSettingsValues();
	}

	private void setPronunciationSettingsValues() {
		uiManager.init(deckManager);
		// An empty TTSLocale means no language is chosen for that side; the speaking-rate slider
		// is disabled only when neither side has one.
		isTTSFrontLanguageSet = !deckManager.getTTSLocaleFrontLanguage().isEmpty();
		isTTSBackLanguageSet = !deckManager.getTTSLocaleBackLanguage().isEmpty();
		if (!isTTSFrontLanguageSet && !isTTSBackLanguageSet) {
			uiManager.setSeekBarEnabled(false);
		} else {
			uiManager.setSeekBarEnabled(true);
		}
	}

	private void goToEditDeck() {
		Intent intent = new Intent(this, EditDeckActivity.class);
		intent.putExtra(Deck.EXTRA_DECK_ID, deckId);
		startActivity(intent);
	}

	@Override
	@NonNull
	protected Where getCardsQuery() {
		final Where query;
		// TO_LEARN_CARDS and LEARNED_CARDS query by learned state; ALL_CARDS and any other value
		// load the whole deck.
		switch (cardFilter) {
			case TO_LEARN_CARDS:
				query = FlashcardsQueries.getCardsForDeckByLearnedState(deckId, false);
				break;
			case LEARNED_CARDS:
				query = FlashcardsQueries.getCardsForDeckByLearnedState(deckId, true);
				break;
			case ALL_CARDS:
			default:
				query = FlashcardsQueries.getAllCardsForDeck(deckId);
		}
		return query;
	}

	@Override
	public boolean onLongClick(View v) {
		boolean handled = true;
		switch (v.getId()) {
			case R.id.pronunciation_bottom_toolbar:
				studyAnalytics.trackPronunciationLongClicked();
				// Clears the icon's pressed look left over from the long press.
				imageViewPronunciation.setPressed(false);
				// Before the engine is ready, a long press runs the engine check instead of
				// opening the panel.
				if (isTTSReady) {
					if (!uiManager.isPronunciationSettingsShowing()) {
						uiManager.setPronunciationSettingsEnabled(true);
					}
				} else {
					checkTTSAvailable();
				}
				break;
			default:
				handled = false;
				break;
		}
		return handled;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.text_resize_bottom_toolbar:
				onTextResizeClicked();
				break;
			case R.id.pronunciation_bottom_toolbar:
				onPronunciationClicked();
				break;
			case R.id.shuffle_bottom_toolbar:
				onShuffleCardsClicked();
				break;
			case R.id.flipcard_bottom_toolbar:
				onFlipCardsClicked();
				break;
		}
	}

	private void onTextResizeClicked() {
		// Unlike shuffle and flip, this toggles even when the current card view cannot be found.
		final boolean enabled = !adapter.isLargeTextMode();
		textResizeContainer.setActivated(enabled);
		studyAnalytics.trackFontSize(enabled, viewpager.getCurrentItem());
		adapter.setIsLargeTextMode(enabled);
	}

	private void onShuffleCardsClicked() {
		final boolean enabled = !adapter.isShuffleMode();
		studyAnalytics.trackShuffle(enabled, viewpager.getCurrentItem());

		// With no view for the current card the mode stays, and so does the icon.
		View view = getCurrentCardView();
		if (view != null) {
			shuffleCardsContainer.setActivated(enabled);
			Animation shake = AnimationUtils.loadAnimation(this, R.anim.shake);

			shake.setAnimationListener(new Animation.AnimationListener() {
				@Override
				public void onAnimationStart(Animation animation) {
				}

				@Override
				public void onAnimationEnd(Animation animation) {
					// The mode changes only after the shake ends. Turning shuffle on jumps to the
					// first card, and turning it off returns to lastCardPosition.
					if (enabled) {
						adapter.setIsShuffleMode(true);
						viewpager.setCurrentItem(0);
					} else {
						adapter.setIsShuffleMode(false);
						viewpager.setCurrentItem(lastCardPosition);
					}
				}

				@Override
				public void onAnimationRepeat(Animation animation) {
				}
			});

			view.startAnimation(shake);
		}
	}

	private void onFlipCardsClicked() {
		final View curCardView = getCurrentCardView();
		if (curCardView != null) {
			final boolean isInFlipMode = !adapter.isFlipCardsMode();
			flipCardsStateContainer.setActivated(isInFlipMode);
			studyAnalytics.trackSideChanges(isInFlipMode, viewpager.getCurrentItem());

			// The mask shows a still copy of the current card in the scroll view while the pager
			// is hidden; INVISIBLE keeps the pager's layout in place for when it returns.
			adapter.bindFlipCardsMask(viewpager.getCurrentItem(), flipCardsMaskContainer);
			viewpager.setVisibility(View.INVISIBLE);
			flipCardsMaskScrollView.setVisibility(View.VISIBLE);

			final Animation animZoomOut = AnimationUtils.loadAnimation(this, R.anim.flip_cards_mask_zoom_out);
			final Animation animZoomIn = AnimationUtils.loadAnimation(this, R.anim.flip_cards_mask_zoom_in);
			animZoomOut.setAnimationListener(new Animation.AnimationListener() {
				@Override public void onAnimationStart(Animation animation) {}

				@Override public void onAnimationEnd(Animation animation) {
					// The mask and the adapter are both flipped while the mask is zoomed out, so
					// the swap happens out of sight before zooming back in.
					adapter.flipCardsInMask(flipCardsMaskContainer, isInFlipMode);
					adapter.setIsFlipCardsMode(viewpager.getCurrentItem(), isInFlipMode);

					flipCardsMaskContainer.startAnimation(animZoomIn);
				}

				@Override public void onAnimationRepeat(Animation animation) {}
			});

			// Zoom-in waits 200 ms after it is started; its end restores the pager, hides the mask
			// and lifts the touch block.
			animZoomIn.setStartOffset(200);
			animZoomIn.setAnimationListener(new Animation.AnimationListener() {
				@Override public void onAnimationStart(Animation animation) {}

				@Override public void onAnimationEnd(Animation animation) {
					viewpager.setVisibility(View.VISIBLE);
					flipCardsMaskScrollView.setVisibility(View.GONE);
					blockTouch(false);
				}

				@Override public void onAnimationRepeat(Animation animation) {}
			});

			// Touch is blocked before the first animation starts and is freed only when zoom-in
			// ends, so the sequence cannot be tapped into midway.
			blockTouch(true);
			flipCardsMaskContainer.startAnimation(animZoomOut);
		}
	}

	private void onPronunciationClicked() {
		if (isTTSReady) {
			// With no language on either side, a tap opens the settings panel instead of speaking.
			if (!isTTSFrontLanguageSet && !isTTSBackLanguageSet) {
				if (!uiManager.isPronunciationSettingsShowing()) {
					uiManager.setPronunciationSettingsEnabled(true);
					studyAnalytics.trackPronunciationClicked(viewpager.getCurrentItem(), true, false, deckManager.getTTSLocaleFrontLanguage().getDisplayName(), deckManager.getTTSLocaleBackLanguage().getDisplayName());
				}
			} else {
				// An active button stops speech and an inactive one starts it for the current
				// side; the icon state is then toggled either way.
				if (imageViewPronunciation.isActivated()) {
					mTtsController.stop();
					studyAnalytics.trackPronunciationClicked(viewpager.getCurrentItem(), false, false, deckManager.getTTSLocaleFrontLanguage().getDisplayName(), deckManager.getTTSLocaleBackLanguage().getDisplayName());
				} else {
					studyAnalytics.trackPronunciationClicked(viewpager.getCurrentItem(), false, true, deckManager.getTTSLocaleFrontLanguage().getDisplayName(), deckManager.getTTSLocaleBackLanguage().getDisplayName());
					isShowingCardFront = !adapter.getCardFlipState(getCurrentCard());
					mTtsController.setLanguageAndPlayAsync(getRequestedTTSLanguage(), getCurrentCardText());
				}
				imageViewPronunciation.setActivated(!imageViewPronunciation.isActivated());
			}
		} else {
			checkTTSAvailable();
		}
	}

	private void onSelectTTSLanguage(boolean isFrontLanguage) {
		// Any speech is stopped before the chooser opens; the controller is null if the engine
		// never started.
		if (mTtsController != null) {
			mTtsController.stop();
		}

		Intent intent = new Intent(this, TTSLanguageChooserActivity.class);
		addAnimationExtra(intent, R.anim.do_nothing, R.anim.slide_out_from_bottom);
		intent.putExtra(TTSLanguageChooserActivity.EXTRA_DECK_TITLE, deckManager.getDeck().getName());

		if (isFrontLanguage) {
			// Only front requests carry this flag, so the chooser treats a request without it as
			// one for the back side.
			intent.putExtra(TTSLanguageChooserActivity.EXTRA_CHOOSE_FRONT_LANGUAGE, true);
			startActivityForResult(intent, REQUEST_CODE_CHOOSE_FRONT_TTS_LANGUAGE);
		} else {
			startActivityForResult(intent, REQUEST_CODE_CHOOSE_BACK_TTS_LANGUAGE);
		}

		// The chooser slides in from the bottom while this screen stays still.
		overridePendingTransition(R.anim.slide_in_from_bottom, R.anim.do_nothing);
	}

	private void onTTSLanguageSelected(TTSLocale ttsLocale, boolean isFrontLanguageSelected) {
		deckManager.setTTSLanguage(ttsLocale, isFrontLanguageSelected);
		uiManager.setLanguageAndTitle(ttsLocale, isFrontLanguageSelected);

		// Clearing one side's language turns pronunciation off only if the other side is also
		// unset. Choosing a language enables the slider, sets the engine's language and activates
		// pronunciation.
		if (isFrontLanguageSelected) {
			if (ttsLocale.isEmpty()) {
				isTTSFrontLanguageSet = false;
				if (!isTTSBackLanguageSet) {
					uiManager.setSeekBarEnabled(false);
					imageViewPronunciation.setActivated(false);
				}
			} else {
				isTTSFrontLanguageSet = true;
				uiManager.setSeekBarEnabled(true);
				mTtsController.setLanguageAsync(ttsLocale.getAsLocale());
				imageViewPronunciation.setActivated(true);
			}
		} else {
			if (ttsLocale.isEmpty()) {
				isTTSBackLanguageSet = false;
				if (!isTTSFrontLanguageSet) {
					uiManager.setSeekBarEnabled(false);
					imageViewPronunciation.setActivated(false);
				}
			} else {
				isTTSBackLanguageSet = true;
				uiManager.setSeekBarEnabled(true);
				mTtsController.setLanguageAsync(ttsLocale.getAsLocale());
				imageViewPronunciation.setActivated(true);
			}
		}
	}

	private void checkTTSAvailable() {
		Intent checkIntent = TTSController.createTTSCheckIntent();
		// If no activity can handle the check intent, the install dialog is shown straight away
		// instead of running the check.
		if (checkIntent.resolveActivity(getPackageManager()) != null) {
			startActivityForResult(checkIntent, REQUEST_CODE_CHECK_TTS);
		} else {
			TTSController.showMissingTTSInstallDialog(this);
		}
	}

	/**
	 * The install dialog is shown here when the check intent could run and did not pass.
	 */
	private void onTTSNotAvailable() {
		Intent checkIntent = TTSController.createTTSCheckIntent();
		if (checkIntent.resolveActivity(getPackageManager()) != null) {
			TTSController.showMissingTTSInstallDialog(this);
		}
	}

	@Override
	public void onInit(int status) {
		if (status == TextToSpeech.SUCCESS) {
			onTTSInitSuccess();
		} else {
			onTTSInitFailure();
		}
	}

	private void onTTSInitFailure() {
		isTTSReady = false;
		// No controller is made for a failed engine, so it is shut down here; a retry makes a new one.
		if (mTextToSpeech != null) {
			mTextToSpeech.shutdown();
		}
	}

	private void onTTSInitSuccess() {
		isTTSReady = true;

		// The controller starts with the speaking rate stored on the deck.
		mTtsController = new TTSController(this, mTextToSpeech, deckManager.getTTSSpeakingRate());
		// On first start with no languages set, the settings panel opens. Otherwise pronunciation
		// is activated and the current side is spoken at once.
		if (!isTTSFrontLanguageSet && !isTTSBackLanguageSet) {
			uiManager.setPronunciationSettingsEnabled(true);
			studyAnalytics.trackPronunciationClicked(viewpager.getCurrentItem(), true, false, deckManager.getTTSLocaleFrontLanguage().getDisplayName(), deckManager.getTTSLocaleBackLanguage().getDisplayName());
		} else {
			imageViewPronunciation.setActivated(true);
			studyAnalytics.trackPronunciationClicked(viewpager.getCurrentItem(), false, true, deckManager.getTTSLocaleFrontLanguage().getDisplayName(), deckManager.getTTSLocaleBackLanguage().getDisplayName());
			isShowingCardFront = !adapter.getCardFlipState(getCurrentCard());
			mTtsController.setLanguageAndPlayAsync(getRequestedTTSLanguage(), getCurrentCardText());
		}
	}

	@Override
	public void onCardFlipped(boolean isShowingFront) {
		// The adapter reports flips directly, so the side is taken as given instead of being
		// re-read from the flip state.
		isShowingCardFront = isShowingFront;
		if (isTTSReady && imageViewPronunciation.isActivated()) {
			mTtsController.setLanguageAndPlayAsync(getRequestedTTSLanguage(), getCurrentCardText());
		}
	}

	/**
	 * Returns null when the shown side has no language, and getCurrentCardText returns "" in the
	 * same cases; for example, showing the back with only a front language set gives null and "".
	 */
	private Locale getRequestedTTSLanguage() {
		Locale requestedLocale = null;
		if (isShowingCardFront && isTTSFrontLanguageSet) {
			requestedLocale = deckManager.getTTSLocaleFrontLanguage().getAsLocale();
		} else if (!isShowingCardFront && isTTSBackLanguageSet) {
			requestedLocale = deckManager.getTTSLocaleBackLanguage().getAsLocale();
		}
		return requestedLocale;
	}

	private String getCurrentCardText() {
		String textToSpeech = "";
		if (isShowingCardFront && isTTSFrontLanguageSet) {
			textToSpeech = getCurrentCard().getFront();
		} else if (!isShowingCardFront && isTTSBackLanguageSet) {
			textToSpeech = getCurrentCard().getBack();
		}
		return textToSpeech;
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
		// The controller turns slider progress into a rate, which is stored on the deck and saved
		// on pause.
		float rate = mTtsController.setSpeechRateFromProgress(progress, true);
		deckManager.setTTSSpeakingRate(rate);
	}

	@Override
	public void onPronunciationRevealed() {
	}

	/**
	 * Closing the panel replays the current side if pronunciation is active, skipping playback
	 * when that side has no language.
	 */
	@Override
	public void onPronunciationHidden() {
		if (imageViewPronunciation.isActivated()) {
			isShowingCardFront = !adapter.getCardFlipState(getCurrentCard());
			Locale locale = getRequestedTTSLanguage();
			if (locale != null) {
				mTtsController.setLanguageAndPlayAsync(locale, getCurrentCardText());
			}
		}
	}
}
