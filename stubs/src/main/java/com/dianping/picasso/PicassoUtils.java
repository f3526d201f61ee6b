package com.dianping.picasso;

import android.content.Context;

/** Stand-in for the Picasso renderer's view helpers (the engine is not rebuilt): dp to px. */
public final class PicassoUtils {
    private PicassoUtils() {
    }

    public static int dip2px(Context context, float dp) {
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
    }
}
