package com.meituan.retail.c.android.image.loader;

import android.widget.ImageView;

/**
 * Image loading under the name the goods-detail title bar calls: ImageLoader's load.
 */
public final class ImageLoadUtils {

    private ImageLoadUtils() {
    }

    public static void load(ImageView view, String url) {
        ImageLoader.load(view, url);
    }
}
