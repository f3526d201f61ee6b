package com.meituan.android.hybridcashier.utils;

import android.text.TextUtils;
import android.webkit.URLUtil;

/**
 * URLs of the hybrid cashier's pages.
 */
public final class HybridUrlUtils {

    private HybridUrlUtils() {
    }

    /**
     * True for a URL the app serves from its own package: its assets (file:///android_asset/) or
     * resources (file:///android_res/).
     */
    public static boolean isLocalResourceUrl(String url) {
        return !TextUtils.isEmpty(url) && (URLUtil.isAssetUrl(url) || URLUtil.isResourceUrl(url));
    }
}
