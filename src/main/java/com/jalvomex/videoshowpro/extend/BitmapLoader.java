/*
 * Decodes image files at a reduced size so that large photos fit in memory. The screen size is
 * held in static fields, set by initial and used as the default bound. Until initial runs they
 * stay 0, and loads with no size given decode at full size.
 */
package com.jalvomex.videoshowpro.extend;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.DisplayMetrics;

public class BitmapLoader {
    static int screenWidth;
    static int screenHeight;

    /** Keeps the screen size, the bound of a load with no size given. */
    public static void initial(Context context) {
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        screenWidth = metrics.widthPixels;
        screenHeight = metrics.heightPixels;
    }

    /**
     * Decodes the file, subsampled by powers of two while it is larger than width by height (0, 0:
     * the screen); null when it can't be decoded.
     */
    public static Bitmap loadBitmapFromFile(String path, int width, int height) {
        if (width <= 0 || height <= 0) {
            width = screenWidth;
            height = screenHeight;
        }
        BitmapFactory.Options options = new BitmapFactory.Options();
        // The bounds-only pass fills outWidth and outHeight without allocating pixels; a
        // non-positive size means the file can't be decoded.
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        if (options.outWidth <= 0 || options.outHeight <= 0) {
            return null;
        }
        int sample = 1;
        // Doubles while either side at the next sample would still reach the bound. For a
        // 4000x3000 photo on a 1080x1920 screen: 4000/2 = 2000 ≥ 1080 gives 2, then 1000 < 1080
        // and 750 < 1920 stop, so it decodes at 2000x1500.
        while (width > 0 && height > 0
                && (options.outWidth / (sample * 2) >= width || options.outHeight / (sample * 2) >= height)) {
            sample *= 2;
        }
        options.inJustDecodeBounds = false;
        options.inSampleSize = sample;
        return BitmapFactory.decodeFile(path, options);
    }
}
