/*
 * Declares every call the map layer makes on the render engine, grouped by its comments from
 * lifecycle and rendering through camera, style, traffic, queries, widgets, gestures and user
 * location to snapshots and overlays. Many calls come as a setter with a matching getter or is-
 * query, so a setting written through one is read back through the other. The interface holds no
 * state and fixes no call order. Results return as plain values, arrays or project model types.
 */
package com.sankuai.meituan.mapsdk.mt.engine;

import android.graphics.Point;

import com.sankuai.meituan.mapsdk.maps.CameraUpdate;
import com.sankuai.meituan.mapsdk.maps.MTMap;
import com.sankuai.meituan.mapsdk.maps.business.MapElementRegistry;
import com.sankuai.meituan.mapsdk.maps.model.GroundOverlayOptions;
import com.sankuai.meituan.mapsdk.maps.model.MapUIButtonCollision;
import com.sankuai.meituan.mapsdk.maps.model.TrafficStyle;
import com.sankuai.meituan.mapsdk.mt.overlay.MTGroundOverlay;
import com.sankuai.meituan.mapsdk.mt.overlay.MTMarker;
import com.sankuai.meituan.mapsdk.maps.model.BitmapDescriptor;
import com.sankuai.meituan.mapsdk.maps.model.CameraPosition;
import com.sankuai.meituan.mapsdk.maps.model.LatLng;
import com.sankuai.meituan.mapsdk.maps.model.LatLngBounds;
import com.sankuai.meituan.mapsdk.maps.model.PointD;
import com.sankuai.meituan.mapsdk.maps.model.RestrictBoundsFitMode;
import com.sankuai.meituan.mapsdk.maps.model.StandardLocationOptions;
import com.sankuai.meituan.mapsdk.maps.model.TileCacheType;
import com.sankuai.meituan.mapsdk.maps.model.TransitionMode;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in: the calls the map controller, UI settings, gestures, projection and user-location code
 * make on the map render engine (a native renderer that is not rebuilt). Kept in src/main/java
 * because it names project model classes; NativeEngine is its plain implementation.
 */
public interface INativeEngine {
    /**
     * Returns the engine's handle as a plain long rather than an object.
     */
    long getNativePtr();

    // lifecycle and rendering
    void onStart();

    /**
     * Named after the Android lifecycle steps; the interface itself enforces no order among
     * onStart, onResume, onPause, onStop and destroy.
     */
    void onResume();

    void onPause();

    void onStop();

    void destroy();

    void load();

    void unload();

    void startRender();

    void stopRender();

    void update();

    void setupRenderInvoker();

    void setInterruptRendering(boolean interrupt);

    /**
     * Returns an int status, and interruptableRender returns a boolean; the meaning of their
     * values is left to the implementation.
     */
    int renderFrameWithStatus();

    boolean interruptableRender();

    int getRenderFuncSwitch();

    /**
     * setRenderFps, setGlobalRenderFps and resetRenderFps are separate calls; this interface sets
     * no rule on how they combine.
     */
    void setRenderFps(int fps);

    void setGlobalRenderFps(int fps);

    void resetRenderFps();

    void refreshContinuously(boolean refresh);

    void nativeRaptorReportMapEnv();

    // size and camera
    void setMapSize(int width, int height);

    int getMapWidth();

    int getMapHeight();

    void moveCamera(CameraUpdate update);

    /**
     * Takes a plain Runnable for completion; FinishCallbackRunnable in this package adapts an
     * MTMap.CancelableCallback to it by calling onFinish, while moveCamera takes no callback at
     * all.
     */
    void animateCamera(CameraUpdate update, long duration, Runnable onFinish, TransitionMode mode);

    /**
     * Takes no callback and returns nothing, so it cannot itself report which animation it
     * stopped; CancelCallbackRunnable in this package wraps a callback's onCancel as a Runnable.
     */
    void stopAnimation();

    CameraPosition getCameraPosition();

    CameraUpdate getCameraForCameraUpdate(CameraUpdate update, CameraPosition position);

    LatLng getMapCenter();

    float getZoomLevel();

    float getMaxZoomLevel();

    float getMinZoomLevel();

    void setMaxZoomLevel(float zoom);

    void setMinZoomLevel(float zoom);

    int getZoomMode();

    void setZoomMode(int mode);

    float getMetersPerPixel();

    void setRestrictBounds(LatLngBounds bounds, RestrictBoundsFitMode fitMode, boolean animated);

    /**
     * Padding order is left, top, right, bottom, the same order that fitAllElement, fitElement and
     * the rectangle of takeSnapshot use.
     */
    void setPadding(int left, int top, int right, int bottom);

    /**
     * Returned as a float array whose length the type does not fix, while setMapAnchor takes x and
     * y separately plus an animated flag.
     */
    float[] getMapAnchor();

    void setMapAnchor(float x, float y, boolean animated);

    void setCameraCenterProportion(float x, float y, boolean animated);

    void setCameraEyeParams(String params);

    void fitAllElement(boolean includeUserPosition, boolean noLimitMaxZoom, int paddingLeft, int paddingTop,
                       int paddingRight, int paddingBottom);

    /**
     * Takes the marker and element ids as two lists, plus horizontalCenterInForce, which
     * fitAllElement lacks.
     */
    void fitElement(ArrayList<String> markerIds, ArrayList<String> elementIds, boolean includeUserPosition,
                    boolean noLimitMaxZoom, boolean horizontalCenterInForce, int paddingLeft, int paddingTop,
                    int paddingRight, int paddingBottom);

    LatLngBounds getVisibleRegion();

    Point toScreenLocation(LatLng latLng);

    /**
     * Unlike toScreenLocation, the batch forms also take a CameraPosition and a float array of
     * paddings as arguments.
     */
    Point[] toScreenLocations(LatLng[] latLngs, CameraPosition position, float[] paddings);

    LatLng fromScreenLocation(Point point);

    LatLng[] fromScreenLocations(Point[] points, CameraPosition position, float[] paddings);

    CameraPosition cameraForLatLngList(float mapWidth, float mapHeight, LatLng[] points, double[] insets,
                                       PointD[] paddingRatios, double minZoom, double maxZoom, double zoomLimit,
                                       boolean isClamp);

    /**
     * Same parameters as cameraForLatLngList: insets as a double array, padding ratios as PointD,
     * zoom bounds and a limit as doubles, and an isClamp flag.
     */
    CameraPosition cameraForLatLngListWithStatus(float mapWidth, float mapHeight, LatLng[] points, double[] insets,
                                                 PointD[] paddingRatios, double minZoom, double maxZoom,
                                                 double zoomLimit, boolean isClamp);

    // style
    void setMapStyle(String stylePath, boolean animated);

    String getMapStyle();

    void setMapStyleColor(String color, boolean smooth);

    void setMapType(int type);

    int getMapType();

    void setSymbolScene(String scene);

    void setPreloadParentTileLevel(int level);

    void setHandDrawnEnable(boolean enable);

    boolean isHandDrawnEnable();

    /**
     * Writes into a list the caller supplies instead of returning one.
     */
    void getColorStyles(ArrayList<String> out);

    void setCustomSatelliteUri(String uri);

    void setMapWatermark(boolean show, String watermark);

    void setModalLayerEnabled(boolean enabled);

    boolean isModalLayerEnabled();

    void setModalLayerColor(int color);

    void setMapAnimationEnabled(boolean enabled);

    void addImageSource(BitmapDescriptor descriptor);

    double[] getRichTextDimensions(String richText, List<BitmapDescriptor> descriptors);

    /**
     * Cache type and ratio are keyed by the tileId string, while clearTileMemoryCache takes no id.
     */
    void setTileCacheType(String tileId, TileCacheType type);

    void setTileCacheRatio(String tileId, float ratio);

    void clearTileMemoryCache();

    /**
     * Screen effects are created and destroyed by the same effectId string; the shaders argument
     * goes only to creation.
     */
    void createScreenEffect(String effectId, String shaders);

    void destroyScreenEffect(String effectId);

    // traffic and roads
    boolean isTrafficEnabled();

    void setTrafficEnabled(boolean enabled);

    boolean isBlockedRoadShowing();

    void showBlockedRoad(boolean show);

    boolean isTrafficLightShowing();

    void showTrafficLight(boolean show);

    void setRoadCrossingID(String id);

    void createRoadCrossing(String crossingId);

    void destroyRoadCrossing();

    // overlays and queries
    void clearAllOverlay();

    /**
     * Returns nothing, so any result of the query does not come back through this call.
     */
    void queryScreenPOIs(List<PointD> points);

    void clickToDeselectMarker(boolean enable);

    void setInfoWindowQueryEnabled(boolean enabled);

    void setUserLocationIconQueryEnabled(boolean enabled);

    void setLocationIconClickable(boolean clickable);

    void setPOIQueryEnabled(boolean enabled);

    void setAOIQueryEnabled(boolean enabled);

    void setPolylineQueryEnabled(boolean enabled);

    void setPolygonQueryEnabled(boolean enabled);

    // widgets
    void setWidgetStyleMode(int mode);

    boolean isScaleEnabled();

    void setScaleEnabled(boolean enabled);

    boolean isCompassEnabled();

    void setCompassEnabled(boolean enabled);

    void setCompassPosition(float gravity, float x, float y, float insetX, float insetY);

    int getLogoPosition();

    PointD getLogoAndScaleOffset();

    void setLogoVisible(boolean visible);

    void setLogoPosition(int anchor, float x, float y, float insetX, float insetY);

    void setLogoScaleDisplayMode(int mode);

    void setScalePosition(int gravity, float x, float y, float insetX, float insetY);

    void setScaleTextAlignment(int alignment);

    // gestures
    boolean isAllGesturesEnabled();

    void setAllGesturesEnabled(boolean enabled);

    boolean isScrollGesturesEnabled();

    void setScrollGesturesEnabled(boolean enabled);

    boolean isZoomGesturesEnabled();

    void setZoomGesturesEnabled(boolean enabled);

    boolean isTiltGesturesEnabled();

    void setTiltGesturesEnabled(boolean enabled);

    boolean isRotateGesturesEnabled();

    void setRotateGesturesEnabled(boolean enabled);

    boolean isInertiaScaleEnabled();

    void setInertiaScaleEnabled(boolean enabled);

    boolean isScaleByMapCenter();

    void setGestureScaleByMapCenter(boolean enabled);

    void emitFingerCount(int count);

    /**
     * Each emit call carries an int phase alongside its gesture data; the interface does not
     * define the phase values.
     */
    void emitSingleTap(float x, float y, int phase);

    void emitDoubleTap(float x, float y, int phase);

    void emitLongPress(float x, float y, int phase);

    void emitTwoFingerTap(int pointerCount, PointD[] points, int phase);

    void emitPan(float dx, float dy, float velocityX, float velocityY, int phase);

    /**
     * Pinch and rotate pass their pointers as a PointD array; pinch also passes a scale and a
     * velocity, and rotate passes an angle in radians and a velocity.
     */
    void emitPinch(double scale, double velocity, PointD[] pointers, int phase);

    void emitSingleFingerZoom(PointD anchor, PointD current, int phase);

    void emitPitch(double velocity, double delta, int phase);

    void emitRotate(PointD[] pointers, double radians, double velocity, int phase);

    void emitDrag(int pointerCount, int monitorId, int phase);

    // user location
    void setLocationEnabled(boolean enabled);

    void setLocationLatLng(LatLng latLng);

    void setLocationAccuracyRadius(float radius);

    void setUserHeading(float heading);

    void setLineHeading(float heading);

    /**
     * Takes a boxed Integer, unlike the int parameters elsewhere in this interface.
     */
    void setLocationAuthStatus(Integer status);

    void setLocationIcon(BitmapDescriptor icon);

    /**
     * Style can arrive as a StandardLocationOptions object with a rotateMapMode, or as JSON
     * through setStandardLocationOptionsJSON; the style getter returns only JSON.
     */
    void setStandardLocationOptions(StandardLocationOptions options, int rotateMapMode);

    void setStandardLocationOptionsJSON(String json);

    String getUserLocationStyleJSON();

    // buildings, traffic, snapshots, overlays
    boolean is3dBuildingShowing();

    void show3dBuilding(boolean show);

    TrafficStyle getTrafficStyle();

    void setTrafficStyle(TrafficStyle style);

    void takeSnapshot(MTMap.OnMapScreenShotListener listener);

    void takeSnapshot(MTMap.OnMapScreenShotListener listener, int left, int top, int right, int bottom);

    /**
     * Takes markers as a list of Long handles, while getMapScreenMarkers returns MTMarker objects.
     */
    void addMarkerList(List<Long> markerPtrs);

    List<MTMarker> getMapScreenMarkers();

    void addUIButtonCollisions(List<MapUIButtonCollision> collisions);

    /**
     * Returns the created MTGroundOverlay and is also handed the MapElementRegistry.
     */
    MTGroundOverlay addGroundOverlay(GroundOverlayOptions options, MapElementRegistry registry);
}
