package com.meituan.retail.c.android.image.utils;

/** Image URLs as the loader fetches them. */
public final class ImageUrlUtils {
    private ImageUrlUtils() {
    }

    /** The CDN's webp form of a CDN image URL; any other URL unchanged (CdnResizeUtils). */
    public static String transform(String url) {
        return CdnResizeUtils.resizeUrl(url);
    }
}
