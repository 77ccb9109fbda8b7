package com.pelnenix.flashcards.study;

import android.graphics.Camera;
import android.graphics.Matrix;
import android.view.animation.Animation;
import android.view.animation.Transformation;

/**
 * Turns a card over around its vertical axis. The first half turns the shown face away until the
 * card is edge-on; onMidFlip is then called once, so the listener can swap the faces, and the
 * second half turns the other face in.
 */
public class FlipAnimation extends Animation {

    public interface FlipAnimationListener {
        void onMidFlip();
    }

    private final FlipAnimationListener listener;
    private final Camera camera = new Camera();
    private float centerX;
    private float centerY;
    private boolean isMidFlipReached;

    public FlipAnimation(FlipAnimationListener listener, long duration) {
        this.listener = listener;
        setDuration(duration);
    }

    @Override
    public void initialize(int width, int height, int parentWidth, int parentHeight) {
        super.initialize(width, height, parentWidth, parentHeight);
        centerX = width / 2f;
        centerY = height / 2f;
        isMidFlipReached = false;
        // The camera stands well back from the card (in its 72 px to the inch units), so a wide
        // card does not reach past it while edge-on.
        camera.setLocation(0, 0, -4f * Math.max(width, height) / 72f);
    }

    @Override
    protected void applyTransformation(float interpolatedTime, Transformation t) {
        final float degrees;
        if (interpolatedTime < 0.5f) {
            degrees = 180f * interpolatedTime;
        } else {
            if (!isMidFlipReached) {
                isMidFlipReached = true;
                listener.onMidFlip();
            }
            // The new face turns in from the other side, so it is not drawn mirrored.
            degrees = -180f * (1f - interpolatedTime);
        }
        final Matrix matrix = t.getMatrix();
        camera.save();
        camera.rotateY(degrees);
        camera.getMatrix(matrix);
        camera.restore();
        matrix.preTranslate(-centerX, -centerY);
        matrix.postTranslate(centerX, centerY);
    }
}
