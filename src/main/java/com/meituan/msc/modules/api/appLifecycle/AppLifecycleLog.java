/*
 * Routes error and info messages to CodeLogger under the UnifyCodeLog class, and supplies fixed
 * fallback values for a fingerprint field and for the app version name. The shared INSTANCE serves
 * as both the VideoLogger and the ValueSupplier.
 */
package com.meituan.msc.modules.api.appLifecycle;

import android.content.Context;

import com.dianping.codelog.CodeLogger;
import com.dianping.video.log.VideoLogger;
import com.dianping.video.util.UnifyCodeLog;
import com.meituan.android.common.fingerprint.utils.FingerprintCache;
import com.meituan.android.common.fingerprint.utils.ValueSupplier;
import com.meituan.android.neohybrid.init.NeoEnvironment;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public final class AppLifecycleLog implements VideoLogger, ValueSupplier {
    public static final AppLifecycleLog INSTANCE = new AppLifecycleLog();

    public static String getTimestamp() {
        // Builds the time to milliseconds in the default locale, then the calling thread's name,
        // each followed by a space.
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS", Locale.getDefault()).format(new Date(System.currentTimeMillis())) + " " + Thread.currentThread().getName() + " ";
    }

    public static void logIfEnabled() {
        if (!NeoEnvironment.isLogEnabled()) {
            return;
        }
        getTimestamp();
    }

    @Override
    public void e(String tag, String message) {
        CodeLogger.error(UnifyCodeLog.class, tag, message);
    }

    public static String getVersionName(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 16).versionName;
        } catch (Exception unused) {
            return "0.0.0";
        }
    }

    @Override
    public Object get() {
        FingerprintCache cache = FingerprintCache.instance;
        return "unknown";
    }

    @Override
    public void i(String tag, String message) {
        CodeLogger.info(UnifyCodeLog.class, tag, message);
    }

    public static int pickCode(boolean z) {
        return z ? 1444 : 9699;
    }
}
