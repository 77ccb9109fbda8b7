/*
 * Builds one flashcard view per page for a study ViewPager, taking cards either in deck order or
 * from a shuffled copy. Flip state is kept per card id in one map shared by every view, so a card
 * rebuilt by the pager or shown in the flip-cards mask shows the same side. A tap runs a
 * FlipAnimation that toggles the state and swaps faces at mid-flip, then tells the callback which
 * side is showing. The setters for large text, shuffle and flip-cards mode change state and call
 * notifyDataSetChanged so pages are rebuilt.
 */
package com.pelnenix.flashcards.study;

import android.content.Context;
import android.graphics.Point;
import android.support.v4.view.GestureDetectorCompat;
import android.support.v4.view.PagerAdapter;
import android.util.TypedValue;
import android.view.Display;
import android.view.GestureDetector;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.pelnenix.flashcards.R;
import com.pelnenix.flashcards.models.dbflow.Card;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

class StudyPagerAdapter extends PagerAdapter {
  private final Context context;
  /**
   * Keyed by card id; true means the back is showing, and a missing id counts as the front.
   */
  private final Map<Long, Boolean> cardFlippedStates;
  private List<Card> cards = new ArrayList<>();
  /**
   * Pixel text sizes read from resources in the constructor.
   */
  private static float LARGE_TEXT_SIZE_FRONT;
  private static float LARGE_TEXT_SIZE_BACK;
  private static float REGULAR_TEXT_SIZE_FRONT;
  private static float REGULAR_TEXT_SIZE_BACK;
  private boolean isLargeTextMode;
  private boolean isShuffleMode;
  private boolean isFlipCardsMode;
  /**
   * Null until shuffle mode is first enabled; getItem and instantiateItem read it instead of cards
   * while shuffle mode is on.
   */
  private List<Card> mShuffledCards;
  private StudyPagerAdapterCallback mCallback;

  /**
   * Screen width minus two side margins and two card paddings, for example 1080 - 2*16 - 2*24 =
   * 1000 px.
   */
  private int textViewWidth; // Max width for TextViews

  public StudyPagerAdapter(Context context, StudyPagerAdapterCallback callback) {
    this.context = context;
    mCallback = callback;
    cardFlippedStates = new HashMap<>();
    calculateTextWidth();
    REGULAR_TEXT_SIZE_FRONT = context.getResources().getDimension(R.dimen.text_size_front);
    REGULAR_TEXT_SIZE_BACK = context.getResources().getDimension(R.dimen.text_size_back);
    LARGE_TEXT_SIZE_FRONT = context.getResources().getDimension(R.dimen.large_text_size_front);
    LARGE_TEXT_SIZE_BACK = context.getResources().getDimension(R.dimen.large_text_size_back);
  }

  /**
   * For example, a shuffled copy [B, C, A] with new cards [A, B, D] becomes [B, A, D].
   */
  public void setCards(List<Card> cards) {
    this.cards = cards;
    // In shuffle mode the shuffled copy follows the new list: its cards, matched by id, keep their
    // shuffled order, cards no longer in it are dropped and new ones go last.
    if (isShuffleMode) {
      List<Card> shuffled = new ArrayList<Card>();
      for (Card old : mShuffledCards) {
        for (Card card : cards) {
          if (card.getId() == old.getId()) shuffled.add(card);
        }
      }
      for (Card card : cards) {
        if (!shuffled.contains(card)) shuffled.add(card);
      }
      mShuffledCards = shuffled;
    }
    notifyDataSetChanged();
  }


  private void calculateTextWidth() {
    WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
    Display display = wm.getDefaultDisplay();
    Point size = new Point();
    display.getSize(size);
    int screenwidth = size.x;
    textViewWidth = screenwidth - (context.getResources().getDimensionPixelSize(R.dimen.study_card_margin_side) * 2) -
        (context.getResources().getDimensionPixelSize(R.dimen.study_card_padding)*2);
  }

  /**
   * Returns the object's index in cards, or POSITION_NONE when it is absent, which makes the pager
   * destroy and rebuild that page.
   */
  @Override
  public int getItemPosition(Object object) {
    int index = cards.indexOf(object);
    if (index == -1) index = POSITION_NONE;
    return index;
  }

  @Override
  public Object instantiateItem(ViewGroup container, int position) {
    // The returned view is itself the page key, matched by identity in isViewFromObject.
    View v = initCardView(isShuffleMode ? mShuffledCards.get(position) : cards.get(position));
    container.addView(v);
    return v;
  }

  /**
   * Text is set before initCardFace because isTextMultiLine measures it. The card is stored as the
   * view's tag so flipCardsInMask can recover it.
   */
  private View initCardView(final Card card) {
    View cardView = LayoutInflater.from(context).inflate(R.layout.study_card, null);
    final TextView frontText = (TextView) cardView.findViewById(R.id.front_text);
    final TextView backText = (TextView) cardView.findViewById(R.id.back_text);
    LinearLayout frontTextContainer = (LinearLayout) cardView.findViewById(R.id.front_text_container);
    LinearLayout backTextContainer = (LinearLayout) cardView.findViewById(R.id.back_text_container);
    final View front = cardView.findViewById(R.id.card_front);
    final View back = cardView.findViewById(R.id.card_back);

    frontText.setText(card.getFront());
    backText.setText(card.getBack());
    initCardFace(card, cardView, frontText, frontTextContainer, front);
    initCardFace(card, cardView, backText, backTextContainer, back);
    updateCardTextSize(frontText,backText);
    updateCardFlipUi(card, front, back);
    cardView.setTag(card);

    return cardView;
  }

  /**
   * getItem returns null out of range, so at the first or last page the matching side container
   * stays empty. When the center card is null, the mask is left untouched, with its containers not
   * cleared.
   */
  public void bindFlipCardsMask(int position, View flipCardContainer) {
    Card leftCard = getItem(position-1);
    Card centerCard = getItem(position);
    Card rightCard = getItem(position+1);

    if (centerCard != null) {
      RelativeLayout leftContainer = (RelativeLayout) flipCardContainer.findViewById(R.id.left_card);
      RelativeLayout centerContainer = (RelativeLayout) flipCardContainer.findViewById(R.id.center_card);
      RelativeLayout rightContainer = (RelativeLayout) flipCardContainer.findViewById(R.id.right_card);

      leftContainer.removeAllViews();
      centerContainer.removeAllViews();
      rightContainer.removeAllViews();

      centerContainer.addView(initCardView(centerCard), new RelativeLayout.LayoutParams(
          RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT));

      if (leftCard != null) {
        leftContainer.addView(initCardView(leftCard), new RelativeLayout.LayoutParams(
            RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT));
      }
      if (rightCard != null) {
        rightContainer.addView(initCardView(rightCard), new RelativeLayout.LayoutParams(
            RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT));
      }
    }


  }

  /**
   * Only cards whose stored flip state differs from isFlipToFront are animated. The animation
   * leaves the map unchanged, so at mid-flip the faces are redrawn from whatever state is stored
   * then.
   */
  public void flipCardsInMask(View flipMask, boolean isFlipToFront) {
    RelativeLayout leftContainer = (RelativeLayout) flipMask.findViewById(R.id.left_card);
    RelativeLayout centerContainer = (RelativeLayout) flipMask.findViewById(R.id.center_card);
    RelativeLayout rightContainer = (RelativeLayout) flipMask.findViewById(R.id.right_card);

    View leftCardView = leftContainer.getChildAt(0);
    View centerCardView = centerContainer.getChildAt(0);
    View rightCardView = rightContainer.getChildAt(0);

    if (leftCardView != null) {
      Card leftCard = (Card)leftCardView.getTag();
      if (getCardFlipState(leftCard) != isFlipToFront) { // Flip card, if flip state is different from current
        flipCard(leftCard, leftCardView, false);
      }
    }
    if (centerCardView != null) {
      Card centerCard = (Card)centerCardView.getTag();
      if (getCardFlipState(centerCard) != isFlipToFront) { // Flip card, if flip state is different from current
        flipCard(centerCard, centerCardView, false);
      }
    }
    if (rightCardView != null) {
      Card rightCard = (Card)rightCardView.getTag();
      if (getCardFlipState(rightCard) != isFlipToFront) { // Flip card, if flip state is different from current
        flipCard(rightCard, rightCardView, false);
      }
    }


  }


  /**
   * A single-line face is centered; a tap on the face, its text or the whole card flips it.
   */
  private void initCardFace(final Card card, final View cardView, final TextView textView, final LinearLayout textViewContainer, final View cardFace) {
    boolean isMultiLine = isTextMultiLine(textView);
    if (!isMultiLine){
      // if there is 1 line - put it in the middle:
      textView.setGravity(Gravity.CENTER);
      // The container's layout params are edited in place to center it within its FrameLayout
      // parent.
      FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams)textViewContainer.getLayoutParams();
      lp.gravity = Gravity.CENTER;
    }

    View.OnClickListener cardClickListener = new View.OnClickListener() {
      @Override
      public void onClick(View view) {
        flipCard(card, cardView);
      }
    };

    final GestureDetectorCompat gestureDetector = new GestureDetectorCompat(context, new GestureDetector.SimpleOnGestureListener() {
      @Override
      public boolean onSingleTapUp(MotionEvent e) {
        flipCard(card, cardView);
        return super.onSingleTapUp(e);
      }
    });
    cardFace.setOnTouchListener(new View.OnTouchListener() {
      @Override
      public boolean onTouch(View view, MotionEvent motionEvent) {
        // Returning false leaves the face's own touch and click handling running after the gesture
        // detector sees the event.
        gestureDetector.onTouchEvent(motionEvent);
        return false;
      }
    });
    textView.setOnClickListener(cardClickListener);
    cardView.setOnClickListener(cardClickListener);
  }

  private void flipCard(final Card card, final View cardView) {
    flipCard(card, cardView, true);
  }
  /**
   * At mid-flip the state is toggled only when isUpdateFlipState is true, and the faces are
   * redrawn from the stored state. When the animation ends, the callback gets true if the card now
   * shows its front.
   */
  private void flipCard(final Card card, final View cardView, final boolean isUpdateFlipState) {
    final View front = cardView.findViewById(R.id.card_front);
    final View back = cardView.findViewById(R.id.card_back);
        FlipAnimation animation = new FlipAnimation(new FlipAnimation.FlipAnimationListener() {
          @Override
          public void onMidFlip() {
            if (isUpdateFlipState) {
              toggleCardFlipState(card);
            }
            updateCardFlipUi(card, front, back);
      }
    }, 350);

    animation.setAnimationListener(new Animation.AnimationListener() {
      @Override
      public void onAnimationStart(Animation animation) {

      }

      @Override
      public void onAnimationEnd(Animation animation) {
        if (mCallback != null) {
          if (getCardFlipState(card)) {
            mCallback.onCardFlipped(false);
          }
          else {
            mCallback.onCardFlipped(true);
          }
        }
      }
      @Override
      public void onAnimationRepeat(Animation animation) {

      }
    });
        cardView.startAnimation(animation);
  }

  public boolean isLargeTextMode() {
    return isLargeTextMode;
  }
  public void setIsLargeTextMode(boolean largeTextState) {
    this.isLargeTextMode = largeTextState;
    notifyDataSetChanged();
  }
  public boolean isShuffleMode() {
    return isShuffleMode;
  }
  /**
   * Each enable reshuffles. The copy is rebuilt from cards first when it is missing or holds
   * different cards. With more than one card, shuffling repeats until the first shuffled card's
   * position differs from that of the first card in deck order. With a single card, the copy is
   * left as is.
   */
  public void setIsShuffleMode(boolean shuffleModeEnabled) {
    this.isShuffleMode = shuffleModeEnabled;
    if (shuffleModeEnabled) {
      // The shuffled copy is reused across toggles. It is rebuilt only on first use or when the
      // deck's cards differ.
      if (mShuffledCards == null || mShuffledCards.size() != cards.size() || !mShuffledCards.containsAll(cards)) { // on first shuffle, or the deck's cards have changed
        mShuffledCards = new ArrayList<Card>(cards);
      }
      if (mShuffledCards.size()>1) {
        Card deckFirstCard = cards.get(0);
        Collections.shuffle(mShuffledCards);
        while (deckFirstCard.getPosition() == mShuffledCards.get(0).getPosition()) {
          Collections.shuffle(mShuffledCards);
        }
      }
    }
    notifyDataSetChanged();
  }

  public boolean isFlipCardsMode() {
    return isFlipCardsMode;
  }

  /**
   * Turning the mode on marks every card as flipped and turning it off marks every card as front,
   * then all pages are rebuilt.
   */
  public void setIsFlipCardsMode(int curItemPosition, boolean isFlipCardsMode) {
    this.isFlipCardsMode = isFlipCardsMode;

    setAllCardsFlipState(isFlipCardsMode);
    notifyDataSetChanged();
  }

  /**
   * Covers only the cards in the list now; cards added later start on the front.
   */
  private void setAllCardsFlipState(boolean isFlipped){
    for (Card card : cards) {
      cardFlippedStates.put(card.getId(), isFlipped);
    }
  }


  private void toggleCardFlipState(Card card) {
    boolean isFlipped = getCardFlipState(card);
    cardFlippedStates.put(card.getId(), !isFlipped);
  }

  public boolean getCardFlipState(Card card) {
    return cardFlippedStates.containsKey(card.getId()) && cardFlippedStates.get(card.getId());
  }

  private void updateCardFlipUi(Card card, View front, View back) {
    if (getCardFlipState(card)) {
      front.setVisibility(View.GONE);
      back.setVisibility(View.VISIBLE);
    } else {
      front.setVisibility(View.VISIBLE);
      back.setVisibility(View.GONE);
    }
  }

  private void updateCardTextSize(TextView front, TextView back) {
    front.setTextSize(TypedValue.COMPLEX_UNIT_PX, isLargeTextMode ? LARGE_TEXT_SIZE_FRONT : REGULAR_TEXT_SIZE_FRONT);
    back.setTextSize(TypedValue.COMPLEX_UNIT_PX, isLargeTextMode ? LARGE_TEXT_SIZE_BACK : REGULAR_TEXT_SIZE_BACK);
  }


  /**
   * True when the text contains a newline or its measured width reaches textViewWidth. With a
   * width of 1000 px, text measuring exactly 1000 px counts as multi-line.
   */
  private boolean isTextMultiLine(TextView textView){
    boolean isMultiLine = true;
    String text = textView.getText().toString();
    if (!text.contains("\n")) {
      float textWidth = textView.getPaint().measureText(text);
      if (!(textWidth >= textViewWidth)) {
        isMultiLine = false;
      }
    }
    return isMultiLine;
  }

  @Override
  public void destroyItem(ViewGroup container, int position, Object object) {
    container.removeView((View) object);
  }

  @Override
  public int getCount() {
    return cards.size();
  }

  @Override
  public boolean isViewFromObject(View view, Object object) {
    return view == object;
  }

  /**
   * onCardFlipped receives true when the flipped card now shows its front.
   */
  public static interface StudyPagerAdapterCallback {
    public void onCardFlipped(boolean isShowingFront);
  }

  /**
   * Returns null for positions outside 0 to getCount()-1. In shuffle mode, the card comes from the
   * shuffled copy.
   */
  public Card getItem(int position) {
    if (position >=0 && position <getCount()) {
      return isShuffleMode ? mShuffledCards.get(position) : cards.get(position);
    }
    else {
      return null;
    }
  }


}
