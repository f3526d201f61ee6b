/*
 * Feeds the first render of an MSC page into LaunchMonitor as report parameters followed by a
 * "home_fp" step; start and error notifications do nothing.
 */
package com.meituan.retail.android.mall.msc;

import android.text.TextUtils;

import com.meituan.msc.lib.interfaces.MSCLaunchListener;
import com.meituan.retail.common.android.utils.LaunchMonitor;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;

import java.util.HashMap;
import java.util.Map;

public class MallMSCLaunchListener implements MSCLaunchListener {

    public static ChangeQuickRedirect changeQuickRedirect;

    @Override
    public final void onLaunchStart(String appId) {
    }

    @Override
    public final void onFirstRender(String appId, String page, Map<String, Object> map) {
        Object[] args = {appId, page, map};
        ChangeQuickRedirect redirect = changeQuickRedirect;
        // When PatchProxy reports support for this call, it is dispatched through
        // changeQuickRedirect and nothing is recorded here.
        if (PatchProxy.isSupport(args, this, redirect, 2506183)) {
            PatchProxy.accessDispatch(args, this, redirect, 2506183);
            return;
        }
        HashMap<String, Object> reportParams = new HashMap<>();
        // Each key is added only when its value is non-empty, so with both appId and page empty an
        // empty map is still handed to LaunchMonitor.
        if (!TextUtils.isEmpty(appId)) {
            reportParams.put("appId", appId);
        }
        if (!TextUtils.isEmpty(page)) {
            reportParams.put("page", page);
        }
        LaunchMonitor.putReportParams(reportParams);
        LaunchMonitor.addStep("home_fp");
    }

    @Override
    public final void onLaunchError(String appId, String message) {
    }
}
