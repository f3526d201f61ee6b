package com.meituan.android.common.weaver.impl;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.meituan.android.common.babel.BabelLog;
import com.meituan.android.paladin.Paladin;

import java.util.HashMap;
import java.util.Map;

/**
 * Shared helpers of the monitors and of the pages they watch: the method trace that the pay router
 * records its steps with, the page keys and ids the pay pages report under, the bind-phone login
 * reports, and the Wi-Fi check.
 */
public final class NetworkUtils {

    private static final String KEY_UNIQUE_ID = "__key_unique_id";
    private static final String ERROR_UNIQUE_ID = "*ERROR*UNIQUE*ID*";
    private static volatile String loginPlatform;

    public NetworkUtils() {
    }

    /** Records that a step (method) of a class was reached. */
    public static void trace(String className, String method) {
        Paladin.record(className + "#" + method);
    }

    /** Records that an entry (method) of an interface was reached. */
    public static void traceEntry(String className, String method) {
        trace(className, method);
    }

    /** The id a page was started with (the extra a router puts in its intent). */
    public static String getUniqueId(Activity activity) {
        if (activity == null) {
            return ERROR_UNIQUE_ID;
        }
        Intent intent = activity.getIntent();
        String id = intent == null ? null : intent.getStringExtra(KEY_UNIQUE_ID);
        return TextUtils.isEmpty(id) ? ERROR_UNIQUE_ID : id;
    }

    /** The id the page's reports carry. */
    public static String getDeviceInfo(Activity activity) {
        return getUniqueId(activity);
    }

    /** The id a page's click and view reports carry. */
    public static String getPageInfo(Activity activity) {
        return getUniqueId(activity);
    }

    /** The key of one live page: its class and instance. */
    public static String getPageKey(Activity activity) {
        if (activity == null) {
            return "";
        }
        return activity.getClass().getSimpleName() + "_" + Integer.toHexString(System.identityHashCode(activity));
    }

    public static String getPageName(Activity activity) {
        return activity == null ? "" : activity.getClass().getName();
    }

    /** The page the first-screen monitor knows a fragment under: its activity's name and key. */
    public static String getActivityInfo(Activity activity) {
        return activity == null ? "" : getPageName(activity) + "|" + getPageKey(activity);
    }

    public static int dip2px(Context context, float dp) {
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
    }

    public static boolean isWifiConnected(Context context) {
        return com.sankuai.common.utils.NetworkUtils.isWifiConnected(context);
    }

    /** On the bind-phone page: keeps the platform the user signed in with until the phone is bound. */
    public static void recordLoginPlatform(String platform) {
        loginPlatform = platform;
    }

    /** The phone is bound: reports the login with the platform kept before. */
    public static void onLoginSuccess(String loginType) {
        Map<String, Object> option = new HashMap<>();
        option.put("loginType", loginType);
        option.put("platform", loginPlatform);
        BabelLog.log("passport_bind_phone_login", "success", option);
        loginPlatform = null;
    }

    public static void reportBindPhoneError(Map<String, ?> info) {
        BabelLog.log("passport_bind_phone_error", info == null ? "" : String.valueOf(info.get("code")), info);
    }
}
