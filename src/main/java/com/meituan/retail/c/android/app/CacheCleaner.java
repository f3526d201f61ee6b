package com.meituan.retail.c.android.app;

import android.content.Context;

import com.meituan.retail.core.android.image.ImageManager;
import com.meituan.retail.elephant.initimpl.app.AppInitManager;

/** Drops what the app keeps in memory for its pages: the image loader's cached images. */
public final class CacheCleaner {

    private CacheCleaner() {
    }

    public static void clean() {
        Context context = AppInitManager.getAppContext();
        if (context != null) {
            ImageManager.getInstance().clearMemory(context);
        }
    }
}
