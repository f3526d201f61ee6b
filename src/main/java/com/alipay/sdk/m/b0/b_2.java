package com.alipay.sdk.m.b0;

import android.content.Context;
import android.content.pm.ApplicationInfo;

import com.meituan.android.paykeqing.request.ResponseCallback;
import com.meituan.android.payrouter.utils.TypeUtils;
import com.meituan.met.mercury.load.core.LoaderConfig;
import com.meituan.met.mercury.load.core.LoaderManager;

import java.lang.reflect.Type;

/**
 * What the dynamic resource loader (DDD) knows of the app, read from the config the app handed to
 * LoaderManager.init: the device uuid, and whether its log lines also go to the console; and G(),
 * the data type a keqing response callback takes.
 */
public final class b_2 {

    /** Set to send the loader's log lines to the console in any build. */
    public static volatile boolean k;

    private b_2() {
    }

    /** Whether the app runs as a debuggable build, whose loader log lines go to the console. */
    public static boolean V() {
        Context context = LoaderManager.getContext();
        return context != null && (context.getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0;
    }

    /** The activity on top as the loader's foreground monitor last saw it ("background" when none). */
    public static String B() {
        return com.alipay.sdk.m.util.b_2.g_3;
    }

    /** The data of that activity's intent, "" when it has none. */
    public static String Q() {
        return com.alipay.sdk.m.util.b_2.h_3;
    }

    /** The device uuid the app gave the loader; "" before the loader is initialised. */
    public static String P() {
        LoaderConfig config = LoaderManager.getConfig();
        String uuid = config == null ? null : config.getUuid();
        return uuid == null ? "" : uuid;
    }

    /**
     * Adds the runtime's own tags to a first-frame metrics map: its app, app version, base package
     * version and engine id. A null engine adds nothing.
     */
    public static void j(com.meituan.msc.modules.engine.MSCEngine engine, java.util.Map<String, Object> metrics) {
        if (engine == null || metrics == null) {
            return;
        }
        metrics.put("mscAppId", engine.getAppId());
        com.meituan.msc.modules.update.MscAppInfo appInfo = engine.getAppInfo();
        if (appInfo != null) {
            metrics.put("mscAppVersion", appInfo.getAppVersion());
        }
        metrics.put("basePkgVersion", com.meituan.msc.modules.reporter.ReportUtils.getBasePkgVersion(engine));
        metrics.put("engineId", engine.engineId);
    }

    /** The runtime's base package is loaded: it becomes the runtime's base package. */
    public static void g(com.meituan.msc.modules.engine.MSCEngine engine, com.meituan.msc.modules.update.bean.PackageInfoWrapper packageInfo) {
        if (engine != null && engine.getAppInfo() != null) {
            engine.getAppInfo().updatePackageInfo(packageInfo);
        }
    }

    /** The type argument of the callback's ResponseCallback; null when it is not a plain class. */
    public static Type G(Object callback) {
        return TypeUtils.getGenericArgument(callback, ResponseCallback.class);
    }
}
