package com.raltadex.upload;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

/**
 * Bytes to pictures for the share thumbnails.
 */
public class StreamTool {

    /** Decodes the bytes, sampled down to about 100 pixels wide (a share's thumbnail); null if they are no picture. */
    public static Bitmap getBitmapByBytes(byte[] bytes) {
        if (bytes == null) {
            return null;
        }
        BitmapFactory.Options options = new BitmapFactory.Options();
        // This pass reads only the size and allocates no pixels.
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeByteArray(bytes, 0, bytes.length, options);
        // The first pass leaves outWidth at -1 for bytes that are no picture, giving 0 here and
        // then 1. A 450-pixel-wide picture gives 4.
        options.inSampleSize = Math.max(1, options.outWidth / 100);
        options.inJustDecodeBounds = false;
        options.inPreferredConfig = Bitmap.Config.RGB_565;
        return BitmapFactory.decodeByteArray(bytes, 0, bytes.length, options);
    }
}
