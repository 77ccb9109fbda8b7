package com.pelnenix.flashcards.utils.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.animation.Animation;
import android.widget.CheckBox;

/**
 * a check box that can do animation on check change.
 * You can set 2 animation (optional):
 * 1) pre check change - before the check change happen
 * 2) post check change - after the check change happen
 * setChecked(boolean) animates the change only when checking.
 * setChecked(boolean, boolean) should be used to do check change animated/not animated
 * if the check change is made with animation is currently exposed by {@link #getIsLastChangeAnimated()}
 */
public class AnimatedCheckBox extends CheckBox {

    private Animation preCheckChangeAnimation;
    private Animation postCheckChangeAnimation;

    private boolean isLastCheckChangeAnimated;

    public AnimatedCheckBox(Context context) {
        super(context);
    }

    public AnimatedCheckBox(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public AnimatedCheckBox(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * The flag is stored before anything else, so getIsLastChangeAnimated already reports this
     * call while the pre-change animation is still running and the checked state has not changed
     * yet.
     */
    public void setChecked(final boolean isChecked, boolean isAnimate) {
        isLastCheckChangeAnimated = isAnimate;
        if (isAnimate) {
            if (preCheckChangeAnimation != null) {
                // With a pre-change animation, the checked state changes only when that animation
                // ends. If it never ends, the box keeps its old state.
                Animation.AnimationListener listener = new Animation.AnimationListener() {
                    public void onAnimationStart(Animation animation) {}
                    public void onAnimationRepeat(Animation animation) {}
                    public void onAnimationEnd(Animation animation) {
                        onPreCheckAnimationEnd(isChecked);
                    }
                };
                // The animation object is shared, so this replaces any listener from an earlier
                // call. Only the latest requested state is applied.
                preCheckChangeAnimation.setAnimationListener(listener);
                startAnimation(preCheckChangeAnimation);
            }
            else {
                onPreCheckAnimationEnd(isChecked);
            }
        }
        else {
            super.setChecked(isChecked);
        }
    }

    /**
     * Applies the new state, then starts the post-change animation. It calls super.setChecked so
     * it does not go back through the animated path.
     */
    private void onPreCheckAnimationEnd(boolean isChecked) {
        super.setChecked(isChecked);
        if (postCheckChangeAnimation != null) {
            startAnimation(postCheckChangeAnimation);
        }
    }

    @Override
    public void setChecked(boolean checked) {
        // Only checking is animated. Unchecking passes false and changes the state at once.
        setChecked(checked, checked);
    }

    public boolean getIsLastChangeAnimated() {
        return isLastCheckChangeAnimated;
    }

    public void setPreCheckChangeAnimation(Animation animation) {
        this.preCheckChangeAnimation = animation;
    }

    public void setPostCheckChangeAnimation(Animation animation) {
        this.postCheckChangeAnimation = animation;
    }
}
