package com.meituan.retail.c.android.image.utils;

import com.meituan.retail.c.android.image.loader.ImageLoader;
import com.meituan.retail.c.android.image.options.ImageOptions;

/** Loads an image request as the older views call it (the image loader does the work). */
public final class ImageLoaderUtils {

    private ImageLoaderUtils() {
    }

    public static void load(ImageOptions options) {
        ImageLoader.display(options);
    }
}
