package com.weltedor.pocketblackjack;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

/**
 * Loads the card images at their own pixel size, since the table is laid out in fixed pixels.
 */
public final class BitmapLoader {

    public static Bitmap loadBitmap(Resources resources, int id) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inScaled = false;
        return BitmapFactory.decodeResource(resources, id, options);
    }
}
