/*
 * Hosts the map SDK's view and controller inside a frame and carries out the map API's operations
 * on them. onCreateView builds both once from initialParams and posts mapReady to a later
 * main-thread turn; updateMapParams applies params to camera, controls and layers. Most operations
 * first confirm, through checkMap or their own test, that a controller exists and the page isn't
 * destroyed, read their JSON args with the private getters, call the controller and answer through
 * the given context. Markers and overlays are kept in per-kind id maps that removals, fits, moves
 * and getAllOverlay share; taps and camera stops reach the listener through sendEvent.
 */
package com.meituan.msi.lib.map.view.map;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Point;
import android.location.Location;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.widget.FrameLayout;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.meituan.msi.bean.MsiContext;
import com.meituan.msi.bean.PageInfo;
import com.meituan.msi.lib.map.api.BaseMapApi;
import com.meituan.msi.lib.map.api.MsiMapContext;
import com.meituan.msi.lib.map.utils.MapBitmapUtils;
import com.meituan.msi.lib.map.utils.MapParamUtils;
import com.meituan.msi.lib.map.utils.MetricsHelper;
import com.meituan.msi.lifecycle.PageLifecycleAdapter;
import com.sankuai.meituan.mapsdk.maps.CameraUpdate;
import com.sankuai.meituan.mapsdk.maps.CameraUpdateFactory;
import com.sankuai.meituan.mapsdk.maps.MTMap;
import com.sankuai.meituan.mapsdk.maps.interfaces.IMapElement;
import com.sankuai.meituan.mapsdk.maps.interfaces.IPolyline;
import com.sankuai.meituan.mapsdk.maps.interfaces.MapProjection;
import com.sankuai.meituan.mapsdk.maps.interfaces.UiSettings;
import com.sankuai.meituan.mapsdk.maps.interfaces.ZoomMode;
import com.sankuai.meituan.mapsdk.maps.model.ArcOptions;
import com.sankuai.meituan.mapsdk.maps.model.BitmapDescriptor;
import com.sankuai.meituan.mapsdk.maps.model.BitmapDescriptorFactory;
import com.sankuai.meituan.mapsdk.maps.model.CameraPosition;
import com.sankuai.meituan.mapsdk.maps.model.CircleOptions;
import com.sankuai.meituan.mapsdk.maps.model.GroundOverlay;
import com.sankuai.meituan.mapsdk.maps.model.GroundOverlayOptions;
import com.sankuai.meituan.mapsdk.maps.model.HeatOverlayOptions;
import com.sankuai.meituan.mapsdk.maps.model.LatLng;
import com.sankuai.meituan.mapsdk.maps.model.LatLngBounds;
import com.sankuai.meituan.mapsdk.maps.model.MapUIButtonCollision;
import com.sankuai.meituan.mapsdk.maps.model.MapViewOptions;
import com.sankuai.meituan.mapsdk.maps.model.Marker;
import com.sankuai.meituan.mapsdk.maps.model.MarkerOptions;
import com.sankuai.meituan.mapsdk.maps.model.MyLocationStyle;
import com.sankuai.meituan.mapsdk.maps.model.Platform;
import com.sankuai.meituan.mapsdk.maps.model.PointD;
import com.sankuai.meituan.mapsdk.maps.model.PolygonOptions;
import com.sankuai.meituan.mapsdk.maps.model.PolylineOptions;
import com.sankuai.meituan.mapsdk.maps.model.RestrictBoundsFitMode;
import com.sankuai.meituan.mapsdk.maps.model.ScreenLocationPointOptions;
import com.sankuai.meituan.mapsdk.maps.model.VisibleRegion;
import com.sankuai.meituan.mapsdk.maps.model.WeatherEffect;
import com.sankuai.meituan.mapsdk.maps.model.WeightedLatLng;
import com.sankuai.meituan.mapsdk.mt.MTMapController;
import com.sankuai.meituan.mapsdk.mt.MTMapView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * The map component's view: a frame holding the map SDK's view (MTMapView) and its controller,
 * created from the component's first params (onCreateView) and updated from each later set of
 * params. The map API operations (MapApiImpl's) each take the view, the request's context and its
 * args, work on the map through its controller, and answer through the context; the markers and
 * overlays they add are kept by id. The map's events reach the page through the listener.
 */
public class MsiMapView extends FrameLayout {

    /** Told once the map's controller is ready for API calls. */
    public interface NativeMapReadyListener {
        /**
         * Called on the main thread from the task onCreateView posts, or on the caller's thread
         * from setNativeMapReadyListener when mapReady is already set.
         */
        void onNativeMapReady();
    }

    /** Told once the map's first data has loaded. */
    public interface NativeMapLoadedListener {
        /**
         * Called from the SDK load callback that onCreateView registers, right after mapLoaded is
         * set; a listener set after that callback has fired is not called back, so callers can
         * check isMapLoaded instead.
         */
        void onNativeMapLoaded();
    }

    /**
     * Given at construction, where its activity becomes the view's Android context;
     * setMsiMapContext can swap it later without changing that context.
     */
    public MsiMapContext msiMapContext;
    public boolean isMscNative;
    /**
     * Passed on to updateMapParams by setMapOptions.
     */
    public int pageId;
    /** The component's first params, read when the map is created. */
    public JsonObject initialParams;
    /** The params of the last set or update. */
    public JsonObject postInitialParams;
    /** Time points of the map's start, by index (0 the page's call, 1 the component's start, 4 view created). */
    public final long[] raptorTimes = new long[5];
    /**
     * Both stay null until onCreateView; every checkMap tests controller, so an operation on a
     * view not yet created answers an error instead of throwing.
     */
    public MTMapView mtMapView;
    public MTMapController controller;
    /**
     * Set from onCreateView's argument and only reported back through isEmbed.
     */
    public boolean embed;
    /**
     * Set by the page-destroy callback; once true, onCreateView builds nothing, updates are
     * ignored and checkMap answers "map has been destroyed!".
     */
    public boolean destroyed;
    /**
     * Set on the main thread by the task onCreateView posts, whether or not a ready listener
     * exists yet, so a listener set later learns of it at once.
     */
    public boolean mapReady;
    /**
     * Volatile so a thread other than the one running the SDK's load callback sees the write;
     * isMapLoaded also asks the controller's observer.
     */
    public volatile boolean mapLoaded;
    public NativeMapReadyListener nativeMapReadyListener;
    public NativeMapLoadedListener nativeMapLoadedListener;
    public PageLifecycleAdapter pageLifecycleCallback;
    /** The markers added through the API, by their id. */
    public final HashMap<String, Marker> markers = new HashMap<>();
    /** The overlays added through the API, by kind and id. */
    public final HashMap<String, IMapElement> polylines = new HashMap<>();
    /**
     * Each kind has its own map, so one id can name a circle and a line at the same time;
     * fitElement and getAllOverlay look in every kind, while each remove operation touches only
     * its own.
     */
    public final HashMap<String, IMapElement> circles = new HashMap<>();
    public final HashMap<String, IMapElement> polygons = new HashMap<>();
    public final HashMap<String, IMapElement> heatOverlays = new HashMap<>();
    public final HashMap<String, IMapElement> screenPoints = new HashMap<>();
    public final HashMap<String, IMapElement> arcs = new HashMap<>();
    public final HashMap<String, IMapElement> groundOverlays = new HashMap<>();
    public final HashMap<String, IMapElement> ripples = new HashMap<>();
    /**
     * Counter shared by all overlay kinds for the keys of id-less overlays, so putOverlay's
     * "overlay_N" keys don't repeat within this view: the first id-less line gets "overlay_1", a
     * following id-less circle "overlay_2".
     */
    public int overlayCount;
    /** The markers moving along a path, by id, with their next step. */
    public final HashMap<String, Runnable> moving = new HashMap<>();
    /**
     * The effect configWeather last made, kept so closeWeather can remove it.
     */
    public WeatherEffect weather;
    /**
     * Receives every event sendEvent sends; while it is null the events are dropped.
     */
    public BaseMapApi.MapListener listener;
    public String token;
    public String businessName;
    public String locationKey;
    public String locationStrategy;
    public boolean oversea;

    public MsiMapView(MsiMapContext msiMapContext) {
        // The activity, not an application context, becomes the view's context; takeSnapshot's
        // cache directory and markerIcon's display density are read through it.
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
        // Indices outside 0..4 are dropped rather than throwing, e.g. setRaptorTime(t, 5) changes
        // nothing.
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
        // Only the first set of params is read, so a vendor given in a later update doesn't change
        // the answer; the match ignores case, so "Google" counts too.
        return initialParams != null && "google".equalsIgnoreCase(getString(initialParams, "vendor"));
    }

    /**
     * Creates the map from the first params: its camera (center and scale), map key, business,
     * style, zoom scale and engine mode. isEmbed tells whether the map is drawn in the page's
     * same layer. The map is ready for API calls on the main thread's next turn, once the caller
     * has applied its params.
     */
    public void onCreateView(boolean isEmbed) {
        // A second call, or a call after the page was destroyed, does nothing, so the SDK view and
        // controller are made at most once per MsiMapView.
        if (mtMapView != null || destroyed) {
            return;
        }
        this.embed = isEmbed;
        // Without initial params an empty object stands in, so every getter sees absent keys: no
        // map key, the default zoom mode and engine mode.
        JsonObject params = initialParams != null ? initialParams : new JsonObject();
        String mapKey = MapParamUtils.getMapKey(params);
        MapViewOptions options = new MapViewOptions()
                .setZoomMode(getZoomMode(params))
                .setCustomMapStylePath(getString(params, "mapStyle"))
                .setBusinessTag(MapParamUtils.getBiz(params))
                .setEngineMode(MapParamUtils.getEngineMode(params));
        // Absent keys read as 0, which is in range, so the camera is then set to 0, 0; only
        // out-of-range values, e.g. latitude 95, leave the starting camera to the SDK. The scale
        // defaults to 16 only when the key is missing or null.
        double lat = MapParamUtils.getCenterLatitude(params);
        double lng = MapParamUtils.getCenterLongitude(params);
        if (MapParamUtils.isValidCenter(lat, lng)) {
            options.setCameraPosition(new CameraPosition(new LatLng(lat, lng), getFloat(params, "scale", 16)));
        }
        // View and controller get the same options and map key; attachMapView joins them, and
        // updateMapParamsInEngineReuse repeats that call before applying params.
        mtMapView = new MTMapView(getContext(), options, mapKey, Platform.MSI, 0);
        controller = MTMapController.obtainController(mtMapView, options, mapKey, Platform.MSI, null, 0, System.currentTimeMillis());
        controller.attachMapView(mtMapView);
        controller.addOnMapLoadedListener(new MTMap.OnMapLoadedListener() {
            @Override
            public void onMapLoaded() {
                // mapLoaded is set before the listener runs, so a listener that calls isMapLoaded
                // already sees true.
                mapLoaded = true;
                if (nativeMapLoadedListener != null) {
                    nativeMapLoadedListener.onNativeMapLoaded();
                }
            }
        });
        // The map view fills this frame, so the frame's pixel size, as sendMapuiinforeadyEvent
        // reports it, is the map's size too.
        addView(mtMapView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        // Posting defers readiness to a later turn of the main looper, so the caller can apply its
        // params first (updateMapParams works as soon as controller exists); a page destroyed in
        // between still gets mapReady set but no ready call.
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                mapReady = true;
                if (nativeMapReadyListener != null && !destroyed) {
                    nativeMapReadyListener.onNativeMapReady();
                }
            }
        });
    }

    /** A map already ready tells the listener at once. */
    public void setNativeMapReadyListener(NativeMapReadyListener listener) {
        // The listener is stored before the check, so a map not yet ready reaches it through the
        // posted task; passing null drops any pending call.
        this.nativeMapReadyListener = listener;
        if (listener != null && mapReady) {
            listener.onNativeMapReady();
        }
    }

    public boolean isMapLoaded() {
        // True if this view's own load callback has run, or if the controller's observer already
        // reports the map loaded.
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
        // Nothing is applied before onCreateView or after destroy, and null params do nothing;
        // mapView, viewId, isUpdate and pageId are not read here, so their values don't change the
        // result.
        if (controller == null || destroyed || params == null) {
            return;
        }
        // The limits are set before the camera move below. Since has() is true even for a JSON
        // null, the defaults apply then: {minScale: null} sets the minimum to 3.
        if (params.has("minScale")) {
            controller.setMinZoomLevel(getFloat(params, "minScale", 3));
        }
        if (params.has("maxScale")) {
            controller.setMaxZoomLevel(getFloat(params, "maxScale", 20));
        }
        // Starting the builder from the current camera keeps every key left out at its present
        // value; e.g. {scale: 12} changes only the zoom, keeping target, bearing and tilt.
        CameraPosition current = controller.getCameraPosition();
        CameraPosition.Builder camera = current != null ? CameraPosition.builder(current) : CameraPosition.builder();
        boolean moved = false;
        // A center needs both keys; one alone is ignored. An out-of-range pair is reported as an
        // error, yet the remaining params still apply, and no success is answered from this
        // method.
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
        // All camera keys go out in one moveCamera, without animation, and only when at least one
        // of them was taken.
        if (moved) {
            controller.moveCamera(CameraUpdateFactory.newCameraPosition(camera.build()));
        }
        // Gesture and control flags act on the SDK's UiSettings delegate; getBoolean turns a JSON
        // null into false, so {showCompass: null} hides the compass.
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
        // This only turns the location layer on or off; its icon is set through setLocMarkerIcon.
        if (params.has("showLocation")) {
            controller.setMyLocationEnabled(getBoolean(params, "showLocation"));
        }
    }

    /**
     * A reused engine still shows the camera and settings of the view that had it: this view takes
     * the engine over, then applies its own params as any update does.
     */
    public void updateMapParamsInEngineReuse(MsiMapView mapView, MsiMapContext mapContext, JsonObject params, int viewId, boolean isUpdate, int pageId) {
        // The attach runs even when params is null; updateMapParams then returns without changes.
        if (controller == null || destroyed) {
            return;
        }
        controller.attachMapView(mtMapView);
        updateMapParams(mapView, mapContext, params, viewId, isUpdate, pageId);
    }

    /** The page's pause, resume and destroy pause, resume and release the map. */
    public PageLifecycleAdapter getPageLifecycleCallback() {
        // Made on the first call and cached, so the same instance is handed out for registering
        // and for removing it.
        if (pageLifecycleCallback == null) {
            pageLifecycleCallback = new PageLifecycleAdapter() {
                @Override
                public void onPagePaused(int instanceId, PageInfo pageInfo) {
                    // Each callback checks destroyed, so a pause or resume arriving after destroy
                    // doesn't reach a released controller.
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
                    // The map view is detached before the controller is destroyed; destroyed is
                    // set even when no map was ever created, so a later onCreateView builds
                    // nothing.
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
        // checkMap answers the error itself, so each operation only has to return.
        if (!checkMap(mapContext)) {
            return;
        }
        // Clearing removes only the markers kept by id, before the new ones are added; a marker
        // added without an id was never kept and is not touched here.
        if (getBoolean(args, "clear")) {
            for (Marker marker : markers.values()) {
                marker.remove();
            }
            markers.clear();
        }
        JsonElement list = args.get("markers");
        if (list != null && list.isJsonArray()) {
            for (JsonElement element : list.getAsJsonArray()) {
                // Entries that are not objects are skipped silently.
                if (!element.isJsonObject()) {
                    continue;
                }
                JsonObject item = element.getAsJsonObject();
                double lat = getFloatOrNaN(item, "latitude");
                double lng = getFloatOrNaN(item, "longitude");
                // One marker with a bad or missing coordinate ends the whole call with an error:
                // markers before it in the list stay added and no success follows.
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
                    // Anchor defaults are x 0.5 and y 1, so {anchor: {y: 0.5}} gives (0.5, 0.5);
                    // without an anchor object anchor() is not called at all.
                    options.anchor(getFloat(anchor.getAsJsonObject(), "x", 0.5f), getFloat(anchor.getAsJsonObject(), "y", 1));
                }
                // The marker under the same id is removed from the map before the new one is
                // added, e.g. a second add with id "a" leaves a single marker "a" at the new
                // place.
                Marker old = id == null ? null : markers.remove(id);
                if (old != null) {
                    old.remove();
                }
                Marker marker = controller.addMarker(options);
                // An id-less marker is drawn but not kept, so removeMapMarkers, selectMarkers,
                // moves and markertap events can't name it.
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
                // Unknown ids are passed over; success is answered even when nothing was removed.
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
        // Points with a missing or out-of-range coordinate are skipped; only when none is left is
        // the error answered.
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
            // Missing trailing values repeat the last one: [10, 20] becomes top 10, right 20,
            // bottom 20, left 20; an absent or empty array leaves all 0, and a single number (not
            // an array) is ignored here, unlike readPadding.
            for (int i = 0; i < 4 && array.size() > 0; i++) {
                padding[i] = array.get(Math.min(i, array.size() - 1)).getAsInt();
            }
        }
        // The padding array is in top, right, bottom, left order and is handed to the factory as
        // [3], [1], [0], [2]; setRegion and cameraFor use the same reordering.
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
        // The projection works in pixels of the SDK view, which fills this frame, so x and y are
        // this frame's pixels too.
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
        // With both keys present an invalid pair is an error and does not fall back to the user's
        // location; with only one of them the current location is used instead.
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
        // The move is always animated here, unlike setCamera where animation is chosen by
        // args.animate.
        controller.animateCamera(CameraUpdateFactory.newLatLng(target));
        mapContext.reportSuccess(null);
    }

    /** Puts the camera's center at args.offset's proportions of the view's width and height. */
    public void setCenterOffset(MsiMapView mapView, JsonObject args, MsiMapContext mapContext) {
        if (!checkMap(mapContext)) {
            return;
        }
        JsonElement offset = args.get("offset");
        // Two numbers are required and any after the second are ignored; e.g. [0.5, 0.7] puts the
        // center at half the width and 0.7 of the height.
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
        // Success is answered whether or not an animation was running.
        mapContext.reportSuccess(null);
    }

    /** Removes every overlay of the map, the markers with them. */
    public void clear(MsiMapView mapView, MsiMapContext mapContext) {
        if (!checkMap(mapContext)) {
            return;
        }
        // After the map is cleared the id maps are emptied too, so later removes or fits by old
        // ids find nothing; the kinds come from overlayKinds.
        controller.clear();
        markers.clear();
        for (HashMap<String, IMapElement> kind : overlayKinds()) {
            kind.clear();
        }
        mapContext.reportSuccess(null);
    }

    public void resume(MsiMapView mapView, MsiMapContext mapContext) {
        if (!checkMap(mapContext)) {
            return;
        }
        // Resumes with the same argument 0 as the page-resume callback.
        controller.resume(0);
        mapContext.reportSuccess(null);
    }

    /**
     * Adds the lines of args.lines (points [{latitude, longitude}], color "#RRGGBB[AA]", width,
     * id). As with every overlay here, an item whose id is shown replaces it, and clear: true
     * removes that kind first.
     */
    public void addMapPolyline(FrameLayout mapView, JsonObject args, MsiMapContext mapContext) {
        if (!checkMap(mapContext)) {
            return;
        }
        // overlayItems applies clear: true and drops non-object items; each line then goes through
        // putOverlay, which removes a line already shown under the same id.
        for (JsonObject item : overlayItems(args, "lines", polylines)) {
            PolylineOptions options = new PolylineOptions()
                    .addAll(readPoints(item))
                    .color(parseColor(getString(item, "color")))
                    .width(getFloat(item, "width", 10));
            putOverlay(polylines, getString(item, "id"), controller.addPolyline(options).delegate);
        }
        mapContext.reportSuccess(null);
    }

    /** Adds the circles of args.circles (latitude, longitude, radius in meters, color, fillColor, strokeWidth, id). */
    public void addMapCircles(FrameLayout mapView, JsonObject args, MsiMapContext mapContext) {
        if (!checkMap(mapContext)) {
            return;
        }
        for (JsonObject item : overlayItems(args, "circles", circles)) {
            double lat = getFloatOrNaN(item, "latitude");
            double lng = getFloatOrNaN(item, "longitude");
            // A bad center ends the call with an error; circles already added in this call stay
            // and no success is answered.
            if (!MetricsHelper.isValidLatLng(lat, lng)) {
                mapContext.reportError("circle latitude or longitude value is error!");
                return;
            }
            CircleOptions options = new CircleOptions()
                    .center(new LatLng(lat, lng))
                    .radius(getFloat(item, "radius", 0))
                    .strokeColor(parseColor(getString(item, "color")))
                    .fillColor(parseColor(getString(item, "fillColor")))
                    .strokeWidth(getFloat(item, "strokeWidth", 0));
            putOverlay(circles, getString(item, "id"), controller.addCircle(options).delegate);
        }
        mapContext.reportSuccess(null);
    }

    /** Adds the polygons of args.polygons (points, strokeColor, fillColor, strokeWidth, id). */
    public void addMapPolygons(FrameLayout mapView, JsonObject args, MsiMapContext mapContext) {
        if (!checkMap(mapContext)) {
            return;
        }
        for (JsonObject item : overlayItems(args, "polygons", polygons)) {
            PolygonOptions options = new PolygonOptions()
                    .strokeColor(parseColor(getString(item, "strokeColor")))
                    .fillColor(parseColor(getString(item, "fillColor")))
                    .strokeWidth(getFloat(item, "strokeWidth", 0));
            // Points are added one by one; readPoints has already dropped any with a bad
            // coordinate.
            for (LatLng point : readPoints(item)) {
                options.add(point);
            }
            putOverlay(polygons, getString(item, "id"), controller.addPolygon(options).delegate);
        }
        mapContext.reportSuccess(null);
    }

    /** Adds the heat overlays of args.heatOverlay (points [{latitude, longitude, weight}], radius in pixels, id). */
    public void addMapHeatOverlays(MsiMapView mapView, JsonObject args, MsiMapContext mapContext) {
        if (!checkMap(mapContext)) {
            return;
        }
        for (JsonObject item : overlayItems(args, "heatOverlay", heatOverlays)) {
            // The radius is read as a float and cut to int, e.g. 20.9 becomes 20.
            HeatOverlayOptions options = new HeatOverlayOptions().radius((int) getFloat(item, "radius", 20));
            JsonElement points = item.get("points");
            if (points != null && points.isJsonArray()) {
                for (JsonElement point : points.getAsJsonArray()) {
                    JsonObject weighted = point.getAsJsonObject();
                    double lat = getFloatOrNaN(weighted, "latitude");
                    double lng = getFloatOrNaN(weighted, "longitude");
                    // Points with bad coordinates are left out instead of failing the call; a
                    // point's weight defaults to 1.
                    if (MetricsHelper.isValidLatLng(lat, lng)) {
                        options.add(new WeightedLatLng(new LatLng(lat, lng), getFloat(weighted, "weight", 1)));
                    }
                }
            }
            putOverlay(heatOverlays, getString(item, "id"), controller.addHeatOverlay(options).delegate);
        }
        mapContext.reportSuccess(null);
    }

    /** Adds the points of args.screenLocationPoints.points (x and y in the view's pixels, id). */
    public void addMapScreenLocationPoints(MsiMapView mapView, MsiMapContext mapContext, JsonObject args) {
        if (!checkMap(mapContext)) {
            return;
        }
        JsonElement group = args.get("screenLocationPoints");
        // Points can come nested in a screenLocationPoints object or straight in args; clear is
        // read from the same holder, so with the nested form only a nested clear: true counts.
        JsonObject holder = group != null && group.isJsonObject() ? group.getAsJsonObject() : args;
        for (JsonObject item : overlayItems(holder, "points", screenPoints)) {
            ScreenLocationPointOptions options = new ScreenLocationPointOptions()
                    .position((int) getFloat(item, "x", 0), (int) getFloat(item, "y", 0));
            putOverlay(screenPoints, getString(item, "id"), controller.addScreenLocationPoint(options).delegate);
        }
        mapContext.reportSuccess(null);
    }

    /**
     * Each of these removers reads args.ids and works only on its own kind's map.
     */
    public void removeLines(MsiMapView mapView, MsiMapContext mapContext, JsonObject args) {
        removeOverlays(polylines, args, mapContext);
    }

    public void removeCircles(MsiMapView mapView, MsiMapContext mapContext, JsonObject args) {
        removeOverlays(circles, args, mapContext);
    }

    public void removePolygons(MsiMapView mapView, MsiMapContext mapContext, JsonObject args) {
        removeOverlays(polygons, args, mapContext);
    }

    public void removeHeatOverlays(MsiMapView mapView, MsiMapContext mapContext, JsonObject args) {
        removeOverlays(heatOverlays, args, mapContext);
    }

    public void removeScreenPoints(MsiMapView mapView, MsiMapContext mapContext, JsonObject args) {
        removeOverlays(screenPoints, args, mapContext);
    }

    /** The map's lines by id, as the line operations keep them. */
    public HashMap<String, IMapElement> getPolyLines() {
        // The live map itself is returned, so a caller's changes show up in fitElement,
        // getAllOverlay and the removals.
        return polylines;
    }

    /** The items of args[key] that are objects; clear: true first removes every overlay of the kind. */
    private List<JsonObject> overlayItems(JsonObject args, String key, HashMap<String, IMapElement> kind) {
        // Clearing happens before the items are read, so {clear: true} with no list empties the
        // kind and adds nothing.
        if (getBoolean(args, "clear")) {
            for (IMapElement element : kind.values()) {
                element.remove();
            }
            kind.clear();
        }
        List<JsonObject> items = new ArrayList<>();
        JsonElement list = args.get(key);
        if (list != null && list.isJsonArray()) {
            for (JsonElement element : list.getAsJsonArray()) {
                if (element.isJsonObject()) {
                    items.add(element.getAsJsonObject());
                }
            }
        }
        return items;
    }

    /** Keeps the overlay under its id (replacing the one shown under it), or under a new key without one. */
    private void putOverlay(HashMap<String, IMapElement> kind, String id, IMapElement overlay) {
        // Two adds with id "r1" leave one overlay: put returns the first, which is then removed
        // from the map after the new one is already stored.
        String key = id != null ? id : "overlay_" + (++overlayCount);
        IMapElement old = kind.put(key, overlay);
        if (old != null) {
            old.remove();
        }
    }

    /** Removes the overlays of args.ids from the kind. */
    private void removeOverlays(HashMap<String, IMapElement> kind, JsonObject args, MsiMapContext mapContext) {
        if (!checkMap(mapContext)) {
            return;
        }
        // Removal reads args.ids, unlike markers' markerIds; unknown ids are passed over and
        // success is still answered.
        JsonElement ids = args.get("ids");
        if (ids != null && ids.isJsonArray()) {
            for (JsonElement id : ids.getAsJsonArray()) {
                IMapElement element = kind.remove(id.getAsString());
                if (element != null) {
                    element.remove();
                }
            }
        }
        mapContext.reportSuccess(null);
    }

    /** The valid points of item.points ({latitude, longitude}). */
    private static List<LatLng> readPoints(JsonObject item) {
        return readPoints(item, "points");
    }

    /** The valid points of item[key] ({latitude, longitude}). */
    private static List<LatLng> readPoints(JsonObject item, String key) {
        List<LatLng> result = new ArrayList<>();
        JsonElement points = item.get(key);
        if (points != null && points.isJsonArray()) {
            for (JsonElement point : points.getAsJsonArray()) {
                if (point.isJsonObject()) {
                    double lat = getFloatOrNaN(point.getAsJsonObject(), "latitude");
                    double lng = getFloatOrNaN(point.getAsJsonObject(), "longitude");
                    if (MetricsHelper.isValidLatLng(lat, lng)) {
                        result.add(new LatLng(lat, lng));
                    }
                }
            }
        }
        return result;
    }

    /** "#RRGGBB" or "#RRGGBBAA" (alpha last, as the page writes it) as an Android colour; none or a bad one is transparent. */
    private static int parseColor(String color) {
        // Lengths 7 and 9 count the "#", so 6 or 8 hex digits are accepted; other lengths, a
        // missing "#" or non-hex digits give 0, which is transparent.
        if (color == null || !color.startsWith("#") || (color.length() != 7 && color.length() != 9)) {
            return 0;
        }
        try {
            long value = Long.parseLong(color.substring(1), 16);
            if (color.length() == 7) {
                return (int) (0xFF000000L | value);
            }
            // Alpha moves from the lowest byte to the top: "#11223380" parses as 0x11223380 and
            // becomes (0x80 << 24) | 0x112233, that is 0x80112233; a 6-digit colour gets alpha
            // 0xFF instead.
            return (int) (((value & 0xFF) << 24) | (value >> 8));
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    /** Refreshes markers already shown (and adds the others) from args.markers, keeping the rest. */
    public void refreshMarker(MsiMapView mapView, MsiMapContext mapContext, JsonObject args) {
        // A deep copy leaves the caller's args unchanged while clear is dropped, so a refresh
        // never wipes markers its list doesn't name.
        JsonObject refresh = args.deepCopy();
        refresh.remove("clear");
        addMarkers(mapView, refresh, mapContext);
    }

    /** The markers of args.markerIds show their info window; the others hide it. */
    public void selectMarkers(MsiMapView mapView, MsiMapContext mapContext, JsonObject args) {
        if (!checkMap(mapContext)) {
            return;
        }
        List<String> ids = readStrings(args, "markerIds");
        // Every kept marker is visited, so each marker not listed has its info window turned off;
        // an absent markerIds turns all of them off.
        for (Map.Entry<String, Marker> entry : markers.entrySet()) {
            entry.getValue().setInfoWindowEnable(ids.contains(entry.getKey()));
        }
        mapContext.reportSuccess(null);
    }

    /**
     * Moves marker args.markerId to args.destination (latitude, longitude) over args.duration ms,
     * turning it by args.rotate; the page is told "markerTranslationEnd" with the view id.
     */
    public void translateMapMarker(MsiMapView mapView, MsiMapContext mapContext, JsonObject args, int viewId) {
        // There is no map check here; moveAlong does it after the path is built. The destination
        // object goes into the path as-is, so its latitude and longitude are read there.
        JsonElement destination = args.get("destination");
        if (destination == null || !destination.isJsonObject()) {
            mapContext.reportError("destination is error!");
            return;
        }
        JsonObject path = new JsonObject();
        path.addProperty("markerId", getString(args, "markerId"));
        JsonArray points = new JsonArray();
        points.add(destination);
        path.add("path", points);
        path.addProperty("duration", getFloat(args, "duration", 1000));
        // The rotation is applied at once, before the move starts, not spread over the duration.
        if (args.has("rotate")) {
            Marker marker = markers.get(getString(args, "markerId"));
            if (marker != null) {
                marker.setRotateAngle(getFloat(args, "rotate", 0));
            }
        }
        moveAlong(mapView, mapContext, path, viewId);
    }

    /**
     * Moves marker args.markerId along args.path ([{latitude, longitude}]) in args.duration ms, a
     * step a frame; when it arrives the page is told "markerTranslationEnd" with the view id.
     */
    public void moveAlong(MsiMapView mapView, final MsiMapContext mapContext, JsonObject args, final int viewId) {
        if (!checkMap(mapContext)) {
            return;
        }
        final String markerId = getString(args, "markerId");
        final Marker marker = markerId == null ? null : markers.get(markerId);
        final List<LatLng> path = readPoints(args, "path");
        if (marker == null || path.isEmpty()) {
            mapContext.reportError("marker or path is error!");
            return;
        }
        // A move already running for this marker is cancelled first, so the new move starts from
        // wherever the old one left the marker.
        stopMove(markerId);
        // The duration is cut to whole milliseconds; 0 or less makes the first step jump straight
        // to the end.
        final long duration = (long) getFloat(args, "duration", 1000);
        final LatLng start = marker.getPosition();
        final long startTime = SystemClock.uptimeMillis();
        Runnable step = new Runnable() {
            @Override
            public void run() {
                // The fraction comes from elapsed uptime, not from frame count, so a late frame
                // catches up; e.g. duration 1000 with 250 ms elapsed gives 0.25.
                float fraction = duration <= 0 ? 1 : Math.min(1f, (SystemClock.uptimeMillis() - startTime) / (float) duration);
                marker.setPosition(pointAlong(start, path, fraction));
                if (fraction < 1) {
                    // The same Runnable reposts itself about every 16 ms on this view's queue;
                    // keeping it in moving lets stopMove remove exactly this callback.
                    postDelayed(this, 16);
                } else {
                    // The entry is dropped before the event goes out, so a move the event's
                    // handler starts for the same marker is not removed afterwards.
                    moving.remove(markerId);
                    JsonObject event = new JsonObject();
                    event.addProperty("markerId", markerId);
                    event.addProperty("viewId", viewId);
                    sendEvent("markerTranslationEnd", event);
                }
            }
        };
        // Success is answered when the move starts; its end comes later as the
        // markerTranslationEnd event.
        moving.put(markerId, step);
        post(step);
        mapContext.reportSuccess(null);
    }

    /** Stops the move of marker args.markerId where it is. */
    public void stopMoveAlong(MsiMapView mapView, MsiMapContext mapContext, JsonObject args) {
        // The marker stays where the last step put it; an unknown or missing id does nothing and
        // still answers success.
        stopMove(getString(args, "markerId"));
        mapContext.reportSuccess(null);
    }

    public void operatePolyline(MsiMapView mapView, JsonObject args, HashMap<String, IMapElement> lines, MsiMapContext mapContext, int operation) {
        // Operation 3 removes by args.ids from the given map; any other value adds lines through
        // addMapPolyline, which keeps them in polylines.
        if (operation == 3) {
            removeOverlays(lines, args, mapContext);
        } else {
            addMapPolyline(mapView, args, mapContext);
        }
    }

    /** A flow line is a line of args.points drawn in args.color and args.width, kept under args.id with the lines. */
    public void addFlowLine(MsiMapView mapView, MsiMapContext mapContext, JsonObject args, int viewId) {
        // The args become the only item of a lines list, so their id, color, width and points
        // follow addMapPolyline's rules; a clear inside args is not seen, since clear is read from
        // the wrapper.
        JsonObject lines = new JsonObject();
        JsonArray list = new JsonArray();
        list.add(args);
        lines.add("lines", list);
        addMapPolyline(mapView, lines, mapContext);
    }

    /** Erases line args.id up to args.index, where it then starts at args' latitude and longitude. */
    public void eraseTo(MsiMapView mapView, MsiMapContext mapContext, JsonObject args) {
        if (!checkMap(mapContext)) {
            return;
        }
        String id = getString(args, "id");
        IMapElement line = id == null ? null : polylines.get(id);
        // Only a kept line works; the instanceof test also rejects the null from a missing id.
        if (!(line instanceof IPolyline)) {
            mapContext.reportError("line is not found!");
            return;
        }
        List<LatLng> points = ((IPolyline) line).getPoints();
        // index is clamped to 0..point count; e.g. points A, B, C, D with index 2 and a valid
        // latitude and longitude P give the line P, C, D, while index 9 leaves only P.
        int index = Math.max(0, Math.min((int) getFloat(args, "index", 0), points.size()));
        PolylineOptions options = new PolylineOptions().width(((IPolyline) line).getWidth())
                .color(((IPolyline) line).getColor());
        double lat = getFloatOrNaN(args, "latitude");
        double lng = getFloatOrNaN(args, "longitude");
        if (MetricsHelper.isValidLatLng(lat, lng)) {
            options.add(new LatLng(lat, lng));
        }
        // The tail is copied because subList is a view of the old line's point list.
        options.addAll(new ArrayList<>(points.subList(index, points.size())));
        // putOverlay stores the new line under the same id and removes the old one, so the line
        // keeps its id, width and colour.
        putOverlay(polylines, id, controller.addPolyline(options).delegate);
        mapContext.reportSuccess(null);
    }

    public HashMap<String, IMapElement> getArcs() {
        // The live map itself is returned, the same one getAllOverlay and fitElement read.
        return arcs;
    }

    /** Adds (1) the arcs of args.arcs (start and end {latitude, longitude}, angle, color, width, id) or removes (3) those of args.ids. */
    public void operateArc(MsiMapView mapView, MsiMapContext mapContext, HashMap<String, IMapElement> arcList, JsonObject args, int operation) {
        // Removal goes first because removeOverlays does its own map check; the adding path checks
        // here.
        if (operation == 3) {
            removeOverlays(arcList, args, mapContext);
            return;
        }
        if (!checkMap(mapContext)) {
            return;
        }
        for (JsonObject item : overlayItems(args, "arcs", arcList)) {
            LatLng start = readLatLng(item.get("start"));
            LatLng end = readLatLng(item.get("end"));
            // start and end must both be objects with in-range coordinates; a bad arc ends the
            // call with an error, and arcs before it stay.
            if (start == null || end == null) {
                mapContext.reportError("arc start or end is error!");
                return;
            }
            ArcOptions options = new ArcOptions().points(start, end).angle(getFloat(item, "angle", 0))
                    .color(parseColor(getString(item, "color"))).width(getFloat(item, "width", 0));
            putOverlay(arcList, getString(item, "id"), controller.addArcEnhance(options).delegate);
        }
        mapContext.reportSuccess(null);
    }

    public HashMap<String, IMapElement> getGroundOverlays() {
        // The live map itself is returned, the same one getAllOverlay and fitElement read.
        return groundOverlays;
    }

    /**
     * Adds (1) or updates (2) the image overlay args.id (src, bounds {southwest, northeast},
     * opacity) or removes (3) it.
     */
    public void operateGroundOverlay(MsiMapView mapView, MsiMapContext mapContext, HashMap<String, IMapElement> overlays, JsonObject args, int operation) {
        if (!checkMap(mapContext)) {
            return;
        }
        String id = getString(args, "id");
        // Every operation, removal included, needs an id, since these overlays are kept only under
        // one.
        if (id == null) {
            mapContext.reportError("id is missing!");
            return;
        }
        if (operation == 3) {
            IMapElement old = overlays.remove(id);
            if (old != null) {
                old.remove();
            }
            mapContext.reportSuccess(null);
            return;
        }
        // The image is read synchronously from the page's files through loadBitmap; bad bounds or
        // an unreadable src fail before anything is added. Updating (2) takes the same path as
        // adding: putOverlay replaces the overlay under this id.
        LatLngBounds bounds = readBounds(args.get("bounds"));
        Bitmap image = loadBitmap(getString(args, "src"), mapContext);
        if (bounds == null || image == null) {
            mapContext.reportError("bounds or src is error!");
            return;
        }
        GroundOverlayOptions options = new GroundOverlayOptions().image(BitmapDescriptorFactory.fromBitmap(image))
                .positionFromBounds(bounds).alpha(getFloat(args, "opacity", 1));
        GroundOverlay overlay = controller.addGroundOverlay(options);
        if (overlay != null) {
            putOverlay(overlays, id, overlay.delegate);
        }
        mapContext.reportSuccess(null);
    }

    /** Ripples are circles kept apart from the others (args.ripples: latitude, longitude, radius, color, id). */
    public void addRipples(MsiMapView mapView, MsiMapContext mapContext, JsonObject args) {
        if (!checkMap(mapContext)) {
            return;
        }
        for (JsonObject item : overlayItems(args, "ripples", ripples)) {
            // The ripple's center is read from the item's own latitude and longitude.
            LatLng center = readLatLng(item);
            if (center == null) {
                mapContext.reportError("ripple latitude or longitude value is error!");
                return;
            }
            // Only a fill is set, from color in "#RRGGBB[AA]" form; no stroke values are read.
            CircleOptions options = new CircleOptions().center(center).radius(getFloat(item, "radius", 0))
                    .fillColor(parseColor(getString(item, "color")));
            putOverlay(ripples, getString(item, "id"), controller.addCircle(options).delegate);
        }
        mapContext.reportSuccess(null);
    }

    public void removeRipples(MsiMapView mapView, MsiMapContext mapContext, JsonObject args) {
        removeOverlays(ripples, args, mapContext);
    }

    /** Answers the ids of every overlay the API added, by kind. */
    public void getAllOverlay(MsiMapView mapView, MsiMapContext mapContext) {
        if (!checkMap(mapContext)) {
            return;
        }
        JsonObject result = new JsonObject();
        // Ids come in HashMap order, not the order they were added; id-less overlays show up under
        // their "overlay_N" keys.
        result.add("markers", idsOf(markers.keySet()));
        result.add("lines", idsOf(polylines.keySet()));
        result.add("circles", idsOf(circles.keySet()));
        result.add("polygons", idsOf(polygons.keySet()));
        result.add("heatOverlays", idsOf(heatOverlays.keySet()));
        result.add("arcs", idsOf(arcs.keySet()));
        result.add("groundOverlays", idsOf(groundOverlays.keySet()));
        result.add("ripples", idsOf(ripples.keySet()));
        result.add("screenLocationPoints", idsOf(screenPoints.keySet()));
        mapContext.reportSuccess(result);
    }

    /** Moves the camera so the overlays and markers of args.ids show, inside args.padding (pixels, one value). */
    public void fitElement(MsiMapView mapView, MsiContext context, JsonObject args) {
        if (controller == null || destroyed) {
            // This operation answers through MsiContext with code 1201 directly instead of through
            // checkMap.
            context.onError(1201, "map is not created!");
            return;
        }
        List<IMapElement> elements = new ArrayList<>();
        // An id is looked up in markers and in every overlay kind and each match is fitted, so an
        // id shared by a marker and a line fits both; unknown ids are skipped.
        for (String id : readStrings(args, "ids")) {
            Marker marker = markers.get(id);
            if (marker != null) {
                elements.add(marker.delegate);
            }
            for (HashMap<String, IMapElement> kind : overlayKinds()) {
                if (kind.containsKey(id)) {
                    elements.add(kind.get(id));
                }
            }
        }
        // padding here is one number read with getFloat, unlike readPadding; the two false flags
        // are passed as they stand.
        controller.fitElement(elements, getBoolean(args, "includeUserPosition"), false, false, (int) getFloat(args, "padding", 0));
        context.onSuccess(null);
    }

    /** Moves the camera to args: latitude, longitude, scale, rotate, skew (each optional); animated when args.animate. */
    public void setCamera(MsiMapView mapView, MsiMapContext mapContext, JsonObject args) {
        if (!checkMap(mapContext)) {
            return;
        }
        // Starting from the current camera keeps every missing key at its value; a target needs
        // both coordinates in range, otherwise the center stays without an error.
        CameraPosition.Builder camera = CameraPosition.builder(controller.getCameraPosition());
        LatLng target = readLatLng(args);
        if (target != null) {
            camera.target(target);
        }
        if (args.has("scale")) {
            camera.zoom(getFloat(args, "scale", 16));
        }
        if (args.has("rotate")) {
            camera.bearing(getFloat(args, "rotate", 0));
        }
        if (args.has("skew")) {
            camera.tilt(getFloat(args, "skew", 0));
        }
        // A missing or false animate moves the camera at once.
        if (getBoolean(args, "animate")) {
            controller.animateCamera(CameraUpdateFactory.newCameraPosition(camera.build()));
        } else {
            controller.moveCamera(CameraUpdateFactory.newCameraPosition(camera.build()));
        }
        mapContext.reportSuccess(null);
    }

    /** Shows the bounds args.southwest to args.northeast, inside args.padding (pixels: top, right, bottom, left). */
    public void setRegion(MsiMapView mapView, MsiMapContext mapContext, JsonObject args) {
        if (!checkMap(mapContext)) {
            return;
        }
        // The bounds come from args' own southwest and northeast; either missing or out of range
        // answers an error.
        LatLngBounds bounds = readBounds(args);
        if (bounds == null) {
            mapContext.reportError("southwest or northeast is error!");
            return;
        }
        // readPadding accepts an array of up to four values, or one number for all four.
        int[] padding = readPadding(args);
        controller.moveCamera(CameraUpdateFactory.newLatLngBoundsRect(bounds, padding[3], padding[1], padding[0], padding[2]));
        mapContext.reportSuccess(null);
    }

    /** Keeps the camera's center inside args.southwest to args.northeast. */
    public void setBoundary(MsiMapView mapView, MsiMapContext mapContext, JsonObject args) {
        if (!checkMap(mapContext)) {
            return;
        }
        // Unlike setRegion, no error is answered when a corner is missing; readBounds' null is
        // passed on to the controller.
        controller.setRestrictBounds(readBounds(args), RestrictBoundsFitMode.FIT_WIDTH);
        mapContext.reportSuccess(null);
    }

    /** Answers the bounds the view shows: southwest and northeast. */
    public void getMapRegion(MsiMapView mapView, MsiMapContext mapContext) {
        if (!checkMap(mapContext)) {
            return;
        }
        VisibleRegion region = controller.getProjection().delegate.getVisibleRegion();
        // A null visible region is answered as an error instead of reading its bounds.
        if (region == null) {
            mapContext.reportError("map region is not available!");
            return;
        }
        LatLngBounds bounds = region.getLatLngBounds();
        JsonObject result = new JsonObject();
        result.add("southwest", latLngJson(bounds.southwest));
        result.add("northeast", latLngJson(bounds.northeast));
        mapContext.reportSuccess(result);
    }

    /** Answers the view's pixel rectangle (left, top, right, bottom) of args.southwest to args.northeast. */
    public void toScreenRegion(MsiMapView mapView, MsiContext context, JsonObject args) {
        LatLngBounds bounds = readBounds(args);
        if (controller == null || destroyed || bounds == null) {
            context.onError(1201, "map is not created or bounds is error!");
            return;
        }
        MapProjection projection = controller.getProjection().delegate;
        // The southwest corner gives left and bottom and the northeast right and top, which
        // matches Android's downward screen y on a north-up camera.
        Point southwest = projection.toScreenLocation(bounds.southwest);
        Point northeast = projection.toScreenLocation(bounds.northeast);
        JsonObject result = new JsonObject();
        result.addProperty("left", southwest.x);
        result.addProperty("bottom", southwest.y);
        result.addProperty("right", northeast.x);
        result.addProperty("top", northeast.y);
        context.onSuccess(result);
    }

    /** Answers the camera (latitude, longitude, scale) that shows args.points inside args.padding (pixels). */
    public void mtCameraForBounds(MsiMapView mapView, MsiContext context, JsonObject args) {
        List<LatLng> points = readPoints(args, "points");
        // Points are counted after readPoints drops bad ones, so a list with only bad points
        // answers this error too.
        if (controller == null || destroyed || points.isEmpty()) {
            context.onError(1201, "map is not created or points is empty!");
            return;
        }
        // Only the camera is computed and answered; the map does not move.
        context.onSuccess(cameraJson(cameraFor(points, readPadding(args))));
    }

    /** Answers the camera that shows args.points inside the view's pixel rectangle args.region (left, top, right, bottom). */
    public void cameraForScreenRegion(MsiMapView mapView, MsiMapContext mapContext, JsonObject args) {
        if (!checkMap(mapContext)) {
            return;
        }
        List<LatLng> points = readPoints(args, "points");
        JsonElement region = args.get("region");
        if (points.isEmpty() || region == null || !region.isJsonObject()) {
            mapContext.reportError("points or region is error!");
            return;
        }
        JsonObject rect = region.getAsJsonObject();
        // The region becomes padding from each edge: in a 1080 x 1920 view, region {left 40, top
        // 100, right 1000, bottom 1800} gives top 100, right 80, bottom 120, left 40; a missing
        // edge means no padding on that side.
        int[] padding = {(int) getFloat(rect, "top", 0), getWidth() - (int) getFloat(rect, "right", getWidth()),
                getHeight() - (int) getFloat(rect, "bottom", getHeight()), (int) getFloat(rect, "left", 0)};
        mapContext.reportSuccess(cameraJson(cameraFor(points, padding)));
    }

    /** Answers the points of args.points ({latitude, longitude}) as the view's pixel x and y. */
    public void toScreenLocations(MsiMapView mapView, MsiMapContext mapContext, JsonObject args) {
        if (!checkMap(mapContext)) {
            return;
        }
        JsonArray result = new JsonArray();
        // Points with bad coordinates are dropped before conversion, so the answer can be shorter
        // than the input and its indexes may not line up with it.
        for (LatLng latLng : readPoints(args, "points")) {
            Point point = controller.getProjection().delegate.toScreenLocation(latLng);
            JsonObject item = new JsonObject();
            item.addProperty("x", point.x);
            item.addProperty("y", point.y);
            result.add(item);
        }
        JsonObject answer = new JsonObject();
        answer.add("points", result);
        mapContext.reportSuccess(answer);
    }

    /** Answers the view's pixel points of args.points ({x, y}) as latitude and longitude. */
    public void fromScreenLocations(MsiMapView mapView, MsiMapContext mapContext, JsonObject args) {
        if (!checkMap(mapContext)) {
            return;
        }
        JsonArray result = new JsonArray();
        JsonElement points = args.get("points");
        if (points != null && points.isJsonArray()) {
            for (JsonElement point : points.getAsJsonArray()) {
                // x and y default to 0 and are cut to int pixels before conversion.
                JsonObject item = point.getAsJsonObject();
                result.add(latLngJson(controller.getProjection().delegate.fromScreenLocation(
                        new Point((int) getFloat(item, "x", 0), (int) getFloat(item, "y", 0)))));
            }
        }
        JsonObject answer = new JsonObject();
        answer.add("points", result);
        mapContext.reportSuccess(answer);
    }

    /** Answers the meters one pixel of the view stands for at the camera. */
    public void meterPerPixel(MsiMapView mapView, MsiContext context, JsonObject args) {
        if (controller == null || destroyed) {
            context.onError(1201, "map is not created!");
            return;
        }
        JsonObject result = new JsonObject();
        // The value is the controller's scale at the current camera, so it changes as the zoom
        // does.
        result.addProperty("meterPerPixel", controller.getScalePerPixel());
        context.onSuccess(result);
    }

    /** Answers the user's last known location: latitude, longitude, accuracy; an error before the first. */
    public void getUserLocation(MsiMapView mapView, MsiContext context, JsonObject args) {
        // A missing controller and a missing location both answer the same error.
        Location location = controller == null ? null : controller.getCurrentLocation();
        if (location == null) {
            context.onError(1201, "user location is not available!");
            return;
        }
        JsonObject result = new JsonObject();
        result.addProperty("latitude", location.getLatitude());
        result.addProperty("longitude", location.getLongitude());
        result.addProperty("accuracy", location.getAccuracy());
        context.onSuccess(result);
    }

    /** Shows the user's location on the map, which then follows each new location. */
    public void updateLocation(MsiMapView mapView, MsiMapContext mapContext) {
        if (!checkMap(mapContext)) {
            return;
        }
        // This only turns the layer on; turning it off goes through updateMapParams' showLocation.
        controller.setMyLocationEnabled(true);
        mapContext.reportSuccess(null);
    }

    /** The user's location shows args.iconPath (width and height in dp). */
    public void setLocMarkerIcon(MsiMapView mapView, JsonObject args, MsiMapContext mapContext) {
        if (!checkMap(mapContext)) {
            return;
        }
        MyLocationStyle style = controller.getMyLocationStyle();
        // The current style is kept and only its icon changed, so its other settings survive;
        // without a readable iconPath the default marker image is used.
        controller.setMyLocationStyle((style != null ? style : new MyLocationStyle()).myLocationIcon(markerIcon(args, mapContext)));
        mapContext.reportSuccess(null);
    }

    /** Saves what the map shows as a PNG in the app's cache and answers its path as tempFilePath. */
    public void takeSnapshot(MsiMapView mapView, final MsiMapContext mapContext) {
        if (!checkMap(mapContext)) {
            return;
        }
        // The answer comes later from the screenshot callback; this method itself answers nothing.
        controller.getMapScreenShot(new MTMap.OnMapScreenShotListener() {
            @Override
            public void onMapScreenShot(Bitmap bitmap) {
                if (bitmap == null) {
                    mapContext.reportError("snapshot failed!");
                    return;
                }
                // Each snapshot gets a new name from the current time, so earlier files are not
                // overwritten; Android ignores the quality value for lossless PNG.
                File file = new File(getContext().getCacheDir(), "map_snapshot_" + System.currentTimeMillis() + ".png");
                try (FileOutputStream out = new FileOutputStream(file)) {
                    bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
                } catch (IOException e) {
                    mapContext.reportError("snapshot failed: " + e.getMessage());
                    return;
                }
                JsonObject result = new JsonObject();
                result.addProperty("tempFilePath", file.getAbsolutePath());
                mapContext.reportSuccess(result);
            }
        });
    }

    /** Answers the width and height of args.richText as the map would draw it. */
    public void getRichTextDimensions(MsiMapView mapView, MsiMapContext mapContext, JsonObject args) {
        if (!checkMap(mapContext)) {
            return;
        }
        // An empty descriptor list is passed; a missing or short size array reads as 0 for the
        // missing side.
        double[] size = controller.getRichTextDimensions(getString(args, "richText"), new ArrayList<BitmapDescriptor>());
        JsonObject result = new JsonObject();
        result.addProperty("width", size != null && size.length > 0 ? size[0] : 0);
        result.addProperty("height", size != null && size.length > 1 ? size[1] : 0);
        mapContext.reportSuccess(result);
    }

    /** Adds the image args.src to the map's images under args.imageId. */
    public void addImageSource(MsiMapView mapView, MsiMapContext mapContext, JsonObject args) {
        if (!checkMap(mapContext)) {
            return;
        }
        Bitmap bitmap = loadBitmap(getString(args, "src"), mapContext);
        // The id is checked after the file is read, so a missing id still costs one decode.
        if (bitmap == null || getString(args, "imageId") == null) {
            mapContext.reportError("imageId or src is error!");
            return;
        }
        controller.addImageSource(getString(args, "imageId"), bitmap);
        mapContext.reportSuccess(null);
    }

    /** Keeps the map's labels off the view's pixel rectangles of args.collisions (left, top, right, bottom). */
    public void addUIButtonCollisions(MsiMapView mapView, MsiMapContext mapContext, JsonObject args) {
        if (!checkMap(mapContext)) {
            return;
        }
        List<MapUIButtonCollision> list = new ArrayList<>();
        JsonElement collisions = args.get("collisions");
        if (collisions != null && collisions.isJsonArray()) {
            for (JsonElement element : collisions.getAsJsonArray()) {
                JsonObject rect = element.getAsJsonObject();
                // Edges default to 0 and are cut to int pixels.
                list.add(new MapUIButtonCollision((int) getFloat(rect, "left", 0), (int) getFloat(rect, "top", 0),
                        (int) getFloat(rect, "right", 0), (int) getFloat(rect, "bottom", 0)));
            }
        }
        controller.addUIButtonCollisions(list);
        mapContext.reportSuccess(null);
    }

    public void createScreenEffect(MsiMapView mapView, MsiMapContext mapContext, JsonObject args) {
        if (!checkMap(mapContext)) {
            return;
        }
        // effectId and shader are passed as given, null when absent.
        controller.createScreenEffect(getString(args, "effectId"), getString(args, "shader"));
        mapContext.reportSuccess(null);
    }

    public void destroyScreenEffect(MsiMapView mapView, MsiMapContext mapContext, JsonObject args) {
        if (!checkMap(mapContext)) {
            return;
        }
        controller.destroyScreenEffect(getString(args, "effectId"));
        mapContext.reportSuccess(null);
    }

    /** Shows the weather args.type ("hot", "rain", "snow", "dust" or "springBloom") over the map. */
    public void configWeather(MsiMapView mapView, MsiContext context, JsonObject args) {
        if (controller == null || destroyed) {
            context.onError(1201, "map is not created!");
            return;
        }
        // Names match exactly and with case, e.g. "Rain" answers the type error.
        Class<? extends WeatherEffect> type = weatherType(getString(args, "type"));
        if (type == null) {
            context.onError(1201, "weather type is error!");
            return;
        }
        // The returned effect is kept so closeWeather can remove it later.
        weather = controller.getWeatherEffect(type);
        context.onSuccess(null);
    }

    public void closeWeather(MsiMapView mapView, MsiContext context) {
        // With no effect shown this only answers success.
        if (weather != null) {
            weather.delegate.remove();
            weather = null;
        }
        context.onSuccess(null);
    }

    /** Shows or hides the scale (args.show) and puts it at args.position (a gravity). */
    public void configScale(MsiMapView mapView, MsiMapContext mapContext, JsonObject args) {
        // A show key, even a false one, goes to setScaleEnabled, which also takes position;
        // otherwise only the position changes.
        if (args.has("show")) {
            setScaleEnabled(mapView, mapContext, args);
        } else {
            setScalePosition(mapView, mapContext, args);
        }
    }

    public void setScaleEnabled(MsiMapView mapView, MsiMapContext mapContext, JsonObject args) {
        if (!checkMap(mapContext)) {
            return;
        }
        // show wins over enabled; with neither, getBoolean gives false and the scale is hidden.
        controller.getUiSettings().delegate.setScaleControlsEnabled(getBoolean(args, args.has("show") ? "show" : "enabled"));
        if (args.has("position")) {
            // position is read as a float and cut to int.
            controller.getUiSettings().delegate.setScaleViewPosition((int) getFloat(args, "position", 0));
        }
        mapContext.reportSuccess(null);
    }

    public void setScalePosition(MsiMapView mapView, MsiMapContext mapContext, JsonObject args) {
        if (!checkMap(mapContext)) {
            return;
        }
        controller.getUiSettings().delegate.setScaleViewPosition((int) getFloat(args, "position", 0));
        mapContext.reportSuccess(null);
    }

    public void setLogoScaleDisplayMode(MsiMapView mapView, MsiMapContext mapContext, JsonObject args) {
        if (!checkMap(mapContext)) {
            return;
        }
        // mode defaults to 0 and is cut to int.
        controller.getUiSettings().delegate.setLogoScaleDisplayMode((int) getFloat(args, "mode", 0));
        mapContext.reportSuccess(null);
    }

    public void setMapStyle(MsiMapView mapView, MsiMapContext mapContext, JsonObject args) {
        if (!checkMap(mapContext)) {
            return;
        }
        // A missing mapStyle passes null to the controller.
        controller.setCustomMapStylePath(getString(args, "mapStyle"));
        mapContext.reportSuccess(null);
    }

    public void setMapStyleColor(MsiMapView mapView, MsiMapContext mapContext, JsonObject args) {
        if (!checkMap(mapContext)) {
            return;
        }
        controller.setMapStyleColor(getString(args, "mapStyleColor"));
        mapContext.reportSuccess(null);
    }

    public void setSymbolScene(MsiMapView mapView, MsiMapContext mapContext, JsonObject args) {
        if (!checkMap(mapContext)) {
            return;
        }
        controller.setSymbolScene(getString(args, "scene"));
        mapContext.reportSuccess(null);
    }

    public void setMaxFps(MsiMapView mapView, MsiMapContext mapContext, JsonObject args) {
        if (!checkMap(mapContext)) {
            return;
        }
        // fps defaults to 60 and is cut to int.
        controller.setRenderFps((int) getFloat(args, "fps", 60));
        mapContext.reportSuccess(null);
    }

    public void resetMaxFps(MsiMapView mapView, MsiMapContext mapContext) {
        if (!checkMap(mapContext)) {
            return;
        }
        controller.resetRenderFps();
        mapContext.reportSuccess(null);
    }

    /** Answers the params the map last took (the component's and setMapOptions'). */
    public void getMapOptions(MsiMapView mapView, MsiMapContext mapContext) {
        if (!checkMap(mapContext)) {
            return;
        }
        // The stored object itself is answered, holding the component's last params merged with
        // every setMapOptions since.
        mapContext.reportSuccess(postInitialParams != null ? postInitialParams : new JsonObject());
    }

    /** Applies args as the component's params are applied, and keeps them with the others. */
    public void setMapOptions(MsiMapView mapView, MsiMapContext mapContext, JsonObject args) {
        if (!checkMap(mapContext)) {
            return;
        }
        // Merging into a deep copy leaves the earlier object untouched and lets args win: stored
        // {scale: 10, showCompass: true} plus args {scale: 14} stores {scale: 14, showCompass:
        // true}. Only args themselves are applied to the map below.
        JsonObject merged = postInitialParams != null ? postInitialParams.deepCopy() : new JsonObject();
        for (Map.Entry<String, JsonElement> entry : args.entrySet()) {
            merged.add(entry.getKey(), entry.getValue());
        }
        postInitialParams = merged;
        updateMapParams(mapView, mapContext, args, 0, true, pageId);
        mapContext.reportSuccess(null);
    }

    /** Asks the map for its indoor state; the map tells the page through its indoor listener. */
    public void queryIndoorState(MsiMapView mapView, MsiMapContext mapContext) {
        if (!checkMap(mapContext)) {
            return;
        }
        controller.queryIndoorState();
        mapContext.reportSuccess(null);
    }

    /** Asks the map for the POIs at the view's pixel points args.points ({x, y}); they come with the POIs-stable event. */
    public void queryStableScreenPOIs(MsiMapView mapView, MsiContext context, JsonObject args) {
        if (controller == null || destroyed) {
            context.onError(1201, "map is not created!");
            return;
        }
        List<PointD> points = new ArrayList<>();
        JsonElement list = args.get("points");
        if (list != null && list.isJsonArray()) {
            for (JsonElement element : list.getAsJsonArray()) {
                // x and y default to 0 and keep their fractions in PointD; success means the query
                // was sent, the POIs come later with the event.
                points.add(new PointD(getFloat(element.getAsJsonObject(), "x", 0), getFloat(element.getAsJsonObject(), "y", 0)));
            }
        }
        controller.queryScreenPOIs(points);
        context.onSuccess(null);
    }

    public void setIndoorFloor(MsiMapView mapView, MsiContext context, JsonObject args) {
        if (controller == null || destroyed) {
            context.onError(1201, "map is not created!");
            return;
        }
        // floor defaults to 0 and is cut to int.
        controller.setIndoorFloor((int) getFloat(args, "floor", 0));
        context.onSuccess(null);
    }

    public void setIndoorFloorNumberWithID(MsiMapView mapView, MsiMapContext mapContext, JsonObject args) {
        if (!checkMap(mapContext)) {
            return;
        }
        // floorNum defaults to 0 and is cut to int; buildingId and floorName may be null.
        controller.setIndoorFloor(getString(args, "buildingId"), getString(args, "floorName"), (int) getFloat(args, "floorNum", 0));
        mapContext.reportSuccess(null);
    }

    public void setIndoorHighlightEnabled(MsiMapView mapView, MsiContext context, JsonObject args) {
        if (controller == null || destroyed) {
            context.onError(1201, "map is not created!");
            return;
        }
        controller.setIndoorHighlightEnabled(getBoolean(args, "enabled"));
        context.onSuccess(null);
    }

    public void setIndoorHighlightPreference(MsiMapView mapView, MsiContext context, JsonObject args) {
        if (controller == null || destroyed) {
            context.onError(1201, "map is not created!");
            return;
        }
        controller.setIndoorHighlightPreference(readStrings(args, "preferences"));
        context.onSuccess(null);
    }

    /** Shows building args.buildingId whole; an error when the map has no such building. */
    public void setIndoorOverView(MsiMapView mapView, MsiContext context, JsonObject args) {
        // A false from showIndoorOverview, a missing map and a destroyed one all answer the same
        // error.
        if (controller == null || destroyed || !controller.showIndoorOverview(getString(args, "buildingId"))) {
            context.onError(1201, "indoor overview failed!");
            return;
        }
        context.onSuccess(null);
    }

    public void showFallbackFloor(MsiMapView mapView, MsiContext context, JsonObject args) {
        if (controller == null || destroyed) {
            context.onError(1201, "map is not created!");
            return;
        }
        controller.showFallbackFloor(getString(args, "cityAdcode"));
        context.onSuccess(null);
    }

    public void setVisibleIndoorPoiProperties(MsiMapView mapView, MsiMapContext mapContext, JsonObject args) {
        if (!checkMap(mapContext)) {
            return;
        }
        controller.setVisibleIndoorPoiProperties(getString(args, "buildingId"), getString(args, "properties"));
        mapContext.reportSuccess(null);
    }

    /** Highlights the POIs args.poiIds of building args.buildingId (the map's highlight preference). */
    public void selectPoisOfIndoorId(MsiMapView mapView, MsiContext context, JsonObject args) {
        if (controller == null || destroyed) {
            context.onError(1201, "map is not created!");
            return;
        }
        // Highlighting is turned on first, then the POI ids become the highlight preference in
        // place of any list setIndoorHighlightPreference set.
        controller.setIndoorHighlightEnabled(true);
        controller.setIndoorHighlightPreference(readStrings(args, "poiIds"));
        context.onSuccess(null);
    }

    /**
     * The map's dynamic layers: createDynamicMap (args.mapName, args.filePath), removeDynamicMap,
     * addDynamicMapGeoJSON / removeAllDynamicGeoJSON[Sync] (args.filePath, args.datasetName,
     * args.mapName), updateFeatures / removeFeatures (args.filter, args.textJsonPath,
     * args.featureId, args.key), add/removeDynamicMapResources (images args.resources [{imageId,
     * src}]); a script or a features query needs the map engine's script runtime, which this map
     * has not.
     */
    public void operateDynamicMap(String operation, MsiMapView mapView, MsiMapContext mapContext, JsonObject args) {
        if (!checkMap(mapContext)) {
            return;
        }
        String mapName = getString(args, "mapName");
        // Each case calls the controller and breaks to a shared success; cases that fail return
        // after their own error, and unknown operation names are errors.
        switch (operation) {
            case "createDynamicMap":
                // A null from createAndInitDynamicMap becomes the error answer.
                if (controller.createAndInitDynamicMap(mapName, getString(args, "filePath")) == null) {
                    mapContext.reportError("createDynamicMap failed!");
                    return;
                }
                break;
            case "removeDynamicMap":
                controller.removeDynamicMap(mapName);
                break;
            case "addDynamicMapGeoJSON":
                controller.addDynamicMapGeoJSON(getString(args, "filePath"), getString(args, "datasetName"), mapName);
                break;
            case "removeAllDynamicGeoJSON":
            // Both names make the same call, with filePath and mapName only.
            case "removeAllDynamicGeoJSONSync":
                controller.removeDynamicMapGeoJSON(getString(args, "filePath"), mapName);
                break;
            case "updateFeatures":
                controller.setDynamicMapFeature(getString(args, "filter"), getString(args, "textJsonPath"),
                        getString(args, "featureId"), getString(args, "key"));
                break;
            case "removeFeatures":
                controller.resetDynamicMapFeatures(getString(args, "filter"));
                break;
            case "addDynamicMapResources":
                JsonElement resources = args.get("resources");
                if (resources != null && resources.isJsonArray()) {
                    // Resources are added in order; the first bad one ends the call with an error
                    // and leaves earlier images added.
                    for (JsonElement element : resources.getAsJsonArray()) {
                        JsonObject resource = element.getAsJsonObject();
                        Bitmap bitmap = loadBitmap(getString(resource, "src"), mapContext);
                        if (bitmap == null || getString(resource, "imageId") == null) {
                            mapContext.reportError("imageId or src is error!");
                            return;
                        }
                        controller.addImageSource(getString(resource, "imageId"), bitmap);
                    }
                }
                break;
            case "removeDynamicMapResources":
                break;
            default:
                mapContext.reportError(operation + " is not supported by this map!");
                return;
        }
        mapContext.reportSuccess(null);
    }

    public void setListener(BaseMapApi.MapListener listener) {
        this.listener = listener;
        // Without a controller only the listener is stored and no map callbacks are installed, so
        // this has to follow onCreateView for taps and camera events to be sent.
        if (controller == null) {
            return;
        }
        controller.setOnMarkerClickListener(new MTMap.OnMarkerClickListener() {
            @Override
            public boolean onMarkerClick(Marker marker) {
                // The tapped marker is matched by SDK id against the kept markers, so an id-less
                // marker sends no markertap.
                for (Map.Entry<String, Marker> entry : markers.entrySet()) {
                    if (entry.getValue().getId().equals(marker.getId())) {
                        JsonObject data = new JsonObject();
                        data.addProperty("markerId", entry.getKey());
                        sendEvent("markertap", data);
                    }
                }
                return false;
            }
        });
        controller.setOnMapClickListener(new MTMap.OnMapClickListener() {
            @Override
            public void onMapClick(LatLng latLng) {
                sendEvent("tap", latLngJson(latLng));
            }
        });
        // Only the end of a camera change is sent: regionchange with latitude, longitude, scale,
        // rotate, skew and type "end".
        controller.setOnCameraChangeListener(new MTMap.OnCameraChangeListener() {
            @Override
            public void onCameraChange(CameraPosition cameraPosition) {
            }

            @Override
            public void onCameraChangeFinish(CameraPosition cameraPosition) {
                JsonObject data = cameraJson(cameraPosition);
                data.addProperty("type", "end");
                sendEvent("regionchange", data);
            }
        });
    }

    /** Tells the page that the map view of viewId is laid out ("mapuiinfoready"). */
    public void sendMapuiinforeadyEvent(String viewId) {
        JsonObject data = new JsonObject();
        data.addProperty("viewId", viewId);
        // width and height are this frame's pixel size at call time, 0 before it has been laid
        // out.
        data.addProperty("width", getWidth());
        data.addProperty("height", getHeight());
        sendEvent("mapuiinfoready", data);
    }

    public void setToken(String token) {
        this.token = token;
    }

    public void setBusinessName(String businessName) {
        this.businessName = businessName;
    }

    public void setLocationKey(String locationKey) {
        this.locationKey = locationKey;
    }

    public void setLocationStrategy(String locationStrategy) {
        this.locationStrategy = locationStrategy;
    }

    public void setOversea(boolean oversea) {
        this.oversea = oversea;
    }

    private void sendEvent(String event, JsonObject data) {
        // Events are dropped while no listener is set.
        if (listener != null) {
            listener.onMapEvent(event, data);
        }
    }

    private void stopMove(String markerId) {
        // A null or unknown id does nothing; the stored Runnable is the instance that was posted,
        // so removeCallbacks cancels its pending step.
        Runnable step = markerId == null ? null : moving.remove(markerId);
        if (step != null) {
            removeCallbacks(step);
        }
    }

    /** The point at fraction (0..1) of the way from start through path, by equal parts a leg. */
    private static LatLng pointAlong(LatLng start, List<LatLng> path, float fraction) {
        // The path is split into path.size() equal legs by fraction, the first leg starting at
        // start: with 2 path points, 0.25 is halfway from start to path[0] and 0.75 halfway from
        // path[0] to path[1]; at 1 legs is 2, leg is clamped to 1 and within forced to 1, giving
        // path[1] exactly.
        float legs = fraction * path.size();
        int leg = Math.min((int) legs, path.size() - 1);
        float within = fraction >= 1 ? 1 : legs - leg;
        LatLng from = leg == 0 ? start : path.get(leg - 1);
        LatLng to = path.get(leg);
        // Interpolation is linear in latitude and longitude, not along the earth's surface.
        return new LatLng(from.latitude + (to.latitude - from.latitude) * within,
                from.longitude + (to.longitude - from.longitude) * within);
    }

    private CameraPosition cameraFor(List<LatLng> points, int[] padding) {
        LatLngBounds.Builder bounds = LatLngBounds.builder();
        for (LatLng point : points) {
            bounds.include(point);
        }
        CameraUpdate fit = CameraUpdateFactory.newLatLngBoundsRect(bounds.build(), padding[3], padding[1], padding[0], padding[2]);
        // The controller computes the camera for the update without moving the map; the null
        // second argument is passed as it stands.
        return controller.getCameraForCameraUpdate(fit, null).getCameraUpdateMessage().cameraPosition;
    }

    private List<HashMap<String, IMapElement>> overlayKinds() {
        // A new list on each call, in this fixed order; markers are kept apart from these kinds,
        // so callers handle them on their own.
        List<HashMap<String, IMapElement>> kinds = new ArrayList<>();
        kinds.add(polylines);
        kinds.add(circles);
        kinds.add(polygons);
        kinds.add(heatOverlays);
        kinds.add(arcs);
        kinds.add(groundOverlays);
        kinds.add(ripples);
        kinds.add(screenPoints);
        return kinds;
    }

    private static Class<? extends WeatherEffect> weatherType(String type) {
        if ("hot".equals(type)) {
            return WeatherEffect.HotEffect.class;
        } else if ("rain".equals(type)) {
            return WeatherEffect.RainEffect.class;
        } else if ("snow".equals(type)) {
            return WeatherEffect.SnowEffect.class;
        } else if ("dust".equals(type)) {
            return WeatherEffect.DustEffect.class;
        } else if ("springBloom".equals(type)) {
            return WeatherEffect.SpringBloomEffect.class;
        }
        return null;
    }

    private static JsonArray idsOf(Set<String> ids) {
        JsonArray array = new JsonArray();
        for (String id : ids) {
            array.add(id);
        }
        return array;
    }

    private static JsonObject latLngJson(LatLng latLng) {
        JsonObject result = new JsonObject();
        result.addProperty("latitude", latLng.latitude);
        result.addProperty("longitude", latLng.longitude);
        return result;
    }

    private static JsonObject cameraJson(CameraPosition camera) {
        // Camera fields take the API's names: zoom becomes scale, bearing rotate, tilt skew.
        JsonObject result = latLngJson(camera.target);
        result.addProperty("scale", camera.zoom);
        result.addProperty("rotate", camera.bearing);
        result.addProperty("skew", camera.tilt);
        return result;
    }

    /** {latitude, longitude} as a point; null when absent or out of range. */
    private static LatLng readLatLng(JsonElement element) {
        if (element == null || !element.isJsonObject()) {
            return null;
        }
        // Missing coordinates read as NaN, which fails the range check, so {latitude: 10} alone
        // gives null rather than a point at longitude 0.
        double lat = getFloatOrNaN(element.getAsJsonObject(), "latitude");
        double lng = getFloatOrNaN(element.getAsJsonObject(), "longitude");
        return MetricsHelper.isValidLatLng(lat, lng) ? new LatLng(lat, lng) : null;
    }

    /** args.southwest and args.northeast as bounds; null when either is missing. */
    private static LatLngBounds readBounds(JsonElement element) {
        if (element == null || !element.isJsonObject()) {
            return null;
        }
        LatLng southwest = readLatLng(element.getAsJsonObject().get("southwest"));
        LatLng northeast = readLatLng(element.getAsJsonObject().get("northeast"));
        // No order between the corners is checked; they go to LatLngBounds as given.
        return southwest == null || northeast == null ? null : new LatLngBounds(southwest, northeast);
    }

    /** args.padding as top, right, bottom, left (one value stands for all four). */
    private static int[] readPadding(JsonObject args) {
        int[] padding = new int[4];
        JsonElement element = args.get("padding");
        // An array repeats its last value for missing places ([5] gives 5, 5, 5, 5; [1, 2, 3]
        // gives 1, 2, 3, 3); a single number fills all four; anything else leaves all 0.
        if (element != null && element.isJsonArray() && element.getAsJsonArray().size() > 0) {
            JsonArray array = element.getAsJsonArray();
            for (int i = 0; i < 4; i++) {
                padding[i] = array.get(Math.min(i, array.size() - 1)).getAsInt();
            }
        } else if (element != null && element.isJsonPrimitive()) {
            Arrays.fill(padding, element.getAsInt());
        }
        return padding;
    }

    private static List<String> readStrings(JsonObject args, String key) {
        List<String> result = new ArrayList<>();
        JsonElement list = args.get(key);
        if (list != null && list.isJsonArray()) {
            for (JsonElement element : list.getAsJsonArray()) {
                // Each item is read with getAsString, so a number becomes its text, e.g. 12
                // becomes "12".
                result.add(element.getAsString());
            }
        }
        return result;
    }

    /** A page file (its path resolved by the page's file provider) as a bitmap; null when it can't be read. */
    private Bitmap loadBitmap(String path, MsiMapContext mapContext) {
        MsiContext msiContext = mapContext.getContext();
        // A missing path, context or file provider gives null, and so does a file BitmapFactory
        // can't decode.
        if (path == null || msiContext == null || msiContext.getFileProvider() == null) {
            return null;
        }
        return BitmapFactory.decodeFile(msiContext.getFileProvider().resolvePath(path));
    }

    /** The marker's image from its iconPath (a file path of the page), scaled to width and height in dp; else the default marker. */
    private BitmapDescriptor markerIcon(JsonObject item, MsiMapContext mapContext) {
        Bitmap bitmap = loadBitmap(getString(item, "iconPath"), mapContext);
        if (bitmap == null) {
            return BitmapDescriptorFactory.defaultMarker();
        }
        float density = getResources().getDisplayMetrics().density;
        // Width and height are dp scaled by density, defaulting to the bitmap's own size: at
        // density 3 a 90 px image with width 20 becomes 60 px wide, and without width stays 90.
        int width = (int) (getFloat(item, "width", bitmap.getWidth() / density) * density);
        int height = (int) (getFloat(item, "height", bitmap.getHeight() / density) * density);
        return BitmapDescriptorFactory.fromBitmap(MapBitmapUtils.scaleBitmap(bitmap, width, height));
    }

    /** A map that was never created or is destroyed answers error 1201. */
    private boolean checkMap(MsiMapContext mapContext) {
        if (controller == null || destroyed) {
            // The message tells a destroyed map from one not yet created; after false the caller
            // only returns.
            mapContext.reportError(destroyed ? "map has been destroyed!" : "map is not created!");
            return false;
        }
        return true;
    }

    private static double getFloatOrNaN(JsonObject params, String key) {
        JsonElement element = params.get(key);
        // NaN for a missing or null key makes isValidLatLng fail, so a missing coordinate is
        // rejected instead of reading as 0 as in MapParamUtils.
        return element == null || element.isJsonNull() ? Double.NaN : element.getAsDouble();
    }

    /** "gaode" and "tencent" pick those zoom scales; anything else the map's own. */
    private static ZoomMode getZoomMode(JsonObject params) {
        String zoomMode = getString(params, "zoomMode");
        // Names are case-sensitive; "Gaode" falls through to the map's own zoom scale.
        if ("gaode".equals(zoomMode)) {
            return ZoomMode.AMAP;
        } else if ("tencent".equals(zoomMode)) {
            return ZoomMode.TENCENT;
        }
        return ZoomMode.MEITUAN;
    }

    private static String getString(JsonObject params, String key) {
        JsonElement element = params.get(key);
        // Missing and JSON null both give null; getAsString turns numbers and booleans into their
        // text.
        return element == null || element.isJsonNull() ? null : element.getAsString();
    }

    private static float getFloat(JsonObject params, String key, float defaultValue) {
        JsonElement element = params.get(key);
        // The default applies only to a missing key or JSON null; a string such as "12" is parsed
        // by Gson's getAsFloat.
        return element == null || element.isJsonNull() ? defaultValue : element.getAsFloat();
    }

    private static boolean getBoolean(JsonObject params, String key) {
        JsonElement element = params.get(key);
        // Missing and null are false; a string primitive counts as true only when it reads "true"
        // in any case.
        return element != null && !element.isJsonNull() && element.getAsBoolean();
    }
}
