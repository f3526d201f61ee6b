package com.meituan.retail.c.android.utils;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.view.View;

/**
 * The home page's way into JumpUtils' routing, plus the activity behind a view or context.
 */
public final class JumpUtil {

    private JumpUtil() {
    }

    public static void jump(Context context, String url) {
        JumpUtils.route(context, url, null);
    }

    /** Starts an intent handed on from another page; outside an activity it opens a new task. */
    public static void jump(Context context, Intent intent) {
        if (context == null || intent == null) {
            return;
        }
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    public static void jumpTo(Context context, String url) {
        JumpUtils.route(context, url, null);
    }

    public static void jumpToUrl(Context context, String url) {
        JumpUtils.route(context, url, null);
    }

    public static void open(Context context, String url) {
        JumpUtils.route(context, url, null);
    }

    public static void openUrl(Context context, String url) {
        JumpUtils.route(context, url, null);
    }

    /** Opens the home page (the main page's home tab). */
    public static void openPage(Context context) {
        com.meituan.retail.client.android.utils.UrlRouter.routeHome(context);
    }

    public static void openPage(Context context, String url) {
        JumpUtils.route(context, url, null);
    }

    public static void openScheme(Context context, String scheme) {
        JumpUtils.route(context, scheme, null);
    }

    public static Activity getActivity(View view) {
        return view == null ? null : getActivity(view.getContext());
    }

    public static Activity getActivityOf(View view) {
        return getActivity(view);
    }

    /** The activity a context belongs to, unwrapping context wrappers; null when there is none. */
    public static Activity getActivity(Context context) {
        while (context instanceof ContextWrapper) {
            if (context instanceof Activity) {
                return (Activity) context;
            }
            context = ((ContextWrapper) context).getBaseContext();
        }
        return null;
    }
}
