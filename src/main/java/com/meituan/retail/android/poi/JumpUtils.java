package com.meituan.retail.android.poi;

import android.net.Uri;
import android.text.TextUtils;

/**
 * Tells the kinds of jump links of the app apart.
 */
public final class JumpUtils {
    private JumpUtils() {
    }

    /** Whether the link opens the app's web page ("/web" or a path under it). */
    public static boolean isWebJump(String jumpProtocol) {
        if (TextUtils.isEmpty(jumpProtocol)) {
            return false;
        }
        String path = Uri.parse(jumpProtocol).getPath();
        return path != null && (path.equals("/web") || path.startsWith("/web/"));
    }
}
