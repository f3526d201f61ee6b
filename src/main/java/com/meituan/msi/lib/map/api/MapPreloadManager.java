/*
 * Turns a JSON argument object into map preload settings and passes them to
 * MapsInitializer.preLoadMapData. It returns 1 when that call is made and -1 when a required field
 * is absent, JSON null or out of range. A single shared instance also holds MsiMapView objects
 * under a business-and-map key. takeMapView hands each of those views out and removes it, so each
 * view is given out at most once.
 */
package com.meituan.msi.lib.map.api;

import android.content.Context;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.meituan.msi.lib.map.utils.MetricsHelper;
import com.meituan.msi.lib.map.view.map.MsiMapView;
import com.sankuai.meituan.mapsdk.maps.CameraUpdate;
import com.sankuai.meituan.mapsdk.maps.CameraUpdateFactory;
import com.sankuai.meituan.mapsdk.maps.MapsInitializer;
import com.sankuai.meituan.mapsdk.maps.interfaces.ZoomMode;
import com.sankuai.meituan.mapsdk.maps.model.CameraPosition;
import com.sankuai.meituan.mapsdk.maps.model.LatLng;
import com.sankuai.meituan.mapsdk.maps.model.Platform;

import java.util.concurrent.ConcurrentHashMap;

public final class MapPreloadManager {

    public static MapPreloadManager instance;

    public ConcurrentHashMap<String, MsiMapView> mapViews = new ConcurrentHashMap<>();

    /**
     * Synchronized so that threads racing on the first call still share one instance.
     */
    public static synchronized MapPreloadManager getInstance() {
        if (instance == null) {
            instance = new MapPreloadManager();
        }

        return instance;
    }

    /**
     * Joins the two parts with an ampersand, e.g. "shop" and "main" give "shop&main".
     */
    public static String buildKey(String businessName, String mapName) {
        return businessName + "&" + mapName;
    }

    /**
     * Required fields are camera.size.width and height, mapKey, and camera.center.lat and lng.
     * Optional fields are mapStyle, camera.zoomLevel, zoomMode, biz and useOverseasMap. A value of
     * the wrong JSON type, such as a width given as non-numeric text, makes Gson throw instead of
     * returning -1.
     */
    public int preloadMapData(Context context, JsonObject uiArgs) {
        if (context == null || uiArgs == null) {
            return -1;
        }
        JsonElement jsonElement;
        if (!uiArgs.has("camera") || !uiArgs.get("camera").isJsonObject()) {
            return -1;
        }
        JsonObject camera = uiArgs.get("camera").getAsJsonObject();
        if (!camera.has("size") || !camera.get("size").isJsonObject()) {
            return -1;
        }
        JsonObject size = camera.get("size").getAsJsonObject();
        if (!size.has("width") || !size.has("height")) {
            return -1;
        }
        JsonElement widthElement = size.get("width");
        JsonElement heightElement = size.get("height");
        // A key that is present but set to JSON null counts as missing.
        if (widthElement.isJsonNull() || heightElement.isJsonNull()) {
            return -1;
        }
        int width = widthElement.getAsInt();
        int height = heightElement.getAsInt();
        if (!uiArgs.has("mapKey")) {
            return -1;
        }
        jsonElement = uiArgs.get("mapKey");
        if (jsonElement.isJsonNull()) {
            return -1;
        }
        String mapKey = jsonElement.getAsString();
        String mapStyle = null;
        if (uiArgs.has("mapStyle")) {
            jsonElement = uiArgs.get("mapStyle");
            if (!jsonElement.isJsonNull()) {
                mapStyle = jsonElement.getAsString();
            }
        }
        if (!camera.has("center") || !camera.get("center").isJsonObject()) {
            return -1;
        }
        JsonObject center = camera.get("center").getAsJsonObject();
        if (!center.has("lng") || !center.has("lat")) {
            return -1;
        }
        JsonElement latElement = center.get("lat");
        JsonElement lngElement = center.get("lng");
        if (latElement.isJsonNull() || lngElement.isJsonNull()) {
            return -1;
        }
        double lat = latElement.getAsDouble();
        double lng = lngElement.getAsDouble();
        // Coordinates that MetricsHelper rejects end the preload before any map call is made.
        if (!MetricsHelper.isValidLatLng(lat, lng)) {
            return -1;
        }
        LatLng latLng = new LatLng(lat, lng);
        // Zoom defaults to 16 when zoomLevel is absent or JSON null.
        float zoomLevel = 16;
        if (camera.has("zoomLevel")) {
            jsonElement = camera.get("zoomLevel");
            if (!jsonElement.isJsonNull()) {
                zoomLevel = jsonElement.getAsFloat();
            }
        }
        CameraUpdate cameraUpdate = CameraUpdateFactory.newCameraPosition(new CameraPosition(latLng, zoomLevel));
        ZoomMode zoomMode = ZoomMode.MEITUAN;
        if (uiArgs.has("zoomMode")) {
            jsonElement = uiArgs.get("zoomMode");
            // A JSON null zoomMode is read as the first case, and a string matching no case leaves
            // the default chosen above.
            String zoomModeStr = jsonElement.isJsonNull() ? "meituan" : jsonElement.getAsString();
            switch (zoomModeStr) {
                case "meituan":
                    zoomMode = ZoomMode.MEITUAN;
                    break;
                case "gaode":
                    zoomMode = ZoomMode.AMAP;
                    break;
                case "tencent":
                    zoomMode = ZoomMode.TENCENT;
                    break;
            }
        }
        Platform platform = Platform.MSI;
        String bizName = "";
        // jsonElement is assigned inside the condition, so the biz value read here is the same one
        // tested for null. bizName stays empty when biz is absent or null.
        if (uiArgs.has("biz") && !(jsonElement = uiArgs.get("biz")).isJsonNull()) {
            bizName = jsonElement.getAsString();
        }
        boolean useOverseasMap = false;
        if (uiArgs.has("useOverseasMap") && !(jsonElement = uiArgs.get("useOverseasMap")).isJsonNull()) {
            useOverseasMap = jsonElement.getAsBoolean();
        }
        MapsInitializer.preLoadMapData(context, width, height, mapKey, mapStyle, cameraUpdate, zoomMode, platform, bizName, useOverseasMap, null);
        com.alipay.sdk.m.c.c_2.e0("[MsiMap][Preload] actionType=DATAONLY, skip View creation, return early");
        return 1;
    }

    public MsiMapView takeMapView(String bizName, String mapKey) {
        if (bizName == null || mapKey == null) {
            return null;
        }
        String key = buildKey(bizName, mapKey);
        // Reads through the shared instance rather than this object, so the map used is the
        // singleton's even when the method is called on another instance.
        MsiMapView mapView = MapPreloadManager.getInstance().mapViews.get(key);
        if (mapView == null) {
            return null;
        }

        // The view is removed on take, so a second call with the same names returns null.
        MapPreloadManager.getInstance().mapViews.remove(key);
        return mapView;
    }
}
