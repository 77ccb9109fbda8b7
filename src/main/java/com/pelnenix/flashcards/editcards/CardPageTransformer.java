package com.pelnenix.flashcards.editcards;

import android.support.v4.view.ViewPager;
import android.view.View;

/**
 * Pages cards: a card shrinks and fades as it is swiped away from the centre. The views given
 * belong to the card shown (StudyActivity passes its learned-state check box, which shows the
 * current card's state): they fade out while the cards move and fade back in as the next card
 * settles, which is when the activity sets them for that card. Either view may be null.
 */
public class CardPageTransformer implements ViewPager.PageTransformer {

    private static final float MIN_SCALE = 0.85f;
    private static final float MIN_ALPHA = 0.5f;

    private final View firstView;
    private final View secondView;

    public CardPageTransformer(View firstView, View secondView) {
        this.firstView = firstView;
        this.secondView = secondView;
    }

    @Override
    public void transformPage(View page, float position) {
        final float distance = Math.min(Math.abs(position), 1f);
        final float scale = 1f - (1f - MIN_SCALE) * distance;
        page.setScaleX(scale);
        page.setScaleY(scale);
        page.setAlpha(1f - (1f - MIN_ALPHA) * distance);

        // The page nearest the centre sets the views: opaque at rest, clear half way between
        // two cards.
        if (distance <= 0.5f) {
            final float viewAlpha = 1f - 2f * distance;
            if (firstView != null) {
                firstView.setAlpha(viewAlpha);
            }
            if (secondView != null) {
                secondView.setAlpha(viewAlpha);
            }
        }
    }
}
