package com.pelnenix.sdk.utils.image;

import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;

import java.io.IOException;
import java.io.OutputStream;

public class ImageUtils {

    private static final int JPEG_QUALITY = 90;

    /**
     * Writes the bitmap to the Uri through the ContentResolver: PNG when the Uri's path ends in
     * ".png", JPEG otherwise.
     *
     * @throws IOException When the Uri can't be written.
     */
    public static void saveBitmapToFile(Context context, Uri uri, Bitmap bitmap) throws IOException {
        OutputStream out = context.getContentResolver().openOutputStream(uri);
        if (out == null) {
            throw new IOException("cannot write to " + uri);
        }
        try {
            String path = uri.getPath();
            boolean png = path != null && path.toLowerCase().endsWith(".png");
            if (!bitmap.compress(png ? Bitmap.CompressFormat.PNG : Bitmap.CompressFormat.JPEG, JPEG_QUALITY, out)) {
                throw new IOException("cannot encode the image for " + uri);
            }
        } finally {
            out.close();
        }
    }
}
