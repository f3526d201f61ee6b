/*
 * Runnable that re-applies component parameters to an existing MsiMapView and answers the request
 * through its MsiContext. It rejects a missing or destroyed view. It merges the new params through
 * BaseMapApi.setupParams, reads back the combined request, and pushes the token, business name,
 * location and oversea settings derived from it. It then calls updateMapParams as an update. An
 * embedded view that has lost its binding is rebound first, and the update and the reply wait for
 * the bind callback.
 */
package com.meituan.msi.lib.map.api;

import com.google.gson.JsonObject;
import com.meituan.msi.bean.MsiContext;
import com.meituan.msi.lib.map.view.map.MsiMapView;
import com.meituan.msi.view.InsertCallback;

public final class MapUpdateTask implements Runnable {
    public final BaseMapApi api;
    public final MsiContext context;
    public final MsiMapView mapView;
    public final int viewId;
    public final int pageId;
    public final JsonObject params;

    public MapUpdateTask(BaseMapApi api, MsiContext context, MsiMapView mapView, int viewId, int pageId, JsonObject params) {
        this.api = api;
        this.context = context;
        this.mapView = mapView;
        this.viewId = viewId;
        this.pageId = pageId;
        this.params = params;
    }

    @Override
    public void run() {
        // Built before the checks so the inner callback can capture it; it wraps this request's
        // context, so results go back to this caller.
        final MsiMapContext mapContext = new MsiMapContext(context);
        if (mapView == null) {
            context.onError("map is null!");
            return;
        }
        if (mapView.isDestroy()) {
            context.onError(1201, "map has been destroyed!");
            return;
        }
        // setupParams records these params for the view and page; getParams returns the merged
        // request that the static helpers below read from.
        api.setupParams(context, viewId, pageId, params);
        final JsonObject requestParams = api.getParams(context);

        mapView.setToken(BaseMapApi.getToken(requestParams));
        mapView.setBusinessName(BaseMapApi.getBusinessName(requestParams));
        mapView.setLocationKey(BaseMapApi.getLocationKey(requestParams));
        mapView.setLocationStrategy(BaseMapApi.getLocationStrategy(requestParams));
        mapView.setOversea(BaseMapApi.isOversea(requestParams));

        // An embedded view without a live binding is rebound first, so the update and the success
        // reply move into the callback. A failed rebind reports an error and skips the update.
        if (mapView.isEmbed() && !api.isEmbedBound(mapView)) {
            api.bindEmbedView(mapView, new InsertCallback() {
                @Override
                public void onFail(String errorMsg) {
                    context.onError("updateCoverView rebind client failed");
                }

                @Override
                public void onSuccess() {
                    mapView.updateMapParams(mapView, mapContext, requestParams, pageId, true, viewId);
                    context.onSuccess(null);
                }
            });
            return;
        }

        // Non-embedded or still-bound views update at once; true marks this as an update rather
        // than the initial configuration.
        mapView.updateMapParams(mapView, mapContext, requestParams, pageId, true, viewId);
        context.onSuccess(null);
    }
}
