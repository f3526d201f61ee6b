/*
 * Reports share outcomes to monitoring. reportShareError is the single sink: it dispatches a
 * MaicaiShareMonitor metric tagged with app version, platform, code, app id and share component,
 * logs the message, and sends a log bundle whose body comes from ShareReportModel. The other two
 * methods only map their inputs onto its type code.
 */
package com.meituan.retail.common.android.utils;

import com.meituan.retail.android.monitor.EventDispatcher;
import com.meituan.retail.android.monitor.EventHub;
import com.meituan.retail.android.monitor.beans.LogBundle;
import com.meituan.retail.android.monitor.beans.MetricSet;
import com.meituan.retail.elephant.initimpl.app.AppInitManager;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;

public final class ShareMonitorUtils {
    public static ChangeQuickRedirect changeQuickRedirect;

    public static void reportShareError(String platform, String error, int type) {
        // The metric value is 1 only when type is 1 and 0 for every other code; for example, -12
        // gives 0. The raw type still goes out in the code tag.
        int i = 1;
        Object[] objArr = {platform, error, new Integer(type)};
        ChangeQuickRedirect changeQuickRedirect2 = changeQuickRedirect;
        if (PatchProxy.isSupport(objArr, null, changeQuickRedirect2, 12553409)) {
            PatchProxy.accessDispatch(objArr, null, changeQuickRedirect2, 12553409);
            return;
        }
        if (type != 1) {
            i = 0;
        }
        MetricSet.MetricSetBuilder builder = new MetricSet.MetricSetBuilder();
        builder.setName("MaicaiShareMonitor");
        // The "platform" tag is fixed to android; the platform argument goes into the
        // shareComponent tag instead.
        EventHub.dispatchEvent(builder.addValue(i).addTag("version", AppInitManager.getInstance().getVersionName()).addTag("platform", "android").addTag("code", String.valueOf(type)).addTag("appid", AppInitManager.getInstance().getPlatformType() + "").addTag("shareComponent", platform).build());
        LogUtils3.logInfo("MCShare", "error: " + error);
        EventDispatcher.dispatch(new LogBundle.LogBundleBuilder("MaicaiShareMonitor", "nativeError").addLog(ShareReportModel.toJsonString(type, error)).build());
    }

    public static void reportErrorWithCode(String platform, int code, String msg) {
        Object[] objArr = {platform, new Integer(code), msg};
        ChangeQuickRedirect changeQuickRedirect2 = changeQuickRedirect;
        if (PatchProxy.isSupport(objArr, null, changeQuickRedirect2, 11273011)) {
            PatchProxy.accessDispatch(objArr, null, changeQuickRedirect2, 11273011);
            return;
        }
        // Code 0 maps to type 1 and any other code to -12. So reportErrorWithCode(p, 0, m) emits
        // value 1, and reportErrorWithCode(p, 5, m) emits value 0 with the code tag "-12".
        reportShareError(platform, msg, code != 0 ? -12 : 1);
    }

    public static void reportError(String platform, String msg) {
        Object[] objArr = {platform, msg};
        ChangeQuickRedirect changeQuickRedirect2 = changeQuickRedirect;
        if (PatchProxy.isSupport(objArr, null, changeQuickRedirect2, 3918329)) {
            PatchProxy.accessDispatch(objArr, null, changeQuickRedirect2, 3918329);
        } else {
            // Always reported with type -12, which gives a metric value of 0.
            reportShareError(platform, msg, -12);
        }
    }
}
