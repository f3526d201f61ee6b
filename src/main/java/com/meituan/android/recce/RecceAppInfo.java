/*
 * Holds process-wide Recce state in static fields. init stores the application context and passes
 * the environment to RecceConfig. Each app getter reads that environment back and returns an empty
 * string while none is set. The app sets the reporter, the flavor and the extra packages
 * separately, and the device getters read Android's Build fields.
 */
package com.meituan.android.recce;

import android.content.Context;
import android.os.Build;

import com.meituan.android.recce.reporter.RecceReporter;
import com.meituan.android.recce.views.base.rn.pkg.ReccePackage;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Static view of the host app for the Recce runtime: the context and environment given to
 * RecceSdk.init, the reporter the app sets, and device facts.
 */
public final class RecceAppInfo {
    /**
     * getUserAgent puts this into the agent string, and RecceBasePlugin.getVersion returns it as
     * the default plugin version.
     */
    public static final String RECCE_VERSION = "1.26.0.8";

    /**
     * Volatile, so a context that init sets on one thread is seen by readers on any other.
     */
    private static volatile Context context;
    private static volatile RecceReporter reporter;
    private static volatile String flavor = "";
    /**
     * A copy-on-write list, so callers of getPackages can add to it while another thread iterates
     * over it.
     */
    private static final List<ReccePackage> packages = new CopyOnWriteArrayList<>();

    private RecceAppInfo() {
    }

    static void init(Context appContext, RecceEnvironment environment) {
        // Only the application context is kept, so this static field holds no activity alive; a
        // null argument clears it.
        context = appContext == null ? null : appContext.getApplicationContext();
        RecceConfig.setEnvironment(environment);
    }

    public static Context getContext() {
        return context;
    }

    public static AppInfo getAppInfo() {
        return RecceConfig.getEnvironment();
    }

    /**
     * Another name for getAppInfo; both return the environment held in RecceConfig.
     */
    public static AppInfo getAppEnvProvider() {
        return getAppInfo();
    }

    public static String getAppName() {
        AppInfo info = getAppInfo();
        // Before init, or after init with a null environment, this returns an empty string.
        return info == null ? "" : info.getAppName();
    }

    public static String getAppVersion() {
        AppInfo info = getAppInfo();
        return info == null ? "" : info.getAppVersion();
    }

    public static String getChannel() {
        AppInfo info = getAppInfo();
        return info == null ? "" : info.getChannel();
    }

    public static String getUserId() {
        AppInfo info = getAppInfo();
        return info == null ? "" : info.getUserId();
    }

    public static String getUuid() {
        AppInfo info = getAppInfo();
        return info == null ? "" : info.getUuid();
    }

    public static String getRegion() {
        return RecceConfig.getRegion();
    }

    /** The packages every Recce run of the app gets, after the core one. */
    public static List<ReccePackage> getPackages() {
        return packages;
    }

    public static String getFlavor() {
        return flavor;
    }

    public static void setFlavor(String appFlavor) {
        // A null flavor is stored as an empty string, so getFlavor never returns null.
        flavor = appFlavor == null ? "" : appFlavor;
    }

    public static RecceReporter getReporter() {
        return reporter;
    }

    public static void setReporter(RecceReporter recceReporter) {
        reporter = recceReporter;
    }

    public static String getRecceVersion() {
        return RECCE_VERSION;
    }

    public static String getOsVersion() {
        return Build.VERSION.RELEASE;
    }

    public static String getDevice() {
        return Build.MODEL;
    }

    /** "Recce/<version> (<app>/<app version>; Android <os>)". */
    public static String getUserAgent() {
        return "Recce/" + RECCE_VERSION + " (" + getAppName() + "/" + getAppVersion() + "; Android " + getOsVersion() + ")";
    }
}
