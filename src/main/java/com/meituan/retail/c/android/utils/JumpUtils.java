package com.meituan.retail.c.android.utils;

import android.content.Context;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.meituan.retail.android.router.Router;
import com.meituan.retail.android.router.RouterRequest;
import com.sankuai.waimai.router.common.DefaultUriRequest;
import com.sankuai.waimai.router.common.RouterRoot;
import com.sankuai.waimai.router.common.PageUriRequest;
import com.sankuai.waimai.router.core.RouteResultListener;
import com.sankuai.waimai.router.core.RoutingRequest;

/**
 * Opens a page of the app through its router: a path such as "/pick_address_activity" (the
 * router's own scheme and host), an app deep link or a web URL; a path only the older RouterMap
 * tables name opens through them. Extras go to the opened page's intent.
 */
public final class JumpUtils {

    private static final int CODE_SUCCESS = 200;
    private static final int CODE_NOT_FOUND = 404;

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

    /**
     * A bare path gets the router's own scheme and host. A link the router has no route for goes
     * on to the RouterMap router when one of its tables takes it, and the router's global listener
     * then hears of a success, not a 404.
     */
    static boolean route(final Context context, String url, final Bundle extras) {
        if (context == null || TextUtils.isEmpty(url)) {
            return false;
        }
        Uri link = Uri.parse(url);
        RouterRoot root = com.sankuai.waimai.router.UriRouter.getRoot();
        if (link.getScheme() == null && root != null) {
            link = link.buildUpon().scheme(root.getDefaultScheme()).authority(root.getDefaultHost()).build();
        }
        final Uri uri = link;
        final boolean[] handedOn = {false};
        PageUriRequest request = new DefaultUriRequest(context, uri).a(PageUriRequest.FROM_INTERNAL).putExtras(extras);
        request.setCompleteListener(new RouteResultListener() {
            @Override
            public void onSuccess(@NonNull RoutingRequest result) {
            }

            @Override
            public void onError(@NonNull RoutingRequest result, int code) {
                if (code == CODE_NOT_FOUND && Router.canRoute(uri)) {
                    handedOn[0] = true;
                    Router.route(RouterRequest.builder().context(context).uri(uri).extras(extras).build());
                    result.setResultCode(CODE_SUCCESS);
                }
            }
        });
        request.start();
        return request.getResultCode() == CODE_SUCCESS || handedOn[0];
    }
}
