/*
 * Gathers static helpers that share little state. init stores the application, network provider
 * and enabled flag that the getters later return. getAbTestInfo keeps a provider that is loaded
 * once and reused by later calls. The other helpers route messages to Logger2 or android Log, send
 * login-type outcomes to the exception monitor, delete files, compare app signatures, sample
 * objects into percent buckets and parse numbers with fallbacks.
 */
package com.alipay.sdk.m.b;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;

import com.meituan.msc.modules.reporter.MSCLogger;
import com.meituan.passport.exception.ApiException;
import com.meituan.passport.exception.monitor.ExceptionMonitor;
import com.sankuai.meituan.abtestv2.CommonUtils;
import com.sankuai.meituan.kernel.net.base.NetInfoProvider;
import com.sankuai.meituan.skyeye.library.core.SkyeyeMonitorFacade;
import com.sankuai.meituan.switchtestenv.CustomerServiceUtils;
import com.sankuai.xm.log.Logger2;

import java.io.File;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.util.HashMap;

public class AppHelper {

    /** Gives the A/B test information of the app for a context; found once through ServiceLoader. */
    public interface ContextValueProvider {
        String getValue(Context context);
    }

    public static ContextValueProvider valueProvider;
    /**
     * Set to true after the first load attempt even when no provider is found, so the loader is
     * not run again.
     */
    public static boolean valueProviderLoaded;
    public static final AppHelper instance = new AppHelper();

    public static Application application;
    public static NetInfoProvider netBase;
    public static boolean enabled;

    public static void init(Application application, NetInfoProvider netInfoProvider, boolean enabled) {
        AppHelper.application = application;
        AppHelper.netBase = netInfoProvider;
        AppHelper.enabled = enabled;
    }

    public static boolean isEnabled() {
        return enabled;
    }

    public static Application getApplication() {
        return application;
    }

    public static NetInfoProvider getNetBase() {
        // Before init, or when init was given null, this returns NetInfoProvider.EMPTY instead of
        // null.
        return netBase == null ? NetInfoProvider.EMPTY : netBase;
    }

    /**
     * Values at or below 0 never sample and values at or above 1 always do. For example, 0.25
     * gives true on about one call in four, because Math.random is uniform in [0, 1).
     */
    public static boolean isSampled(double probability) {
        if (probability <= 0.0) {
            return false;
        }
        if (probability >= 1.0) {
            return true;
        }
        return Math.random() < probability;
    }

    public void a() {

    }

    /**
     * The message is followed by a newline, and the full stack trace is added only when a
     * throwable is given. The tag is prefixed through formatUnknownTag.
     */
    public void printLog(int level, String tag, String log, Throwable throwable) {

        StringBuilder logContent = new StringBuilder()
                .append(log).append('\n');
        if (throwable == null) {
            logContent.append("");
        } else {
            final StringWriter sw = new StringWriter();
            final PrintWriter pw = new PrintWriter(sw);
            throwable.printStackTrace(pw);

            logContent.append(sw.toString());
        }

        Log.println(level, formatUnknownTag(tag), logContent.toString());
    }

    /**
     * Log.WARN is 5, so this is true for WARN, ERROR and ASSERT and false for VERBOSE, DEBUG and
     * INFO.
     */
    public boolean isLevelAtLeastFive(int level) {
        return Log.WARN <= level;
    }

    public static void logTaskStart(Object... args) {
        Logger2.debug("FileLogUtil::file", "AbstractSimpleDownloadTask::startImpl => task start: %d", args);
    }

    public static void logException(String originUrl, Throwable throwable) {
        Logger2.error("FileLogUtil::file exception request-Id is: " + originUrl, throwable);
    }

    public static void logFileInfo(String tag, Object... args) {
        Logger2.info("FileLogUtil::file", tag, args);
    }

    public static void logError(Throwable e) {
        Logger2.error("file", e);
    }

    public static void logFileWarning(String tag, Object... args){
        Logger2.warn("FileLogUtil::file", tag, args);
    }

    public static void logDownloadFile(Object... args) {
        // The args fill the two %s slots in order: request id, then token.
        Logger2.verbose("FileLogUtil::file", "SimpleDownloadTask::downloadFile =>[requestId:%s] token:%s", args);
    }

    public void onAnimationStart() {

    }

    public String formatUnknownTag(String tag) {
        return "unknown:" + tag;
    }

    // 首次调用时懒加载 provider，不能在主线程调用；读取失败时返回 null
    public static synchronized String getAbTestInfo(Context context) {
        if (context == null) {
            throw new RuntimeException("Context is null");
        }
        // A worker thread without a Looper gets null from myLooper, which differs from the main
        // Looper, so it is allowed.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            throw new IllegalStateException("Cannot be called from the main thread");
        }
        if (valueProvider == null && !valueProviderLoaded) {
            synchronized (AppHelper.class) {
                if (valueProvider == null && !valueProviderLoaded) {
                    valueProvider = CommonUtils.loadValueProvider();
                    valueProviderLoaded = true;
                }
            }
        }
        ContextValueProvider provider = valueProvider;
        if (provider != null) {
            // Any exception thrown by the provider is turned into a null result.
            try {
                return provider.getValue(context);
            } catch (Exception e) {
                return null;
            }
        }
        return null;
    }

    /**
     * A null or missing file counts as success. Files are deleted depth first, and a failed child
     * marks the result false without stopping the loop.
     */
    public static boolean deleteRecursively(File file) {
        if (file == null || !file.exists()) {
            return true;
        }

        boolean success = true;
        File[] children = file.listFiles();
        if (children != null) {
            for (File f : children) {
                if (f.isDirectory()) {
                    success &= deleteRecursively(f);
                } else if (!f.delete()) {
                    success = false;
                }
            }
        }
        // The non-short-circuit & still tries to delete this directory even after a child has
        // failed.
        return success & file.delete();
    }

    /**
     * Unlike deleteRecursively, an empty path or a missing file returns false here.
     */
    public static boolean deletePath(String path) {
        if (TextUtils.isEmpty(path)) {
            return false;
        }
        File file = new File(path);
        if (!file.exists()) {
            return false;
        }
        if (file.isDirectory()) {
            return deleteRecursively(file);
        } else {
            return file.delete();
        }
    }

    public static void reportNoLoginType() {
        ExceptionMonitor.reportException("get_other_login_type", "get_other_login_type_no_type", "无其他登录方式", null);
    }

    /**
     * The report carries the error's code, message and type.
     */
    public static void reportOtherLoginTypeError(final ApiException e) {
        HashMap<String, Object> reportMap = new HashMap<>();
        reportMap.put("code", e.code);
        reportMap.put("message", e.getMessage());
        reportMap.put("type", e.type);
        ExceptionMonitor.reportException(
                "get_other_login_type",
                CustomerServiceUtils.isClientErrorCode(e.code) ? "get_other_login_type_account_abnormal" : CustomerServiceUtils.isSpecialApiException(e) ? "get_other_login_type_risk_deny" : "get_other_login_type_failed",
                "获取其他登录方式失败",
                reportMap
        );
    }

    public static void reportLoginTypeSuccess() {
        SkyeyeMonitorFacade.track(
                "biz_passport",
                "get_other_login_type",
                "get_other_login_type_success",
                null
        );
    }

    // 验证调用者是否是受信任的活动
    public static boolean isTrustedActivity(Context context, Intent intent) {
        // Returns true only when the intent resolves to an activity whose app is signed with the
        // same certificates as this app. If nothing resolves, the result is false.
        PackageManager pm = context.getPackageManager();

        ResolveInfo resolveInfo = pm.resolveActivity(intent, 0);

        // check application's signature
        if (resolveInfo != null) {
            int resolvePackageUid = resolveInfo.activityInfo.applicationInfo.uid;
            return pm.checkSignatures(context.getApplicationInfo().uid, resolvePackageUid) == PackageManager.SIGNATURE_MATCH;
        }
        return false;
    }

    // 判断对象的哈希值是否落入前 percent 个百分比桶
    public static boolean isInPercentBucket(Object target, int percent) {
        if (target == null) {
            return false;
        }
        // Clearing the sign bit keeps the bucket in 0..99. For example, hash -1 becomes
        // 2147483647, which gives bucket 47. A percent of 0 never matches, and a percent of 100 or more
        // always matches a non-null object.
        int bucket = (target.hashCode() & 0x7fffffff) % 100;
        // Logged on every check for a non-null object, whether or not it falls in the bucket.
        MSCLogger.logSampleCheck();
        return bucket < percent;
    }

    /**
     * Surrounding whitespace is trimmed, so " 42 " gives 42. Null or blank text, "4x", and
     * out-of-range text such as "3000000000" all give the default.
     */
    public static int parseIntOrDefault(String text, int defaultValue) {
        if (!TextUtils.isEmpty(text)) {
            String trim = text.trim();
            try {
                if (!TextUtils.isEmpty(trim)) {
                    defaultValue = Integer.parseInt(trim);
                }
            } catch (Exception ignore) {
                // do nothing
            }
        }
        return defaultValue;
    }

    /**
     * Works like parseIntOrDefault but over the long range, so "3000000000" parses here. Bad or
     * blank text keeps the default.
     */
    public static long parseLongOrDefault(String text, long defaultValue) {
        if (!TextUtils.isEmpty(text)) {
            String trim = text.trim();
            try {
                if (!TextUtils.isEmpty(trim)) {
                    defaultValue = Long.parseLong(trim);
                }
            } catch (Exception ignore) {
                // do nothing
            }
        }
        return defaultValue;
    }

    public AppHelper(){

    }
}
