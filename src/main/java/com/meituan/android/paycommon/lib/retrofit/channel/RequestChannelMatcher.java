package com.meituan.android.paycommon.lib.retrofit.channel;

import android.net.Uri;
import android.text.TextUtils;

import com.meituan.android.paycommon.lib.config.MTPayConfig;

/**
 * Tells which channel a request URL belongs to: the pay server (the provider's host) or the CAT
 * monitor upload (a path under /cat/).
 */
public final class RequestChannelMatcher {

    public static boolean isPayChannel(String url) {
        if (TextUtils.isEmpty(url) || MTPayConfig.getProvider() == null) {
            return false;
        }
        String host = Uri.parse(url).getHost();
        return host != null && host.equals(Uri.parse(MTPayConfig.getProvider().getHost()).getHost());
    }

    public static boolean isCatChannel(String url) {
        if (TextUtils.isEmpty(url)) {
            return false;
        }
        String path = Uri.parse(url).getPath();
        return path != null && path.startsWith("/cat/");
    }
}
