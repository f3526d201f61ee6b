/*
 * Sends one MaicaiWebViewError metric event for a WebView load error. The event is tagged with the
 * page path, app version, platform, app id, a poi id, a city id, the error code and its
 * description. Poi and city each come from the first non-empty of two query parameters, and fall
 * back to the values PoiManager2 holds.
 */
package com.meituan.retail.elephant.web.utils.monitor;

import android.net.Uri;
import android.text.TextUtils;

import com.meituan.retail.android.monitor.EventHub;
import com.meituan.retail.android.monitor.beans.MetricSet;
import com.meituan.retail.android.poi.PoiManager2;
import com.meituan.retail.elephant.initimpl.app.AppInitManager;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;

public final class WebViewErrorReporter {
    public static ChangeQuickRedirect changeQuickRedirect;

    public static void reportError(Uri uri, int errorCode, String description) {
        Object[] args = {uri, new Integer(errorCode), description};
        if (PatchProxy.isSupport(args, null, changeQuickRedirect, 8512287)) {
            PatchProxy.accessDispatch(args, null, changeQuickRedirect, 8512287);
            return;
        }
        MetricSet.MetricSetBuilder metricSetBuilder = new MetricSet.MetricSetBuilder();
        metricSetBuilder.setName("MaicaiWebViewError");
        // Only the path is tagged, so the host and query of the failing page do not appear in it;
        // the version and app id are turned into strings.
        MetricSet.MetricSetBuilder builderWithBaseTags = metricSetBuilder.addTag("path", uri.getPath()).addTag("version", String.valueOf(AppInitManager.getInstance().getAppVersionCode())).addTag("platform", "android").addTag("app_id", String.valueOf(AppInitManager.getInstance().getPlatformType()));
        // poi 取值顺序：poi 参数、poiId 参数、当前 poi
        Object[] poiArgs = {uri};
        String poiId;
        if (PatchProxy.isSupport(poiArgs, null, changeQuickRedirect, 583702)) {
            poiId = (String) PatchProxy.accessDispatch(poiArgs, null, changeQuickRedirect, 583702);
        } else {
            // TextUtils.isEmpty treats a present but empty parameter like a missing one. For
            // ?poi=&poiId=42 the tag is 42, and with neither parameter the current poi id from
            // PoiManager2 is used.
            poiId = uri.getQueryParameter("poi");
            if (TextUtils.isEmpty(poiId)) {
                poiId = uri.getQueryParameter("poiId");
                if (TextUtils.isEmpty(poiId)) {
                    poiId = String.valueOf(PoiManager2.getInstance().getPoiId2());
                }
            }
        }
        MetricSet.MetricSetBuilder builderWithPoi = builderWithBaseTags.addTag("poi_id", poiId);
        // 城市取值顺序：cityid 参数、ci 参数、当前城市
        Object[] cityArgs = {uri};
        String cityId;
        if (PatchProxy.isSupport(cityArgs, null, changeQuickRedirect, 10183343)) {
            cityId = (String) PatchProxy.accessDispatch(cityArgs, null, changeQuickRedirect, 10183343);
        } else {
            // Uses the same fallback as poi: ?ci=10 gives a city_id of 10 unless a non-empty
            // cityid is present.
            cityId = uri.getQueryParameter("cityid");
            if (TextUtils.isEmpty(cityId)) {
                cityId = uri.getQueryParameter("ci");
                if (TextUtils.isEmpty(cityId)) {
                    cityId = String.valueOf(PoiManager2.getInstance().getCityId());
                }
            }
        }
        // The error code is sent as its decimal string, so -2 becomes "-2".
        EventHub.dispatchEvent(builderWithPoi.addTag("city_id", cityId).addTag("code", String.valueOf(errorCode)).addTag("description", description).build());
    }
}
