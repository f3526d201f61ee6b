package com.meituan.retail.c.android.image;

import android.content.Context;

/**
 * Where a page asks to hold back its image loads while it scrolls by program, and to let them go
 * on after. The app's loader (its Picasso fork) loads each request as it comes and has no pause,
 * so both calls leave the loads as they are.
 */
public final class ImageRequestManager {
    private static final ImageRequestManager INSTANCE = new ImageRequestManager();

    private ImageRequestManager() {
    }

    public static ImageRequestManager getInstance() {
        return INSTANCE;
    }

    public void pauseRequests(Context context) {
    }

    public void resumeRequests(Context context) {
    }
}
