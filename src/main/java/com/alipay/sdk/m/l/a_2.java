package com.alipay.sdk.m.l;

import com.sankuai.xm.log.XmLogger;

import java.util.UUID;

/**
 * The IM SDK's log helper that the shrinker placed in this package: q(format, args...) info,
 * H(format, args...) warning and j(format, args...) error lines of the IM core, r(tag, method,
 * format, args...) and I(tag, method, format, args...) info and error lines of one method; and the
 * network's n(), a new trace id; E(foreground) and u(), whether the app is in the foreground as the
 * page tracer's callbacks last told (keqing's listeners set it).
 */
public final class a_2 {
    private static final String TAG = "imcore";

    private a_2() {
    }

    public static void q(String format, Object... args) {
        XmLogger.getInstance().info(TAG, format, args);
    }

    public static void H(String format, Object... args) {
        XmLogger.getInstance().warning(TAG, format, args);
    }

    public static void j(String format, Object... args) {
        XmLogger.getInstance().error(TAG, format, args);
    }

    public static void r(String tag, String method, String format, Object... args) {
        XmLogger.getInstance().info(tag, method + "::" + format, args);
    }

    public static void I(String tag, String method, String format, Object... args) {
        XmLogger.getInstance().error(tag, method + "::" + format, args);
    }

    /** A new trace id for a request. */
    public static String n() {
        return UUID.randomUUID().toString();
    }

    /** The passport's face sign-in call form: the sign-in failed. */
    public static void y(com.meituan.passport.exception.ApiException e) {
        com.meituan.passport.exception.monitor.OtherLoginMonitor.setLoginType("face_login");
        com.meituan.passport.exception.monitor.OtherLoginMonitor.reportLoginException(e);
    }

    /** The passport's face sign-in call form: the sign-in succeeded. */
    public static void z() {
        com.meituan.passport.exception.monitor.OtherLoginMonitor.setLoginType("face_login");
        com.meituan.passport.exception.monitor.OtherLoginMonitor.reportSuccess();
    }

    /** The MIME type of a file, from its extension. */
    public static String o(String filePath) {
        return com.sankuai.meituan.kernel.net.msi.MsiRequestUtils.getMimeType(filePath);
    }

    private static volatile boolean foreground;

    /** Sets whether the app is in the foreground. */
    public static void E(boolean isForeground) {
        foreground = isForeground;
    }

    /** Whether the app is in the foreground; false until E first says so. */
    public static boolean u() {
        return foreground;
    }
}
