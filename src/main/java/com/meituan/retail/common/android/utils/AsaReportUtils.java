/*
 * Sends a one-time first-install report: on a fresh install whose persisted report flag is still
 * set, it posts the package's firstInstallTime through IReportService and passes the response to
 * ReportCallback. The flag sits in the default PreferenceStore under one fixed key; needReport
 * reads it with a default of true, and this class writes it through setNeedRetry, so writing false
 * stops later reports. When package info cannot be read, the flag is set to true and nothing is
 * sent.
 */
package com.meituan.retail.common.android.utils;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import com.meituan.retail.c.android.api.IReportService;
import com.meituan.retail.c.android.api.ReportBody;
import com.meituan.retail.core.android.app.PreferenceStore;
import com.meituan.retail.core.android.network.Networks;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;

/**
 * 首次激活ASA归因
 */
public final class AsaReportUtils {

    public static void setNeedRetry(boolean needRetry) {
        if (PatchProxy.isSupport(new Object[]{new Byte(needRetry ? (byte) 1 : (byte) 0)}, null, changeQuickRedirect, 566540)) {
            PatchProxy.accessDispatch(new Object[]{new Byte(needRetry ? (byte) 1 : (byte) 0)}, null, changeQuickRedirect, 566540);
            return;
        }
        Logger2.logInfo("ASAReportUtils", "setNeedRetry:" + needRetry);
        // This is the same key that needReport reads; true lets the next reportAsaInfo call send
        // again, as long as the install still counts as first.
        PreferenceStore.getDefault().putBoolean("com.meituan.retail.v.android.asa_report", needRetry);
    }

    public static void reportAsaInfo(Context context) {

        if (PatchProxy.isSupport(new Object[]{context}, null, changeQuickRedirect, 1215046)) {
            PatchProxy.accessDispatch(new Object[]{context}, null, changeQuickRedirect, 1215046);
            return;
        }

        PackageInfo packageInfo = getPackageInfo(context);
        // Without package info the install state is unknown, so the flag is kept on for a later
        // attempt.
        if (packageInfo == null) {
            setNeedRetry(true);
            return;
        }
        if (!needReport(packageInfo)) {
            Logger2.logInfo("ASAReportUtils", "asa report return");
            return;
        }
        Logger2.logInfo("ASAReportUtils", "asa need report");
        // The second PatchProxy check below also receives the install time, so a redirect can take
        // over the send using that value.
        long firstInstall = packageInfo.firstInstallTime;
        if (PatchProxy.isSupport(new Object[]{new Long(firstInstall)}, null, changeQuickRedirect, 9601031)) {
            PatchProxy.accessDispatch(new Object[]{new Long(firstInstall)}, null, changeQuickRedirect, 9601031);
            return;
        }

        String sysVersion = android.os.Build.VERSION.RELEASE;
        String sysName = android.os.Build.MODEL;
        String sysFactory = android.os.Build.BRAND;
        ReportBody body = new ReportBody(firstInstall);
        // The request body carries only firstInstall.
        IReportService service = Networks.getService(IReportService.class);
        service.reportAppInfo(body).subscribe(new ReportCallback());
    }

    @SuppressWarnings("ConstantConditions")
    private static PackageInfo getPackageInfo(Context context) {
        if (PatchProxy.isSupport(new Object[]{context}, null, changeQuickRedirect, 3568580)) {
            return (PackageInfo) PatchProxy.accessDispatch(new Object[]{context}, null, changeQuickRedirect, 3568580);
        }

        PackageInfo packageInfo = null;
        try {
            PackageManager packageManager = context.getPackageManager();
            // Stays null only when the package manager does not know this package name; the
            // exception is printed and swallowed.
            packageInfo = packageManager.getPackageInfo(context.getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return packageInfo;
    }

    /**
     * 首次安装且上报标记允许上报时返回 true
     *
     * @param packageInfo 当前客户端应用程序的安装信息
     */
    private static boolean needReport(PackageInfo packageInfo) {
        if (PatchProxy.isSupport(new Object[]{packageInfo}, null, changeQuickRedirect, 4011318)) {
            return (boolean) PatchProxy.accessDispatch(new Object[]{packageInfo}, null, changeQuickRedirect, 4011318);
        }

        // Both must hold: a never-updated install with the flag unset reports, while one updated
        // later returns false whatever the flag says.
        return isFirstInstall(packageInfo) &&
                PreferenceStore.getDefault().getBoolean("com.meituan.retail.v.android.asa_report", true);
    }

    // 首次安装时安装时间与更新时间相同
    private static boolean isFirstInstall(PackageInfo packageInfo) {
        if (PatchProxy.isSupport(new Object[]{packageInfo}, null, changeQuickRedirect, 15035082)) {
            return (boolean) PatchProxy.accessDispatch(new Object[]{packageInfo}, null, changeQuickRedirect, 15035082);
        }

        // Any update after install moves lastUpdateTime past firstInstallTime; for example, an
        // install at 1000 with an update at 5000 gives false, while a fresh install has both at
        // the same value.
        return packageInfo.firstInstallTime == packageInfo.lastUpdateTime;
    }

    public static ChangeQuickRedirect changeQuickRedirect;
}
