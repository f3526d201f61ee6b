package com.squareup.picasso.progressive;

import android.graphics.Bitmap;

/**
 * One picture decoded from the part of an image downloaded so far, with how many bytes it was
 * decoded from.
 */
public final class ProgressiveFrame {
    public final Bitmap bitmap;
    public final long byteCount;

    public ProgressiveFrame(Bitmap bitmap, long byteCount) {
        this.bitmap = bitmap;
        this.byteCount = byteCount;
    }
}
