/*
 * Holds process-wide static state: the display density used for dp conversion, and a sticker
 * listing.
 */
package com.jalvomex.videoshowpro.extend;

import android.content.Context;

import java.util.ArrayList;

public class Supporter {
    /** The asset sticker listing, cached by StickerSelecterPopUp. */
    public static ArrayList<String> ARR_STICKER_COLLECTION;
    static float density = 1f;

    /** Keeps the display density for convertToDp. */
    public static void initial(Context context) {
        density = context.getResources().getDisplayMetrics().density;
    }

    /** That many dp in pixels. */
    public static int convertToDp(float dp) {
        // Rounds to the nearest pixel: 3 dp at density 1.5 is 4.5, which becomes 5.
        return (int) (dp * density + 0.5f);
    }
}
