// Stand-in for the Picasso fork's Glide 3 entry point, under the shrunk name the app calls
// (com.bumptech.glide.m; Glide 3 is not served). It hands out bitmaps of a given size and
// configuration; with no pool to reuse from, each one is new. b(view) drops a view's pending load,
// which the Picasso fork runs.
package com.bumptech.glide;

import android.graphics.Bitmap;
import android.view.View;
import android.widget.ImageView;

import com.squareup.picasso.Picasso;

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

    /** Drops the pending load of the view (an image view), so a recycled view gets no old image. */
    public static void b(View view) {
        if (view instanceof ImageView) {
            Picasso.with(view.getContext()).cancelRequest((ImageView) view);
        }
    }
}
