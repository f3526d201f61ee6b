package com.meituan.retail.client.android.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.meituan.retail.common.android.utils.NavigationUtils;

/**
 * Page navigation under this package's name: a URL (app link, relative path or web link) is
 * opened through the router by NavigationUtils, an explicit intent is started safely, and the
 * Activity behind a view or context is found.
 */
public final class UrlRouter {

    private UrlRouter() {
    }

    public static void open(Context context, String url) {
        NavigationUtils.openUrl(context, url);
    }

    public static void openUrl(Context context, String url) {
        NavigationUtils.openUrl(context, url);
    }

    /** A mini-program page link; the router maps it to its container. */
    public static void openAppletUrl(Context context, String url) {
        NavigationUtils.openUrl(context, url);
    }

    /** Opens url with the extras as JumpUtils does: a path only the older RouterMap tables name opens through them. */
    public static void open(Context context, String url, Bundle extras) {
        com.meituan.retail.c.android.utils.JumpUtils.openPath(context, url, extras);
    }

    /** Opens url without its query parameter dropKey, as JumpUtils does. */
    public static void open(Context context, String url, String dropKey) {
        com.meituan.retail.c.android.utils.JumpUtils.openUrl(context, url, dropKey);
    }

    /** Opens the page for a result with this request code. */
    public static void open(Context context, String url, int requestCode) {
        NavigationUtils.openUrlWithOptions(context, url, null, requestCode, 2);
    }

    /** Opens the main page. */
    public static void routeHome(Context context) {
        NavigationUtils.openUrl(context, "/main");
    }

    public static boolean startActivity(Context context, Intent intent) {
        return NavigationUtils.startIntentSafely(context, intent);
    }

    public static boolean startIntent(Context context, Intent intent) {
        return NavigationUtils.startIntentSafely(context, intent);
    }

    public static boolean route(Context context, Intent intent) {
        return NavigationUtils.startIntentSafely(context, intent);
    }

    /** The Activity the context belongs to, or null. */
    public static Activity getCurrentPoi(Context context) {
        return NavigationUtils.findActivity(context);
    }

    public static Activity getActivity(View view) {
        return view == null ? null : NavigationUtils.findActivity(view.getContext());
    }

    public static Activity findActivity(View view) {
        return getActivity(view);
    }

    /** The Activity behind the view, else the view's own context. */
    public static Context contextOf(View view) {
        Activity activity = getActivity(view);
        return activity != null ? activity : (view == null ? null : view.getContext());
    }

    public static Context getContext(View view) {
        return contextOf(view);
    }

    /** The Activity behind the context, else the context itself. */
    public static Context unwrap(Context context) {
        Activity activity = NavigationUtils.findActivity(context);
        return activity != null ? activity : context;
    }
}
