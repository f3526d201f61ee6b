/*
 * Redirects "/mmp" deep links for apps listed as offline to an mmpoffline page, rewriting the
 * intent's data in place and recording a launch metric. An app counts as offline if its route is
 * not enabled while isMMPOffline is set, or if a map lists it. The static offlineAppNames map is
 * read only when the remote config map is null or empty. Nothing is redirected while the route
 * backup rollback is on, and intercept tries only on launch or in the main or standard process.
 */
package com.meituan.msc.modules.router;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import com.meituan.msc.common.config.MSCConfig;
import com.meituan.msc.common.process.MSCProcess;
import com.meituan.msc.common.report.ReportBuilder;
import com.meituan.msc.common.utils.IntentParamUtils;
import com.meituan.msc.extern.MSCEnvHelper;
import com.meituan.msc.modules.container.IntentInstrumentation;
import com.meituan.msc.modules.reporter.MSCLogger;
import com.meituan.msc.modules.reporter.MSCReporter;

import java.util.HashMap;
import java.util.Map;

public final class MMPOfflineRouter extends IntentInstrumentation {
    // 兜底配置，云端配置为空时使用
    public static volatile HashMap offlineAppNames = new HashMap();

    public MMPOfflineRouter(Context context) {
        super(context);
    }

    @Override
    public boolean intercept(Context context, Intent intent, boolean isLaunch) {
        if ((isLaunch || MSCProcess.isInMainProcess() || MSCProcess.STANDARD.isCurrentProcess())
                && processIntent(context, intent)) {
            return true;
        }
        return false;
    }

    private boolean processIntent(Context context, Intent intent) {
        boolean hasConfig = false;
        Uri originUri = intent.getData();
        // Opaque URIs are skipped because reading a path and query parameters needs a hierarchical
        // URI.
        if (originUri == null || !originUri.isHierarchical()) {
            return false;
        }
        // 降级状态下不触发离线小程序
        if (MSCConfig.needRollbackRouteBackup()) {
            MSCLogger.warn("MMPOfflineInstrumentation", "need to rollback route backup");
            return false;
        }
        String path = originUri.getPath();
        if (TextUtils.equals(path, "/mmp")) {
            String mmpAppId = IntentParamUtils.getStringParam(intent, "appId");
            //云端下发
            Map configs = MSCConfig.getMMPOfflineApps();
            // Can mark the app offline before any name is found, in which case the initial blank
            // name is passed on.
            if (!RouteRegistry.isRouteEnabled(mmpAppId) && MSCEnvHelper.isMMPOffline()) {
                hasConfig = true;
            }
            String mmpAppName = "";
            //云端下发
            if (configs != null && !configs.isEmpty()) {
                if (configs.containsKey(mmpAppId)) {
                    hasConfig = true;
                    mmpAppName = (String) configs.get(mmpAppId);
                }
            } else if (!offlineAppNames.isEmpty() && offlineAppNames.containsKey(mmpAppId)) {
                hasConfig = true;
                mmpAppName = (String) offlineAppNames.get(mmpAppId);
            }
            if (hasConfig) {
                // Only the original scheme is kept; host and path are replaced. targetPath is
                // itself a relative URI with its own query. Example: app id abc and name Foo give
                // "/pages/index/index?mmpAppId=abc&mmpAppName=Foo", encoded as a single parameter
                // value.
                String scheme = android.net.Uri.parse(originUri.toString()).getScheme();
                Uri newUri = new Uri.Builder()
                        .scheme(scheme)
                        .authority("www.host.example")
                        .path("mmpoffline")
                        .appendQueryParameter("appId", mmpAppId)
                        .appendQueryParameter("mmpAppName", mmpAppName)
                        .appendQueryParameter("targetPath", new Uri
                                .Builder()
                                .path("/pages/index/index")
                                .appendQueryParameter("mmpAppId", mmpAppId)
                                .appendQueryParameter("mmpAppName", mmpAppName).toString())
                        .appendQueryParameter("routeFromMMP", "true")
                        .build();
                // Read only for the metric tags below.
                String originPath = IntentParamUtils.getStringParam(intent, "targetPath");
                // Pinning the package keeps the rewritten intent inside this app.
                intent.setPackage(context.getPackageName());
                intent.setData(newUri);
                ReportBuilder builder = new MSCReporter().record("msc.offline.mmp.launch.count");
                builder.tag("mmpAppId", mmpAppId);
                builder.tag("mmpUrl", newUri.toString());
                builder.tag("originUrl", originUri.toString());
                builder.tag("originPath", originPath);
                builder.send();
                MSCLogger.info("MMPOfflineInstrumentation", "originUri:", originUri.toString(),
                        "newUri:", intent.getData().toString());
                return true;
            }
        }
        return false;
    }
}
