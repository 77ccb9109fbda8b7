/*
 * Opens EditImageActivity with intent extras naming an input PNG, an output file and a maximum
 * width, clicks its buttons, and checks the result code and the written file. Native graphics mode
 * makes bitmaps actually encode and decode, so the saved image's size can be measured. The first
 * test rotates and saves a 40x20 image, then cancels a second one. The second test points the
 * activity at a missing file.
 */
package com.pelnenix.sdk.utils.image;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;

import com.pelnenix.sdk.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class EditImageActivityTest {

    /**
     * Both files live in the app's cache directory; every test writes to the same out.png.
     */
    private final File dir = RuntimeEnvironment.getApplication().getCacheDir();
    private final File output = new File(dir, "out.png");

    /**
     * Only create() runs, which is enough to find the buttons and click them.
     */
    private EditImageActivity open(File input, int maxWidth) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), EditImageActivity.class)
                .putExtra(EditImageActivity.EXTRA_INPUT_IMAGE_URI, Uri.fromFile(input))
                .putExtra(EditImageActivity.EXTRA_OUTPUT_IMAGE_URI, Uri.fromFile(output))
                .putExtra(EditImageActivity.EXTRA_MAX_WIDTH, maxWidth);
        return Robolectric.buildActivity(EditImageActivity.class, intent).create().get();
    }

    /**
     * Writes a blank ARGB_8888 bitmap of the given size as PNG to in.png, replacing any earlier
     * file of that name.
     */
    private File writeImage(int width, int height) throws Exception {
        File input = new File(dir, "in.png");
        FileOutputStream out = new FileOutputStream(input);
        Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        out.close();
        return input;
    }

    @Test
    public void doneWritesTheRotatedScaledImageAndCancelReturnsCanceled() throws Exception {
        EditImageActivity activity = open(writeImage(40, 20), 10);
        activity.findViewById(R.id.btn_rotate_right).performClick();
        activity.findViewById(R.id.btn_done).performClick();

        assertTrue(activity.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        Bitmap saved = BitmapFactory.decodeFile(output.getPath());
        // Turning 40x20 right gives 20x40, and fitting width 10 scales it by 10/20 = 0.5, giving
        // 10x20.
        assertEquals(10, saved.getWidth());
        assertEquals(20, saved.getHeight());

        // Cancel finishes with RESULT_CANCELED, and no output needs to be written for it.
        activity = open(writeImage(40, 20), 0);
        activity.findViewById(R.id.btn_cancel).performClick();
        assertTrue(activity.isFinishing());
        assertEquals(Activity.RESULT_CANCELED, shadowOf(activity).getResultCode());
    }

    @Test
    public void unreadableInputReturns3() {
        // The input file does not exist, so no image is loaded and Done ends with result code 3.
        EditImageActivity activity = open(new File(dir, "missing.png"), 0);
        activity.findViewById(R.id.btn_done).performClick();
        assertTrue(activity.isFinishing());
        assertEquals(3, shadowOf(activity).getResultCode());
    }
}
