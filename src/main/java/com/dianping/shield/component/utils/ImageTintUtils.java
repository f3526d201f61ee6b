/*
 * Recolors an ImageView's image with one solid color by setting a color filter on the view.
 */
package com.dianping.shield.component.utils;

import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.widget.ImageView;

import androidx.annotation.ColorInt;

public final class ImageTintUtils {

    public static void tint(ImageView imageView, @ColorInt int color) {
        // SRC_IN keeps only the image's alpha shape and paints its visible pixels in the given
        // color.
        imageView.setColorFilter(new PorterDuffColorFilter(color, PorterDuff.Mode.SRC_IN));
    }
}
