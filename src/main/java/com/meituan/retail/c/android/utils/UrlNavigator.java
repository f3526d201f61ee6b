package com.meituan.retail.c.android.utils;

import android.content.Context;

/** Opens a link of the app (a route or a web page), as the older widgets ask for it. */
public final class UrlNavigator {

    private UrlNavigator() {
    }

    public static void navigate(Context context, String url) {
        JumpUtils.openUrl(context, url);
    }
}
