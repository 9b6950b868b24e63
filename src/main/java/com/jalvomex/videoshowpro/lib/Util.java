/*
 * Builds a sized ImageView positioned by LinearLayout margins.
 */
package com.jalvomex.videoshowpro.lib;

import android.content.Context;
import android.widget.ImageView;
import android.widget.LinearLayout;

public class Util {

    /**
     * An ImageView of width by height at (x, y) in its parent.
     */
    public static ImageView createImageView(Context context, int x, int y, int width, int height) {
        ImageView view = new ImageView(context);
        // The x and y offsets are margins, so they shift the view from where its parent would
        // otherwise place it rather than setting an absolute position.
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(width, height);
        params.leftMargin = x;
        params.topMargin = y;
        view.setLayoutParams(params);
        return view;
    }
}
