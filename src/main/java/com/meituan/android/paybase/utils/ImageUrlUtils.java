/*
 * Appends a size suffix, and on all but one device model a webp suffix, to URLs on three fixed
 * image hosts; other URLs are returned unchanged.
 */
package com.meituan.android.paybase.utils;

import android.net.Uri;
import android.os.Build;
import android.text.TextUtils;

/**
 * 仅为指定图片域名的 URL 追加 webp 参数，并非用来构造完整 URL。
 */
public final class ImageUrlUtils {

    public static String toWebpUrl(String url) {

        // Null, empty or whitespace-only input returns null rather than the input.
        if (TextUtils.isEmpty(url) || TextUtils.getTrimmedLength(url) == 0) {
            return null;
        }

        String host = Uri.parse(url).getHost();
        boolean isImageHost = TextUtils.equals(host, "p0.image-cdn.example")
                || TextUtils.equals(host, "p1.image-cdn.example")
                || TextUtils.equals(host, "img.image-cdn.example");

        if (!isImageHost) {
            return url;
        }

        // The check ignores case, so a URL already containing ".WEBP" is left as it is.
        if (url.toLowerCase().contains(".webp")) {
            return url;
        }


        StringBuilder sb = new StringBuilder(url).append("@1080w_1l");
        // On the excluded model only "@1080w_1l" is appended; elsewhere the suffix is
        // "@1080w_1l.webp".
        if (!"Nokia_X".equals(Build.MODEL)) {
            sb.append(".webp");
        }
        return sb.toString();
    }

}
