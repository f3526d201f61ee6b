package com.sankuai.xm.base.util;

import android.net.Uri;
import android.text.TextUtils;

/**
 * What the IM kit knows of an image before it is downloaded: the size and orientation its URL
 * carries in the query ("w", "h", "orientation"), 0 when the URL carries none.
 */
public final class ImageUtils {
    private ImageUtils() {
    }

    public static int getImageWidth(String url) {
        return queryInt(url, "w");
    }

    public static int getImageHeight(String url) {
        return queryInt(url, "h");
    }

    public static int getImageOrientation(String url) {
        return queryInt(url, "orientation");
    }

    /** The local file name of a message's image: its uuid without the dashes. */
    public static String uuidToFileName(String uuid) {
        return uuid == null ? "" : uuid.replace("-", "");
    }

    private static int queryInt(String url, String key) {
        if (TextUtils.isEmpty(url)) {
            return 0;
        }
        try {
            String value = Uri.parse(url).getQueryParameter(key);
            return TextUtils.isEmpty(value) ? 0 : Integer.parseInt(value.trim());
        } catch (RuntimeException e) {
            return 0;
        }
    }
}
