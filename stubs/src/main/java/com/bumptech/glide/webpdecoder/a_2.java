// Stand-in for the WebP decoder plug-in of Glide 3 under the shrunk name the app uses
// (com.bumptech.glide.webpdecoder.a_2; not served): only its bitmap provider type is named.
package com.bumptech.glide.webpdecoder;

import android.graphics.Bitmap;

public final class a_2 {
    private a_2() {
    }

    /** Hands out frame bitmaps and takes them back. */
    public interface a {
        /** A bitmap of the given size and configuration, or null when there is none to give. */
        Bitmap a(int width, int height, Bitmap.Config config);

        /** Takes back a bitmap that is no longer drawn. */
        void b(Bitmap bitmap);
    }
}
