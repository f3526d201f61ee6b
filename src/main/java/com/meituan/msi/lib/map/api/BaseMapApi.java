package com.meituan.msi.lib.map.api;

import android.view.View;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.meituan.msi.api.IMsiApi;
import com.meituan.msi.bean.MsiContext;
import com.meituan.msi.lib.map.view.map.MsiMapView;
import com.meituan.msi.view.InsertCallback;

import java.util.HashMap;

/**
 * The map component's MSI API class (the service loader's "mapComponent"): it keeps each map
 * view's deferred operator and last params, by the key MapRegistry builds, reads the request
 * settings out of those params, and binds a same-layer map view to its page. MapListener carries
 * the map's events to the page.
 */
public class BaseMapApi implements IMsiApi {

    /** The deferred operators of the map views, by MapRegistry.buildKey. */
    public final HashMap<String, DeferredInvocationHandler> mapOperators = new HashMap<>();
    /** The last params of each map view, by the same key. */
    public final HashMap<String, JsonObject> mapParams = new HashMap<>();

    /** Keeps the params of the map view (viewId, pageId) of the request's container. */
    public void setupParams(MsiContext context, int viewId, int pageId, JsonObject params) {
        mapParams.put(MapRegistry.buildKey(context.getContainerId(), false, viewId, pageId), params);
    }

    /** The params kept for the request's own map view (its viewId and pageId); an empty object when none. */
    public JsonObject getParams(MsiContext context) {
        JsonObject params = mapParams.get(MapRegistry.buildKey(context.getContainerId(), false, context.getViewId(), context.getPageId()));
        return params != null ? params : new JsonObject();
    }

    /** The request's map view: the view of its viewId, or the map inside it; null when there is none. */
    public MsiMapView getMsiMapView(MsiContext context) {
        View view = context.findView();
        if (view instanceof MsiMapView) {
            return (MsiMapView) view;
        } else if (view instanceof MscNativeMapDelegate) {
            return ((MscNativeMapDelegate) view).getMapView();
        }
        return null;
    }

    /** A same-layer map view is bound while it sits in its page's view tree. */
    public boolean isEmbedBound(MsiMapView mapView) {
        return mapView != null && mapView.getParent() != null;
    }

    /**
     * Binds the map view to its page again: a view still in its page's view tree is shown again;
     * a view that left it can't be put back here, and the callback is told so.
     */
    public void bindEmbedView(MsiMapView mapView, InsertCallback callback) {
        if (isEmbedBound(mapView)) {
            mapView.setVisibility(View.VISIBLE);
            callback.onSuccess();
        } else {
            callback.onFail("map view is not in the page");
        }
    }

    public static String getToken(JsonObject params) {
        return getString(params, "token");
    }

    public static String getBusinessName(JsonObject params) {
        return getString(params, "biz");
    }

    public static String getLocationKey(JsonObject params) {
        return getString(params, "locationKey");
    }

    public static String getLocationStrategy(JsonObject params) {
        return getString(params, "locationStrategy");
    }

    public static boolean isOversea(JsonObject params) {
        JsonElement element = params == null ? null : params.get("useOverseasMap");
        return element != null && !element.isJsonNull() && element.getAsBoolean();
    }

    private static String getString(JsonObject params, String key) {
        JsonElement element = params == null ? null : params.get(key);
        return element == null || element.isJsonNull() ? null : element.getAsString();
    }

    /** Sends the map's events (marker taps, map taps, camera changes) to the page of the component's context. */
    public static class MapListener {
        public final MsiContext context;

        public MapListener(MsiContext context) {
            this.context = context;
        }

        public void onMapEvent(String event, JsonObject data) {
            context.dispatchEvent(event, data);
        }
    }
}
