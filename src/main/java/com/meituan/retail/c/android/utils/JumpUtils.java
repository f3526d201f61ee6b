package com.meituan.retail.c.android.utils;

import android.content.Context;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;

import com.sankuai.waimai.router.common.DefaultUriRequest;
import com.sankuai.waimai.router.common.b_2;

/**
 * Opens a page of the app through its router: a path such as "/pick_address_activity" (the
 * router's own scheme and host), an app deep link or a web URL. Extras go to the opened page's
 * intent.
 */
public final class JumpUtils {

    private static final int CODE_SUCCESS = 200;

    private JumpUtils() {
    }

    public static void jump(Context context, String url) {
        route(context, url, null);
    }

    public static void jump(Context context, String url, Bundle extras) {
        route(context, url, extras);
    }

    public static void open(Context context, String url) {
        route(context, url, null);
    }

    public static void open(Context context, String url, Bundle extras) {
        route(context, url, extras);
    }

    public static void openPath(Context context, String path, Bundle extras) {
        route(context, path, extras);
    }

    public static void openUrl(Context context, String url) {
        route(context, url, null);
    }

    /** Opens url without its query parameter dropKey, so that the page it names is not redirected again. */
    public static void openUrl(Context context, String url, String dropKey) {
        if (TextUtils.isEmpty(url) || TextUtils.isEmpty(dropKey)) {
            route(context, url, null);
            return;
        }
        Uri uri = Uri.parse(url);
        Uri.Builder builder = uri.buildUpon().clearQuery();
        for (String name : uri.getQueryParameterNames()) {
            if (!name.equals(dropKey)) {
                for (String value : uri.getQueryParameters(name)) {
                    builder.appendQueryParameter(name, value);
                }
            }
        }
        route(context, builder.build().toString(), null);
    }

    public static void jumpToUrl(Context context, String url) {
        route(context, url, null);
    }

    /** Opens url and tells whether the router found a page for it. */
    public static boolean canOpen(Context context, String url) {
        return route(context, url, null);
    }

    static boolean route(Context context, String url, Bundle extras) {
        if (context == null || TextUtils.isEmpty(url)) {
            return false;
        }
        b_2 request = new DefaultUriRequest(context, url).a(b_2.FROM_INTERNAL).v(extras);
        request.q();
        return request.getResultCode() == CODE_SUCCESS;
    }
}
