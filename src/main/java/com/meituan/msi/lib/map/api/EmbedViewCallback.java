/*
 * InsertCallback for inserting a map as an embedded same-layer view. On success it only reports
 * success. On failure it falls back to an ordinary view: it creates the map, applies the stored
 * params and releases the DeferredInvocationHandler registered under the non-MSC-native key so
 * queued calls run. It still reports success, and the result marks the fallback.
 */
package com.meituan.msi.lib.map.api;

import com.google.gson.JsonObject;
import com.meituan.msi.bean.MsiContext;
import com.meituan.msi.lib.map.view.map.MsiMapView;
import com.meituan.msi.view.InsertCallback;

public final class EmbedViewCallback implements InsertCallback {
    public final BaseMapApi api;
    public final MsiContext context;
    public final MsiMapView mapView;
    public final JsonObject params;
    public final String containerId;
    public final int viewId;
    public final int pageId;

    public EmbedViewCallback(BaseMapApi api, MsiContext context, MsiMapView mapView, JsonObject params, String containerId, int viewId, int pageId) {
        this.api = api;
        this.context = context;
        this.mapView = mapView;
        this.params = params;
        this.containerId = containerId;
        this.viewId = viewId;
        this.pageId = pageId;
    }

    @Override
    public void onFail(String errorMsg) {
        com.alipay.sdk.m.c.c_2.e0("insert embed View error! msg=" + errorMsg);
        // 同层插入失败时，直接创建地图并执行等待中的任务
        mapView.onCreateView(false);
        api.setupParams(context, viewId, pageId, params);
        // The key uses isMscNative false, matching how operators for this path are stored; a
        // missing operator just means nothing was queued.
        DeferredInvocationHandler mapOperator = api.mapOperators.get(MapRegistry.buildKey(containerId, false, viewId, pageId));
        if (mapOperator != null) {
            mapOperator.setState(3);
            mapOperator.runPendingTasks();
        }
        JsonObject results = new JsonObject();
        // Success, not an error, is returned so the caller gets a working map; sameLayerCode 1 and
        // errMsg tell it that same-layer insertion did not happen.
        results.addProperty("sameLayerCode", 1);
        results.addProperty("errMsg", errorMsg);
        context.onSuccess(results);
    }

    @Override
    public void onSuccess() {
        com.alipay.sdk.m.c.c_2.e0("insert embed View succeed!");
        context.onSuccess(null);
    }
}
