/*
 * Tracks app restore sessions in static state shared by all callers. recordPage counts pages and
 * fixes the first page, reportRestoreData sends that count once as an MC_RESTORE metric through
 * EventHub, and tryStartMainPage opens the main page at most once when the store entity's poi is
 * not valid.
 */
package com.meituan.retail.c.android.base.utils;

import android.app.Activity;
import android.text.TextUtils;

import com.meituan.retail.android.monitor.EventHub;
import com.meituan.retail.android.monitor.beans.MetricSet;
import com.meituan.retail.c.android.newhome.newmain.router.ExternalJumpIntercept;
import com.meituan.retail.android.poi.PoiManager2;
import com.meituan.retail.common.android.utils.LogUtils3;
import com.meituan.retail.common.android.utils.NavigationUtils;
import com.meituan.retail.elephant.initimpl.app.AppInitManager;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;

public final class RestoreTracker {

    public static ChangeQuickRedirect changeQuickRedirect;
    /**
     * Empty until the first recordPage, then "web"; it becomes "reported" once reportRestoreData
     * has sent, and recordPage leaves it so from then on.
     */
    public static String firstPage;
    /**
     * Once true it is never reset, so the main page is started at most once while the class stays
     * loaded.
     */
    public static boolean mainPageStarted;
    /**
     * Counts recordPage calls and is not reset after reporting.
     */
    public static int pageCount;

    public static boolean tryStartMainPage(Activity activity) {
        ChangeQuickRedirect changeQuickRedirect2 = changeQuickRedirect;
        if (PatchProxy.isSupport(new Object[]{activity}, null, changeQuickRedirect2, 3494171)) {
            return ((Boolean) PatchProxy.accessDispatch(new Object[]{activity}, null, changeQuickRedirect2, 3494171)).booleanValue();
        } else if (PoiManager2.getInstance().getStoreEntity().isPoiValid()) {
            return false;
        } else {
            startMainPage(activity);
            return true;
        }
    }

    private static void startMainPage(Activity activity) {
        ChangeQuickRedirect changeQuickRedirect2 = changeQuickRedirect;
        if (PatchProxy.isSupport(new Object[]{activity}, null, changeQuickRedirect2, 8815328)) {
            PatchProxy.accessDispatch(new Object[]{activity}, null, changeQuickRedirect2, 8815328);
            return;
        }
        if (!mainPageStarted) {
            LogUtils3.logInfo("restore", "startMainPage");
            NavigationUtils.startIntentSafely(activity, ExternalJumpIntercept.createMainIntent(activity));
        }
        // Set outside the if, so every call after the first does nothing but set it again.
        mainPageStarted = true;
    }

    public static void recordPage(String activityName) {
        ChangeQuickRedirect changeQuickRedirect2 = changeQuickRedirect;
        // "web" is part of the redirect arguments even though recordPage takes only the activity
        // name.
        if (PatchProxy.isSupport(new Object[]{activityName, "web"}, null, changeQuickRedirect2, 13708917)) {
            PatchProxy.accessDispatch(new Object[]{activityName, "web"}, null, changeQuickRedirect2, 13708917);
            return;
        }
        // Only the first call sets firstPage; the activity name itself is logged, never stored.
        if (TextUtils.isEmpty(firstPage)) {
            firstPage = "web";
        }
        // Incremented on every call, also after a report, e.g. three calls give pageCount 3.
        pageCount++;
        LogUtils3.logInfo("restore", "recordRestoreInfo activityName: " + activityName + " pageTag:web");
    }

    public static void reportRestoreData() {
        ChangeQuickRedirect changeQuickRedirect2 = changeQuickRedirect;
        if (PatchProxy.isSupport(new Object[0], null, changeQuickRedirect2, 10891398)) {
            PatchProxy.accessDispatch(new Object[0], null, changeQuickRedirect2, 10891398);
        } else if (!TextUtils.equals("reported", firstPage)) {
            LogUtils3.logInfo("restore", "reportRestoreData firstPage:" + firstPage + " pageCount:" + pageCount);
            MetricSet.MetricSetBuilder metricSetBuilder = new MetricSet.MetricSetBuilder();
            metricSetBuilder.setName("MC_RESTORE");
            // The single value is pageCount, tagged with the app version and the first page.
            EventHub.dispatchEvent(metricSetBuilder.addValue(pageCount).addTag("app_version", AppInitManager.getInstance().getVersionName()).addTag("page_name", firstPage).build());
            firstPage = "reported";
        }
    }
}
