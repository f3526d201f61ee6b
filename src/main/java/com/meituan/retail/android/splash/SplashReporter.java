/*
 * Builds analytics parameters for a splash item and sends exposure and click events, all under one
 * page key derived from StartupAdView. buildReportParams turns an item into a flat map, with
 * getAdId and getCubeId supplying its id fields, and the report methods hand that map to
 * ChaoshiReporter. reportAuthStatus instead records the notification permission through
 * TraceWriter. Every method first asks PatchProxy, and its own body runs only when
 * PatchProxy.isSupport returns false.
 */
package com.meituan.retail.android.splash;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.app.NotificationManagerCompat;

import com.meituan.android.common.statistics.utils.AppUtil;
import com.meituan.retail.android.poi.JumpUtils;
import com.meituan.retail.common.android.report.ChaoshiReporter;
import com.meituan.retail.android.report.trace.TraceWriter;
import com.meituan.retail.elephant.initimpl.app.AppInitManager;
import com.meituan.retail.elephant.web.utils.monitor.WebViewUrlUtils;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;

import java.util.HashMap;
import java.util.Map;

import org.jetbrains.annotations.NotNull;

/**
 * 启动屏相关埋点
 */
public final class SplashReporter {
    /**
     * Passed to every PatchProxy check in this class and never assigned here.
     */
    public static ChangeQuickRedirect changeQuickRedirect;

    /**
     * A null item is accepted: the ids, cube id and name become empty strings and duration becomes
     * "0". For an item with id 12 and duration 3, splash_id and activity_id are both "12" and
     * duration_time is "3". index_id holds deviceAdId as given, even when it is null.
     */
    public static Map<String, Object> buildReportParams(@Nullable SplashItem item, @Nullable String deviceAdId) {
        Object[] objArr = {item, deviceAdId};
        ChangeQuickRedirect changeQuickRedirect2 = changeQuickRedirect;
        if (PatchProxy.isSupport(objArr, null, changeQuickRedirect2, 15432656)) {
            return (Map) PatchProxy.accessDispatch(objArr, null, changeQuickRedirect2, 15432656);
        }
        String adId = getAdId(item);
        HashMap<String, Object> params = new HashMap<>(1);
        params.put("splash_id", adId);
        params.put("activity_id", adId);
        // mc_source is always an empty string in this map.
        params.put("mc_source", "");
        params.put("cube_id", getCubeId(item));
        params.put("index_id", deviceAdId);
        params.put("activity_name", item != null ? item.name : "");
        params.put("duration_time", String.valueOf(item != null ? item.duration : 0));
        return params;
    }

    private static String getAdId(@Nullable SplashItem item) {
        Object[] objArr = {item};
        ChangeQuickRedirect changeQuickRedirect2 = changeQuickRedirect;
        if (PatchProxy.isSupport(objArr, null, changeQuickRedirect2, 1206591)) {
            return (String) PatchProxy.accessDispatch(objArr, null, changeQuickRedirect2, 1206591);
        }
        // An id of 0 is reported as an empty string, the same as a missing item. item.id is read
        // only when item is non-null.
        return (item != null ? item.id : 0) == 0 ? "" : String.valueOf(item.id);
    }

    /**
     * 从跳转链接的 url 参数中取 cube id（路径的倒数第二段），取不到时为空串
     */
    private static String getCubeId(@Nullable SplashItem item) {
        Object[] objArr = {item};
        ChangeQuickRedirect changeQuickRedirect2 = changeQuickRedirect;
        if (PatchProxy.isSupport(objArr, null, changeQuickRedirect2, 14893102)) {
            return (String) PatchProxy.accessDispatch(objArr, null, changeQuickRedirect2, 14893102);
        }
        if (item == null) {
            return "";
        }
        String jumpProtocol = item.jumpProtocol;
        // Only jump protocols that JumpUtils.isWebJump accepts are considered. Of those, only ones
        // whose url query parameter has a path that WebViewUrlUtils.isBlockPage accepts yield a
        // cube id.
        if (!TextUtils.isEmpty(jumpProtocol) && JumpUtils.isWebJump(jumpProtocol)) {
            String url = Uri.parse(jumpProtocol).getQueryParameter("url");
            if (url != null && WebViewUrlUtils.isBlockPage(Uri.parse(url).getPath())) {
                // For a path of /a/b/c the split yields "", a, b, c and the result is b. A
                // trailing slash adds no segment, because String.split drops trailing empty
                // strings.
                String[] segments = Uri.parse(url).getPath().split("/");
                return segments[segments.length - 2];
            }
        }
        return "";
    }

    /**
     * 启动屏曝光
     *
     * @param deviceAdId 作为 index_id 上报
     */
    public static void reportShow(@NonNull SplashItem item, @Nullable String deviceAdId) {
        Object[] objArr = {item, deviceAdId};
        ChangeQuickRedirect changeQuickRedirect2 = changeQuickRedirect;
        if (PatchProxy.isSupport(objArr, null, changeQuickRedirect2, 15664299)) {
            PatchProxy.accessDispatch(objArr, null, changeQuickRedirect2, 15664299);
        } else {
            // Show, click and reportMcClick events share this page key and second argument. They
            // differ only in the third string and in the reporter method called.
            ChaoshiReporter.reportViewEvent(getPageKey(), "c_z8yn8yqf", "b_mogplp77", buildReportParams(item, deviceAdId));
        }
    }

    /**
     * 启动屏点击
     *
     * @param deviceAdId 作为 index_id 上报
     */
    public static void reportClick(@NonNull SplashItem item, @Nullable String deviceAdId) {
        Object[] objArr = {item, deviceAdId};
        ChangeQuickRedirect changeQuickRedirect2 = changeQuickRedirect;
        if (PatchProxy.isSupport(objArr, null, changeQuickRedirect2, 13634879)) {
            PatchProxy.accessDispatch(objArr, null, changeQuickRedirect2, 13634879);
        } else {
            ChaoshiReporter.reportClickEvent(getPageKey(), "c_z8yn8yqf", "b_ey0ljize", buildReportParams(item, deviceAdId));
        }
    }

    /**
     * Unlike reportShow and reportClick, the item may be null here; buildReportParams then fills
     * in empty values.
     */
    public static void reportMcClick(@Nullable SplashItem item, @Nullable String deviceAdId) {
        if (PatchProxy.isSupport(new Object[]{item, deviceAdId}, null, changeQuickRedirect, 4960671)) {
            PatchProxy.accessDispatch(new Object[]{item, deviceAdId}, null, changeQuickRedirect, 4960671);
        } else {
            ChaoshiReporter.reportClickEvent(getPageKey(), "c_z8yn8yqf", "b_chaoshi_4xwr7pg1_mc", buildReportParams(item, deviceAdId));
        }
    }
    public static void reportAuthStatus(Context context) {
        if (PatchProxy.isSupport(new Object[]{context}, null, changeQuickRedirect, 14207891)) {
            PatchProxy.accessDispatch(new Object[]{context}, null, changeQuickRedirect, 14207891);
            return;
        }

        // The null check comes after the patch dispatch, so a dispatched call also receives a null
        // context.
        if (context == null) return;

        Map<String, Object> infos = new HashMap<>(2);
        Map<String, Object> auths = new HashMap<>(2);
        // Produces the nested map auth → systemNotice, holding 1 when app notifications are
        // enabled and 0 otherwise.
        auths.put("systemNotice", booleanToInt(isNotificationEnabled(context)));
        infos.put("auth", auths);
        TraceWriter.getInstance().recordSystemCheck(getPageKey(), infos);
    }

    private static boolean isNotificationEnabled(Context context) {
        Object[] objArr = {context};
        ChangeQuickRedirect changeQuickRedirect2 = changeQuickRedirect;
        if (PatchProxy.isSupport(objArr, null, changeQuickRedirect2, 15038085)) {
            return (Boolean) PatchProxy.accessDispatch(objArr, null, changeQuickRedirect2, 15038085);
        }
        return NotificationManagerCompat.from(context).areNotificationsEnabled();
    }

    private static int booleanToInt(boolean enabled) {
        // The flag is boxed as a Byte of 1 or 0 only for the patch check; the method itself
        // returns an int.
        Object[] objArr = {Byte.valueOf((byte) (enabled ? 1 : 0))};
        ChangeQuickRedirect changeQuickRedirect2 = changeQuickRedirect;
        if (PatchProxy.isSupport(objArr, null, changeQuickRedirect2, 10565647)) {
            return (Integer) PatchProxy.accessDispatch(objArr, null, changeQuickRedirect2, 10565647);
        }
        return enabled ? 1 : 0;
    }

    @NotNull
    public static String getPageKey() {
        // Every event in this class uses this key, and it is recomputed from the StartupAdView
        // class on each call rather than cached.
        return (String) (PatchProxy.isSupport(new Object[0], null, changeQuickRedirect, 1842006) ? PatchProxy.accessDispatch(new Object[0], null, changeQuickRedirect, 1842006): AppUtil.generatePageInfoKey(StartupAdView.class));
    }

}
