package com.alipay.sdk.m.l0;

import android.util.Log;

/**
 * App helper class that the shrinker placed in this package. Only the passport call form lives
 * here: y(), a trace point whose arguments the shrinker dropped; it logs where it was reached;
 * the QQ authorization reports (A, B) and the QQ and WeChat app ids from the manifest's
 * meta-data (v, w), as alipay's SdkUtils holds them; the cover-layer lookup of MSC pages (n).
 */
public final class c_2 {

    private c_2() {
    }

    /** Logs the passport step (class.method:line) that reached this trace point. */
    public static void y() {
        StackTraceElement[] stack = new Throwable().getStackTrace();
        StackTraceElement caller = stack.length > 1 ? stack[1] : null;
        if (caller != null && Log.isLoggable("passport", Log.DEBUG)) {
            Log.d("passport", caller.getClassName() + "." + caller.getMethodName() + ":" + caller.getLineNumber());
        }
    }

    /** Logs the web kernel's warm-up step (class.method:line) that reached this trace point. */
    public static void r() {
        StackTraceElement[] stack = new Throwable().getStackTrace();
        StackTraceElement caller = stack.length > 1 ? stack[1] : null;
        if (caller != null && Log.isLoggable("MTWebViewWarmup", Log.DEBUG)) {
            Log.d("MTWebViewWarmup", caller.getClassName() + "." + caller.getMethodName() + ":" + caller.getLineNumber());
        }
    }

    /** The cashier's own storage (device facts it reports with its requests). */
    public static com.meituan.android.cipstorage.CIPStorageCenter s() {
        return t(com.meituan.android.pay.base.context.PayContextProvider.getApplicationContext2());
    }

    /** The cashier's own storage, opened with context. */
    public static com.meituan.android.cipstorage.CIPStorageCenter t(android.content.Context context) {
        return com.meituan.android.cipstorage.CIPStorageCenter.instance(context, "jinrong_cashier_storage");
    }

    /** Reports a failed or cancelled QQ authorization. */
    public static void A(int code, String message, boolean cancel) {
        java.util.Map<String, Object> map = new java.util.HashMap<>();
        map.put("code", code);
        map.put("message", message);
        com.meituan.passport.exception.monitor.ExceptionMonitor.reportException("qq_login_oauth",
                cancel ? "qq_login_oauth_cancel" : "qq_login_oauth_failed", cancel ? "三方授权取消" : "三方授权失败", map);
    }

    /** Reports a successful QQ authorization. */
    public static void B() {
        com.sankuai.meituan.skyeye.library.core.SkyeyeMonitorFacade.track("biz_passport", "qq_login_oauth", "qq_login_oauth_success", null);
    }

    /** The QQ app id (meta-data tencent_qq_appid), "" without one. */
    public static String v(android.content.Context context) {
        return metaData(context, "tencent_qq_appid");
    }

    /** The WeChat app key (meta-data weixin_key), "" without one. */
    public static String w(android.content.Context context) {
        return metaData(context, "weixin_key");
    }

    private static String metaData(android.content.Context context, String key) {
        try {
            android.os.Bundle metaData = context.getPackageManager().getApplicationInfo(context.getPackageName(), 128).metaData;
            Object value = metaData == null ? null : metaData.get(key);
            return value == null ? "" : String.valueOf(value);
        } catch (Exception e) {
            return "";
        }
    }

    /** The MD5 of the file's bytes as lower-case hex, as download checks compare it; null when it can't be read. */
    public static String C(java.io.File file) throws java.io.IOException {
        return com.meituan.met.mercury.load.utils.FileUtils.computeMd5(new java.io.FileInputStream(file));
    }

    /** The wrapper on container (a page's cover layer) that shows the view viewId; null for none. */
    public static com.meituan.msc.modules.page.view.CoverViewWrapper n(com.meituan.msc.modules.page.view.coverview.CoverViewContainer container, int viewId) {
        if (container == null) {
            return null;
        }
        for (int i = 0; i < container.getChildCount(); i++) {
            android.view.View child = container.getChildAt(i);
            if (child instanceof com.meituan.msc.modules.page.view.CoverViewWrapper && child.getId() == viewId) {
                return (com.meituan.msc.modules.page.view.CoverViewWrapper) child;
            }
        }
        return null;
    }
}
