/*
 * Stand-in for the image cropper's CropImageView, outside code that no registry here serves. Only
 * the members the SDK calls: it loads an image from a Uri, rotates it in quarter steps and hands out
 * the whole (rotated) image, scaled down to the requested limits. It shows the image fitted to the
 * view; there is no crop window to drag.
 */
package com.theartofdev.edmodo.cropper;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.RectF;
import android.net.Uri;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;

import java.io.InputStream;

public class CropImageView extends View {

    private final Paint mPaint = new Paint(Paint.FILTER_BITMAP_FLAG);
    private final RectF mDest = new RectF();
    private Bitmap mBitmap;

    public CropImageView(Context context) {
        super(context);
    }

    public CropImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** Loads the image; when it can't be read the view stays empty and cropping fails. */
    public void setImageUri(Uri uri) {
        mBitmap = null;
        try {
            InputStream in = getContext().getContentResolver().openInputStream(uri);
            try {
                mBitmap = BitmapFactory.decodeStream(in);
            } finally {
                in.close();
            }
        } catch (Exception e) {
            Log.e("CropImageView", "cannot load " + uri, e);
        }
        invalidate();
    }

    /** Turns the image clockwise by the given degrees. */
    public void rotateImage(int degrees) {
        if (mBitmap != null) {
            Matrix matrix = new Matrix();
            matrix.postRotate(degrees);
            mBitmap = Bitmap.createBitmap(mBitmap, 0, 0, mBitmap.getWidth(), mBitmap.getHeight(), matrix, true);
            invalidate();
        }
    }

    /**
     * A new bitmap of the image, scaled down with its proportions kept so it fits the limits
     * (0 means no limit on that side). Never scaled up.
     */
    public Bitmap getCroppedImage(int reqWidth, int reqHeight) {
        if (mBitmap == null) {
            throw new IllegalStateException("no image loaded");
        }
        int width = mBitmap.getWidth();
        int height = mBitmap.getHeight();
        float scale = 1f;
        if (reqWidth > 0) {
            scale = Math.min(scale, (float) reqWidth / width);
        }
        if (reqHeight > 0) {
            scale = Math.min(scale, (float) reqHeight / height);
        }
        if (scale < 1f) {
            return Bitmap.createScaledBitmap(mBitmap, Math.max(1, Math.round(width * scale)),
                    Math.max(1, Math.round(height * scale)), true);
        }
        return mBitmap.copy(mBitmap.getConfig() != null ? mBitmap.getConfig() : Bitmap.Config.ARGB_8888, false);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (mBitmap != null && getWidth() > 0 && getHeight() > 0) {
            float scale = Math.min((float) getWidth() / mBitmap.getWidth(), (float) getHeight() / mBitmap.getHeight());
            float w = mBitmap.getWidth() * scale;
            float h = mBitmap.getHeight() * scale;
            mDest.set((getWidth() - w) / 2, (getHeight() - h) / 2, (getWidth() + w) / 2, (getHeight() + h) / 2);
            canvas.drawBitmap(mBitmap, null, mDest, mPaint);
        }
    }
}
