/*
 * Picasso Transformation that rounds a loaded bitmap with BitmapRounder, exposed as one shared
 * INSTANCE.
 */
package com.sankuai.android.share.keymodule.shareChannel.password.view;

import android.graphics.Bitmap;

import com.sankuai.common.utils.BitmapRounder;
import com.squareup.picasso.Transformation;

public final class RoundTransformation implements Transformation {
    public static final RoundTransformation INSTANCE = new RoundTransformation();

    @Override
    public Bitmap transform(Bitmap bitmap) {
        // Passes the bitmap's width as the size argument, so a 200x300 input is rounded using 200.
        return BitmapRounder.toRoundedBitmap(bitmap, bitmap.getWidth());
    }

    @Override
    public String key() {
        // Picasso uses this key to tell cached transformed results apart, so it has to stay
        // constant and distinct from other transformations.
        return "com.sankuai.android.share.keymodule.shareChannel.password.view.RoundTransformation";
    }
}
