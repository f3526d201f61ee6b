package com.meituan.msi.lib.map.view.map;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Point;
import android.location.Location;
import android.widget.FrameLayout;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.meituan.msi.bean.MsiContext;
import com.meituan.msi.bean.PageInfo;
import com.meituan.msi.lib.map.api.MsiMapContext;
import com.meituan.msi.lib.map.utils.MapBitmapUtils;
import com.meituan.msi.lib.map.utils.MapParamUtils;
import com.meituan.msi.lib.map.utils.MetricsHelper;
import com.meituan.msi.lifecycle.PageLifecycleAdapter;
import com.sankuai.meituan.mapsdk.maps.CameraUpdateFactory;
import com.sankuai.meituan.mapsdk.maps.MTMap;
import com.sankuai.meituan.mapsdk.maps.interfaces.UiSettings;
import com.sankuai.meituan.mapsdk.maps.interfaces.ZoomMode;
import com.sankuai.meituan.mapsdk.maps.model.BitmapDescriptor;
import com.sankuai.meituan.mapsdk.maps.model.BitmapDescriptorFactory;
import com.sankuai.meituan.mapsdk.maps.model.CameraPosition;
import com.sankuai.meituan.mapsdk.maps.model.LatLng;
import com.sankuai.meituan.mapsdk.maps.model.LatLngBounds;
import com.sankuai.meituan.mapsdk.maps.model.MapViewOptions;
import com.sankuai.meituan.mapsdk.maps.model.Marker;
import com.sankuai.meituan.mapsdk.maps.model.MarkerOptions;
import com.sankuai.meituan.mapsdk.maps.model.Platform;
import com.sankuai.meituan.mapsdk.mt.MTMapController;
import com.sankuai.meituan.mapsdk.mt.MTMapView;

import java.util.HashMap;

/**
 * The map component's view: a frame holding the map SDK's view (MTMapView) and its controller,
 * created from the component's first params (onCreateView) and updated from each later set of
 * params. The map API operations (MapApiImpl, still out of the build) come with their callers.
 */
public class MsiMapView extends FrameLayout {

    /** Told once the map's controller is ready for API calls. */
    public interface NativeMapReadyListener {
        void onNativeMapReady();
    }

    /** Told once the map's first data has loaded. */
    public interface NativeMapLoadedListener {
        void onNativeMapLoaded();
    }

    public MsiMapContext msiMapContext;
    public boolean isMscNative;
    public int pageId;
    /** The component's first params, read when the map is created. */
    public JsonObject initialParams;
    /** The params of the last set or update. */
    public JsonObject postInitialParams;
    /** Time points of the map's start, by index (0 the page's call, 1 the component's start, 4 view created). */
    public final long[] raptorTimes = new long[5];
    public MTMapView mtMapView;
    public MTMapController controller;
    public boolean embed;
    public boolean destroyed;
    public boolean mapReady;
    public volatile boolean mapLoaded;
    public NativeMapReadyListener nativeMapReadyListener;
    public NativeMapLoadedListener nativeMapLoadedListener;
    public PageLifecycleAdapter pageLifecycleCallback;
    /** The markers added through the API, by their id. */
    public final HashMap<String, Marker> markers = new HashMap<>();

    public MsiMapView(MsiMapContext msiMapContext) {
        super(msiMapContext.getActivity());
        this.msiMapContext = msiMapContext;
    }

    public MsiMapContext getMsiMapContext() {
        return msiMapContext;
    }

    public void setMsiMapContext(MsiMapContext msiMapContext) {
        this.msiMapContext = msiMapContext;
    }

    public void setIsMscNative(boolean isMscNative) {
        this.isMscNative = isMscNative;
    }

    public void setInitialRelatedParams(JsonObject params) {
        this.initialParams = params;
    }

    public void setPostInitialParams(JsonObject params) {
        this.postInitialParams = params;
    }

    public void setPageId(int pageId) {
        this.pageId = pageId;
    }

    public void setRaptorTime(long time, int index) {
        if (index >= 0 && index < raptorTimes.length) {
            raptorTimes[index] = time;
        }
    }

    public boolean isDestroy() {
        return destroyed;
    }

    public boolean isEmbed() {
        return embed;
    }

    /** Only the map SDK's own map is built here; a "google" vendor param names the other one. */
    public boolean isGoogleMap() {
        return initialParams != null && "google".equalsIgnoreCase(getString(initialParams, "vendor"));
    }

    /**
     * Creates the map from the first params: its camera (center and scale), map key, business,
     * style, zoom scale and engine mode. isEmbed tells whether the map is drawn in the page's
     * same layer. The map is ready for API calls once this returns.
     */
    public void onCreateView(boolean isEmbed) {
        if (mtMapView != null || destroyed) {
            return;
        }
        this.embed = isEmbed;
        JsonObject params = initialParams != null ? initialParams : new JsonObject();
        String mapKey = MapParamUtils.getMapKey(params);
        MapViewOptions options = new MapViewOptions()
                .setZoomMode(getZoomMode(params))
                .setCustomMapStylePath(getString(params, "mapStyle"))
                .setBusinessTag(MapParamUtils.getBiz(params))
                .setEngineMode(MapParamUtils.getEngineMode(params));
        double lat = MapParamUtils.getCenterLatitude(params);
        double lng = MapParamUtils.getCenterLongitude(params);
        if (MapParamUtils.isValidCenter(lat, lng)) {
            options.setCameraPosition(new CameraPosition(new LatLng(lat, lng), getFloat(params, "scale", 16)));
        }
        mtMapView = new MTMapView(getContext(), options, mapKey, Platform.MSI, 0);
        controller = MTMapController.obtainController(mtMapView, options, mapKey, Platform.MSI, null, 0, System.currentTimeMillis());
        controller.attachMapView(mtMapView);
        controller.addOnMapLoadedListener(new MTMap.OnMapLoadedListener() {
            @Override
            public void onMapLoaded() {
                mapLoaded = true;
                if (nativeMapLoadedListener != null) {
                    nativeMapLoadedListener.onNativeMapLoaded();
                }
            }
        });
        addView(mtMapView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        mapReady = true;
        if (nativeMapReadyListener != null) {
            nativeMapReadyListener.onNativeMapReady();
        }
    }

    /** A map already ready tells the listener at once. */
    public void setNativeMapReadyListener(NativeMapReadyListener listener) {
        this.nativeMapReadyListener = listener;
        if (listener != null && mapReady) {
            listener.onNativeMapReady();
        }
    }

    public boolean isMapLoaded() {
        return mapLoaded || (controller != null && controller.mapObserver.isMapLoaded());
    }

    public void setNativeMapLoadedListener(NativeMapLoadedListener listener) {
        this.nativeMapLoadedListener = listener;
    }

    /** True when this view took over an engine that another map view made (engine mode "reuse"). */
    public boolean isEngineReused() {
        return controller != null && controller.getReuseCount() > 1;
    }

    /**
     * Applies the component's params to the map: the camera (center, scale, rotate, skew), the
     * scale limits, the gestures and controls, the style, traffic, blocked roads, 3D buildings,
     * indoor maps, hand-drawn map and the user's location. Absent keys leave the map as it is.
     */
    public void updateMapParams(MsiMapView mapView, MsiMapContext mapContext, JsonObject params, int viewId, boolean isUpdate, int pageId) {
        if (controller == null || destroyed || params == null) {
            return;
        }
        if (params.has("minScale")) {
            controller.setMinZoomLevel(getFloat(params, "minScale", 3));
        }
        if (params.has("maxScale")) {
            controller.setMaxZoomLevel(getFloat(params, "maxScale", 20));
        }
        CameraPosition current = controller.getCameraPosition();
        CameraPosition.Builder camera = current != null ? CameraPosition.builder(current) : CameraPosition.builder();
        boolean moved = false;
        if (params.has("centerLatitude") && params.has("centerLongitude")) {
            double lat = MapParamUtils.getCenterLatitude(params);
            double lng = MapParamUtils.getCenterLongitude(params);
            if (!MetricsHelper.isValidLatLng(lat, lng)) {
                mapContext.reportError("centerLatitude or centerLongitude value is error!");
            } else {
                camera.target(new LatLng(lat, lng));
                moved = true;
            }
        }
        if (params.has("scale")) {
            camera.zoom(getFloat(params, "scale", 16));
            moved = true;
        }
        if (params.has("rotate")) {
            camera.bearing(getFloat(params, "rotate", 0));
            moved = true;
        }
        if (params.has("skew")) {
            camera.tilt(getFloat(params, "skew", 0));
            moved = true;
        }
        if (moved) {
            controller.moveCamera(CameraUpdateFactory.newCameraPosition(camera.build()));
        }
        UiSettings ui = controller.getUiSettings().delegate;
        if (params.has("showCompass")) {
            ui.setCompassEnabled(getBoolean(params, "showCompass"));
        }
        if (params.has("showScale")) {
            ui.setScaleControlsEnabled(getBoolean(params, "showScale"));
        }
        if (params.has("enableZoom")) {
            ui.setZoomGesturesEnabled(getBoolean(params, "enableZoom"));
        }
        if (params.has("enableScroll")) {
            ui.setScrollGesturesEnabled(getBoolean(params, "enableScroll"));
        }
        if (params.has("enableRotate")) {
            ui.setRotateGesturesEnabled(getBoolean(params, "enableRotate"));
        }
        if (params.has("enableOverlooking")) {
            ui.setTiltGesturesEnabled(getBoolean(params, "enableOverlooking"));
        }
        if (params.has("mapStyle")) {
            controller.setCustomMapStylePath(getString(params, "mapStyle"));
        }
        if (params.has("enableTraffic")) {
            controller.setTrafficEnabled(getBoolean(params, "enableTraffic"));
        }
        if (params.has("showBlockedRoad")) {
            controller.showBlockedRoad(getBoolean(params, "showBlockedRoad"));
        }
        if (params.has("enable3D")) {
            controller.show3dBuilding(getBoolean(params, "enable3D"));
        }
        if (params.has("enableIndoor")) {
            controller.setIndoorEnabled(getBoolean(params, "enableIndoor"));
        }
        if (params.has("enableIndoorLevelPick")) {
            controller.setIndoorLevelPickerEnabled(getBoolean(params, "enableIndoorLevelPick"));
        }
        if (params.has("indoorFloor")) {
            controller.setIndoorFloor(params.get("indoorFloor").getAsInt());
        }
        if (params.has("enableHandDraw")) {
            controller.setHandDrawMapEnable(getBoolean(params, "enableHandDraw"));
        }
        if (params.has("showLocation")) {
            controller.setMyLocationEnabled(getBoolean(params, "showLocation"));
        }
    }

    /**
     * A reused engine still shows the camera and settings of the view that had it: this view takes
     * the engine over, then applies its own params as any update does.
     */
    public void updateMapParamsInEngineReuse(MsiMapView mapView, MsiMapContext mapContext, JsonObject params, int viewId, boolean isUpdate, int pageId) {
        if (controller == null || destroyed) {
            return;
        }
        controller.attachMapView(mtMapView);
        updateMapParams(mapView, mapContext, params, viewId, isUpdate, pageId);
    }

    /** The page's pause, resume and destroy pause, resume and release the map. */
    public PageLifecycleAdapter getPageLifecycleCallback() {
        if (pageLifecycleCallback == null) {
            pageLifecycleCallback = new PageLifecycleAdapter() {
                @Override
                public void onPagePaused(int instanceId, PageInfo pageInfo) {
                    if (controller != null && !destroyed) {
                        controller.pause();
                    }
                }

                @Override
                public void onPageResume(int instanceId, PageInfo pageInfo) {
                    if (controller != null && !destroyed) {
                        controller.resume(0);
                    }
                }

                @Override
                public void onPageDestroy(int instanceId, PageInfo pageInfo) {
                    if (controller != null && !destroyed) {
                        controller.detachMapView(mtMapView);
                        controller.destroy();
                    }
                    destroyed = true;
                }
            };
        }
        return pageLifecycleCallback;
    }

    /**
     * Adds the markers of args.markers (id, latitude, longitude, title, rotate, alpha, anchor
     * {x, y}, iconPath with width and height in dp); a marker whose id is already shown is
     * replaced, and clear: true removes all markers first.
     */
    public void addMarkers(FrameLayout mapView, JsonObject args, MsiMapContext mapContext) {
        if (!checkMap(mapContext)) {
            return;
        }
        if (getBoolean(args, "clear")) {
            for (Marker marker : markers.values()) {
                marker.remove();
            }
            markers.clear();
        }
        JsonElement list = args.get("markers");
        if (list != null && list.isJsonArray()) {
            for (JsonElement element : list.getAsJsonArray()) {
                if (!element.isJsonObject()) {
                    continue;
                }
                JsonObject item = element.getAsJsonObject();
                double lat = getFloatOrNaN(item, "latitude");
                double lng = getFloatOrNaN(item, "longitude");
                if (!MetricsHelper.isValidLatLng(lat, lng)) {
                    mapContext.reportError("marker latitude or longitude value is error!");
                    return;
                }
                String id = getString(item, "id");
                MarkerOptions options = new MarkerOptions()
                        .position(new LatLng(lat, lng))
                        .icon(markerIcon(item, mapContext))
                        .title(getString(item, "title"))
                        .rotateAngle(getFloat(item, "rotate", 0))
                        .alpha(getFloat(item, "alpha", 1));
                JsonElement anchor = item.get("anchor");
                if (anchor != null && anchor.isJsonObject()) {
                    options.anchor(getFloat(anchor.getAsJsonObject(), "x", 0.5f), getFloat(anchor.getAsJsonObject(), "y", 1));
                }
                Marker old = id == null ? null : markers.remove(id);
                if (old != null) {
                    old.remove();
                }
                Marker marker = controller.addMarker(options);
                if (marker != null && id != null) {
                    markers.put(id, marker);
                }
            }
        }
        mapContext.reportSuccess(null);
    }

    /** Removes the markers of args.markerIds. */
    public void removeMapMarkers(MsiMapView mapView, JsonObject args, MsiMapContext mapContext) {
        if (!checkMap(mapContext)) {
            return;
        }
        JsonElement ids = args.get("markerIds");
        if (ids != null && ids.isJsonArray()) {
            for (JsonElement id : ids.getAsJsonArray()) {
                Marker marker = markers.remove(id.getAsString());
                if (marker != null) {
                    marker.remove();
                }
            }
        }
        mapContext.reportSuccess(null);
    }

    /**
     * Moves the camera so that every point of args.points (latitude, longitude) shows, inside
     * args.padding (top, right, bottom, left, in pixels; one value stands for all four).
     */
    public void includeMapPoints(MsiMapView mapView, JsonObject args, MsiMapContext mapContext) {
        if (!checkMap(mapContext)) {
            return;
        }
        JsonElement points = args.get("points");
        LatLngBounds.Builder bounds = LatLngBounds.builder();
        int count = 0;
        if (points != null && points.isJsonArray()) {
            for (JsonElement element : points.getAsJsonArray()) {
                if (element.isJsonObject()) {
                    double lat = getFloatOrNaN(element.getAsJsonObject(), "latitude");
                    double lng = getFloatOrNaN(element.getAsJsonObject(), "longitude");
                    if (MetricsHelper.isValidLatLng(lat, lng)) {
                        bounds.include(new LatLng(lat, lng));
                        count++;
                    }
                }
            }
        }
        if (count == 0) {
            mapContext.reportError("points is empty!");
            return;
        }
        int[] padding = new int[4];
        JsonElement paddingElement = args.get("padding");
        if (paddingElement != null && paddingElement.isJsonArray()) {
            JsonArray array = paddingElement.getAsJsonArray();
            for (int i = 0; i < 4 && array.size() > 0; i++) {
                padding[i] = array.get(Math.min(i, array.size() - 1)).getAsInt();
            }
        }
        controller.moveCamera(CameraUpdateFactory.newLatLngBoundsRect(bounds.build(), padding[3], padding[1], padding[0], padding[2]));
        mapContext.reportSuccess(null);
    }

    /** Answers the camera's center: latitude and longitude. */
    public void getMapCenterLocation(MsiMapView mapView, MsiMapContext mapContext) {
        if (!checkMap(mapContext)) {
            return;
        }
        LatLng center = controller.getMapCenter();
        JsonObject result = new JsonObject();
        result.addProperty("latitude", center.latitude);
        result.addProperty("longitude", center.longitude);
        mapContext.reportSuccess(result);
    }

    /** Answers the camera's zoom level as scale. */
    public void getMapScale(MsiMapView mapView, MsiMapContext mapContext) {
        if (!checkMap(mapContext)) {
            return;
        }
        JsonObject result = new JsonObject();
        result.addProperty("scale", controller.getZoomLevel());
        mapContext.reportSuccess(result);
    }

    /** Answers the camera's bearing as rotate. */
    public void getRotate(MsiMapView mapView, MsiMapContext mapContext) {
        if (!checkMap(mapContext)) {
            return;
        }
        JsonObject result = new JsonObject();
        result.addProperty("rotate", controller.getCameraPosition().bearing);
        mapContext.reportSuccess(result);
    }

    /** Answers the map view's pixel x and y of args' latitude and longitude. */
    public void toScreenLocation(MsiMapView mapView, MsiMapContext mapContext, JsonObject args) {
        if (!checkMap(mapContext)) {
            return;
        }
        double lat = getFloatOrNaN(args, "latitude");
        double lng = getFloatOrNaN(args, "longitude");
        if (!MetricsHelper.isValidLatLng(lat, lng)) {
            mapContext.reportError("latitude or longitude value is error!");
            return;
        }
        Point point = controller.getProjection().delegate.toScreenLocation(new LatLng(lat, lng));
        JsonObject result = new JsonObject();
        result.addProperty("x", point.x);
        result.addProperty("y", point.y);
        mapContext.reportSuccess(result);
    }

    /** Answers the latitude and longitude shown at args' pixel x and y of the map view. */
    public void fromScreenLocation(MsiMapView mapView, MsiMapContext mapContext, JsonObject args) {
        if (!checkMap(mapContext)) {
            return;
        }
        if (!args.has("x") || !args.has("y")) {
            mapContext.reportError("x or y is missing!");
            return;
        }
        LatLng latLng = controller.getProjection().delegate.fromScreenLocation(
                new Point(args.get("x").getAsInt(), args.get("y").getAsInt()));
        JsonObject result = new JsonObject();
        result.addProperty("latitude", latLng.latitude);
        result.addProperty("longitude", latLng.longitude);
        mapContext.reportSuccess(result);
    }

    /**
     * Moves the camera to args' latitude and longitude, or, without them, to the user's last
     * known location (an error when there is none yet).
     */
    public void moveToMapLocation(MsiMapView mapView, JsonObject args, MsiMapContext mapContext) {
        if (!checkMap(mapContext)) {
            return;
        }
        LatLng target = null;
        if (args.has("latitude") && args.has("longitude")) {
            double lat = getFloatOrNaN(args, "latitude");
            double lng = getFloatOrNaN(args, "longitude");
            if (MetricsHelper.isValidLatLng(lat, lng)) {
                target = new LatLng(lat, lng);
            }
        } else {
            Location location = controller.getCurrentLocation();
            if (location != null) {
                target = new LatLng(location.getLatitude(), location.getLongitude());
            }
        }
        if (target == null) {
            mapContext.reportError("no location to move to!");
            return;
        }
        controller.animateCamera(CameraUpdateFactory.newLatLng(target));
        mapContext.reportSuccess(null);
    }

    /** Puts the camera's center at args.offset's proportions of the view's width and height. */
    public void setCenterOffset(MsiMapView mapView, JsonObject args, MsiMapContext mapContext) {
        if (!checkMap(mapContext)) {
            return;
        }
        JsonElement offset = args.get("offset");
        if (offset == null || !offset.isJsonArray() || offset.getAsJsonArray().size() < 2) {
            mapContext.reportError("offset is error!");
            return;
        }
        JsonArray array = offset.getAsJsonArray();
        controller.setCameraCenterProportion(array.get(0).getAsFloat(), array.get(1).getAsFloat());
        mapContext.reportSuccess(null);
    }

    public void cancelCameraAnimation(MsiMapView mapView, JsonObject args, MsiMapContext mapContext) {
        if (!checkMap(mapContext)) {
            return;
        }
        controller.stopAnimation();
        mapContext.reportSuccess(null);
    }

    /** Removes every overlay of the map, the markers with them. */
    public void clear(MsiMapView mapView, MsiMapContext mapContext) {
        if (!checkMap(mapContext)) {
            return;
        }
        controller.clear();
        markers.clear();
        mapContext.reportSuccess(null);
    }

    public void resume(MsiMapView mapView, MsiMapContext mapContext) {
        if (!checkMap(mapContext)) {
            return;
        }
        controller.resume(0);
        mapContext.reportSuccess(null);
    }

    /** The marker's image from its iconPath (a file path of the page), scaled to width and height in dp; else the default marker. */
    private BitmapDescriptor markerIcon(JsonObject item, MsiMapContext mapContext) {
        String iconPath = getString(item, "iconPath");
        MsiContext msiContext = mapContext.getContext();
        if (iconPath != null && msiContext != null && msiContext.getFileProvider() != null) {
            Bitmap bitmap = BitmapFactory.decodeFile(msiContext.getFileProvider().resolvePath(iconPath));
            if (bitmap != null) {
                float density = getResources().getDisplayMetrics().density;
                int width = (int) (getFloat(item, "width", bitmap.getWidth() / density) * density);
                int height = (int) (getFloat(item, "height", bitmap.getHeight() / density) * density);
                return BitmapDescriptorFactory.fromBitmap(MapBitmapUtils.scaleBitmap(bitmap, width, height));
            }
        }
        return BitmapDescriptorFactory.defaultMarker();
    }

    /** A map that was never created or is destroyed answers error 1201. */
    private boolean checkMap(MsiMapContext mapContext) {
        if (controller == null || destroyed) {
            mapContext.reportError(destroyed ? "map has been destroyed!" : "map is not created!");
            return false;
        }
        return true;
    }

    private static double getFloatOrNaN(JsonObject params, String key) {
        JsonElement element = params.get(key);
        return element == null || element.isJsonNull() ? Double.NaN : element.getAsDouble();
    }

    /** "gaode" and "tencent" pick those zoom scales; anything else the map's own. */
    private static ZoomMode getZoomMode(JsonObject params) {
        String zoomMode = getString(params, "zoomMode");
        if ("gaode".equals(zoomMode)) {
            return ZoomMode.AMAP;
        } else if ("tencent".equals(zoomMode)) {
            return ZoomMode.TENCENT;
        }
        return ZoomMode.MEITUAN;
    }

    private static String getString(JsonObject params, String key) {
        JsonElement element = params.get(key);
        return element == null || element.isJsonNull() ? null : element.getAsString();
    }

    private static float getFloat(JsonObject params, String key, float defaultValue) {
        JsonElement element = params.get(key);
        return element == null || element.isJsonNull() ? defaultValue : element.getAsFloat();
    }

    private static boolean getBoolean(JsonObject params, String key) {
        JsonElement element = params.get(key);
        return element != null && !element.isJsonNull() && element.getAsBoolean();
    }
}
