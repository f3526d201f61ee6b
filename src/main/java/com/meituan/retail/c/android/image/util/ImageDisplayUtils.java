package com.meituan.retail.c.android.image.util;

import android.text.TextUtils;
import android.widget.ImageView;

import com.meituan.retail.c.android.image.loader.ImageLoader;

/** Shows a picture by its address in a view; no address leaves the view as it is. */
public final class ImageDisplayUtils {
    private ImageDisplayUtils() {
    }

    public static void display(ImageView view, String url) {
        if (!TextUtils.isEmpty(url)) {
            ImageLoader.load(view, url);
        }
    }
}
