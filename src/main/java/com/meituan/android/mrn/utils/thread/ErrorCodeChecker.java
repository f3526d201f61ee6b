package com.meituan.android.mrn.utils.thread;

import android.text.TextUtils;

import com.meituan.passport.exception.ApiException;
import com.meituan.passport.exception.monitor.ExceptionMonitor;
import com.sankuai.meituan.skyeye.library.core.SkyeyeMonitorFacade;
import com.sankuai.meituan.switchtestenv.CustomerServiceUtils;

import java.util.HashMap;
import java.util.Map;

/**
 * Account error classifiers (which failures get no toast or dialog) and the China Unicom one-key
 * login reports, the counterparts of the China Mobile reports in androidx.core.math.CommonUtils.
 */
public final class ErrorCodeChecker {

    /** The privacy monitor that PrivacyInitTask installs when it has monitor items; null otherwise. */
    public static volatile com.meituan.android.privacy.impl.monitor.PrivacyMonitor privacyMonitor;
    /** The privacy event history, set by PermissionGuardInit. */
    public static volatile com.meituan.android.privacy.histories.HistoryRecorder historyRecorder;

    private ErrorCodeChecker() {
    }

    /** A verification the user cancelled (captcha or second verification): nothing to show. */
    public static boolean isIgnoredCode(int code) {
        return CustomerServiceUtils.isVerificationCancelCode(code);
    }

    /**
     * A cancel already turned into a plain cancel exception (code 0 and one of the cancel
     * messages of CustomerServiceUtils.toCancelException): nothing to show.
     */
    public static boolean isIgnoredError(int code, String message) {
        if (code != 0 || TextUtils.isEmpty(message)) {
            return false;
        }
        return TextUtils.equals(message, CustomerServiceUtils.toCancelException(null).getMessage())
                || TextUtils.equals(message, cancelMessage(101190))
                || TextUtils.equals(message, cancelMessage(101157));
    }

    private static String cancelMessage(int code) {
        return CustomerServiceUtils.toCancelException(new ApiException(null, code, "no_type")).getMessage();
    }

    public static void checkErrorCode(int code, String message) {
        Map<String, Object> map = new HashMap<>();
        map.put("code", code);
        map.put("message", message);
        ExceptionMonitor.report("chinaunicom_login", "chinaunicom_login_get_token_failed", "获取 token 失败", map);
    }

    public static void reportUnicomError(ApiException apiException) {
        ExceptionMonitor.report("chinaunicom_login", "chinaunicom_login_other", "其他", buildExceptionMap(apiException));
    }

    public static void reportUnicomSpecialError(ApiException apiException) {
        ExceptionMonitor.report("chinaunicom_login", "chinaunicom_login_risk_rejection", "风控拒绝", buildExceptionMap(apiException));
    }

    public static void reportChinaUnicomLoginSuccess() {
        SkyeyeMonitorFacade.track("biz_passport", "chinaunicom_login", "chinaunicom_login_success", null);
    }

    public static void reportPluginLoginError(Map params) {
        ExceptionMonitor.report("chinaunicom_login", "chinaunicom_login_passport_exception", "401-405错误码", params);
    }

    private static Map<String, Object> buildExceptionMap(ApiException e) {
        Map<String, Object> map = new HashMap<>();
        if (e != null) {
            map.put("code", e.code);
            map.put("message", e.getMessage());
            map.put("type", e.type);
        }
        return map;
    }

    /** A cookie as a Set-Cookie value: name=value, then its expiry and secure flag when it has them. */
    public static String buildCookieHeader(com.meituan.android.cookiemanager.protocol.Cookie cookie) {
        StringBuilder header = new StringBuilder(cookie.getName()).append('=').append(cookie.getValue() == null ? "" : cookie.getValue());
        if (cookie.getExpiry() != null) {
            java.text.SimpleDateFormat format = new java.text.SimpleDateFormat("EEE, dd MMM yyyy HH:mm:ss 'GMT'", java.util.Locale.US);
            format.setTimeZone(java.util.TimeZone.getTimeZone("GMT"));
            header.append("; expires=").append(format.format(cookie.getExpiry()));
        }
        if (cookie.isSecure()) {
            header.append("; secure");
        }
        return header.toString();
    }

    /** Closes a stream or cursor, ignoring a failure to close (the IM SDK's call form). */
    public static void closeQuietly(AutoCloseable closeable) {
        com.sankuai.common.utils.IoUtils.closeQuietly(closeable);
    }

    /** The Elsa effect renderer for camera frames, safe to call from the render and camera threads. */
    public static com.meituan.elsa.effect.render.FrameRenderer createEffectRender(android.content.Context context) {
        return new com.meituan.elsa.effect.render.ThreadSafeEffectRender(context);
    }

    /** The Elsa renderer that plays an animated effect on a render view. */
    public static com.meituan.elsa.effect.render.AnimatedEffectRenderer createAnimatedRenderer(android.content.Context context) {
        return new com.meituan.elsa.effect.render.impl.EffectRenderer();
    }

    // The arbiter router's Intent checks and route report fields (RouteInstrumentation,
    // ArbiterLoadingActivity, RouteEventReporter).

    /** Extra under which afterProcessIntent records the page that started a route. */
    public static final String PAGE_FROM_KEY = "router_page_from";

    /** Extras are read with the app's class loader, so the app's Parcelables in them unparcel. */
    public static void prepareIntent(android.content.Intent intent) {
        if (intent != null) {
            intent.setExtrasClassLoader(ErrorCodeChecker.class.getClassLoader());
        }
    }

    /**
     * Whether the Intent's extras can be read. Extras that can't (a foreign or broken Parcelable)
     * are dropped so that the start goes on, unless strict, where the failure is thrown.
     */
    public static boolean checkIntent(android.content.Intent intent, boolean strict) {
        if (intent == null) {
            return false;
        }
        try {
            intent.hasExtra(PAGE_FROM_KEY);
            return true;
        } catch (RuntimeException e) {
            if (strict) {
                throw e;
            }
            intent.replaceExtras((android.os.Bundle) null);
            return false;
        }
    }

    /** Notes the starting page on an Intent for the route loading page that doesn't name one yet. */
    public static void afterProcessIntent(android.content.Intent intent, android.content.Context context) {
        if (intent != null && context instanceof android.app.Activity && intent.getComponent() != null
                && "com.sankuai.meituan.router.ArbiterLoadingActivity".equals(intent.getComponent().getClassName())
                && !intent.hasExtra(PAGE_FROM_KEY)) {
            intent.putExtra(PAGE_FROM_KEY, context.getClass().getName());
        }
    }

    public static String getPageFrom(android.content.Intent intent) {
        return intent == null ? null : intent.getStringExtra(PAGE_FROM_KEY);
    }

    public static String getIntentUri(android.content.Intent intent) {
        return intent == null || intent.getData() == null ? null : intent.getData().toString();
    }

    /**
     * A loading page only starts the Intent it carries when that stays inside this app: its
     * package and component, where set, are the app's own.
     */
    public static boolean isIntentValid(android.content.Context context, android.content.Intent intent) {
        android.content.Intent carried = intent.getParcelableExtra("originIntent");
        if (carried == null) {
            carried = intent.getParcelableExtra(":k:i:e:o:i:");
        }
        if (carried == null) {
            return false;
        }
        String own = context.getPackageName();
        return (carried.getPackage() == null || own.equals(carried.getPackage()))
                && (carried.getComponent() == null || own.equals(carried.getComponent().getPackageName()));
    }

    /** An Intent for an React Native page (an MRNBaseActivity): those aren't routed. */
    public static boolean isReactActivity(android.content.Intent intent) {
        if (intent == null || intent.getComponent() == null) {
            return false;
        }
        try {
            return com.meituan.android.mrn.container.MRNBaseActivity.class.isAssignableFrom(
                    Class.forName(intent.getComponent().getClassName(), false, ErrorCodeChecker.class.getClassLoader()));
        } catch (ClassNotFoundException | LinkageError e) {
            return false;
        }
    }

    public static String getAppId(android.content.Context context) {
        return context == null ? "" : context.getPackageName();
    }

    public static String getAppVersion(android.content.Context context) {
        if (context == null) {
            return "";
        }
        try {
            String name = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
            return name == null ? "" : name;
        } catch (android.content.pm.PackageManager.NameNotFoundException e) {
            return "";
        }
    }

    public static String getProcessName(android.content.Context context) {
        return android.app.Application.getProcessName();
    }

    /** The set-password page's text from the pay answer's set-password step: its guide title. */
    public static com.meituan.android.paybase.password.verifypassword.PasswordPageText convert(
            com.meituan.android.pay.model.bean.SetPasswordProcessInfo info) {
        com.meituan.android.paybase.password.verifypassword.PasswordPageText text =
                new com.meituan.android.paybase.password.verifypassword.PasswordPageText();
        text.setPageTitle(info == null ? null : info.getGuideTitle());
        return text;
    }
}
