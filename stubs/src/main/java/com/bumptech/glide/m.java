// Stand-in for the Picasso fork's Glide 3 entry point, under the shrunk name the app calls
// (com.bumptech.glide.m; Glide 3 is not served). It hands out bitmaps of a given size and
// configuration; with no pool to reuse from, each one is new.
package com.bumptech.glide;

import android.graphics.Bitmap;

public final class m {
    private static final m INSTANCE = new m();

    /** The process-wide instance. */
    public static m e() {
        return INSTANCE;
    }

    /** A bitmap of the given size and configuration. */
    public Bitmap e(int width, int height, Bitmap.Config config) {
        return Bitmap.createBitmap(width, height, config);
    }
}
