/*
 * Keeps a map engine's state in plain Java fields and answers every engine call from them. Camera
 * changes go through apply, which turns a CameraUpdate message into a new CameraPosition from a
 * given start, and then setCamera, which pulls the target into restrictBounds and the zoom into
 * the min and max zoom before storing it; moveCamera and animateCamera both take this path. Screen
 * and geographic positions meet in project and unproject, which compare world-pixel positions at
 * the camera zoom against the screen spot set by padding and anchor, so setMapSize, setPadding and
 * setMapAnchor change every later conversion. Gesture calls edit center, zoom, tilt and bearing
 * directly when their gesture flag allows it. The static settings and the auth tokens are shared
 * by all instances.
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
import com.sankuai.meituan.mapsdk.maps.CameraUpdateFactory;
import com.sankuai.meituan.mapsdk.maps.CameraUpdateMessage;
import com.sankuai.meituan.mapsdk.maps.model.BitmapDescriptor;
import com.sankuai.meituan.mapsdk.maps.model.CameraPosition;
import com.sankuai.meituan.mapsdk.maps.model.LatLng;
import com.sankuai.meituan.mapsdk.maps.model.LatLngBounds;
import com.sankuai.meituan.mapsdk.maps.model.LatLngRegion;
import com.sankuai.meituan.mapsdk.maps.model.PointD;
import com.sankuai.meituan.mapsdk.maps.model.RestrictBoundsFitMode;
import com.sankuai.meituan.mapsdk.maps.model.StandardLocationOptions;
import com.sankuai.meituan.mapsdk.maps.model.TileCacheType;
import com.sankuai.meituan.mapsdk.maps.model.TransitionMode;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicLong;

/**
 * Stand-in for the native map render engine (a renderer, not rebuilt). It draws nothing: it keeps
 * the engine's state in Java (size, camera, style, widget, gesture and user-location settings) so
 * that the map code above it runs, and works out camera and screen positions with a plain Web
 * Mercator projection of 256-pixel tiles. Gestures move the camera the way a map does (pan
 * scrolls, pinch and taps zoom, rotate and pitch turn). Kept in src/main/java because it names
 * project model classes.
 */
public class NativeEngine implements INativeEngine {

    /**
     * Radius in meters, used both for the great-circle distance and as the scale of projected
     * Mercator meters.
     */
    public static final double EARTH_RADIUS = 6378137.0;
    /**
     * World width in pixels at zoom 0; each zoom level doubles it, so at zoom 10 the world is
     * 262144 pixels across.
     */
    public static final int TILE_SIZE = 256;

    /**
     * Gives each instance a distinct handle starting at 1; being atomic, engines built on
     * different threads never get the same one. getNativePtr reports 0 after destroy, so 0 never
     * names a live engine.
     */
    private static final AtomicLong NEXT_PTR = new AtomicLong(1);
    private static String hostUrl;
    private static int logLevel;
    private static boolean carModeEnabled;
    private static long offlineMaxCacheSize;
    private static boolean maxCacheSizeEnabled;
    /**
     * Map key to token, shared by all engines; every read and write locks on this map because
     * HashMap is not thread-safe.
     */
    private static final Map<String, String> AUTH_TOKENS = new HashMap<>();

    public final NativeEngineOptions options;
    public final long nativePtr;

    private int width;
    private int height;
    private LatLng center = new LatLng(0, 0);
    private float zoom = 10f;
    private float tilt;
    private float bearing;
    /**
     * NaN means no pitch gesture is running; emitPitch stores the tilt here at the first phase-1
     * event and puts NaN back on any other phase.
     */
    private float pitchStartTilt = Float.NaN;
    /**
     * Bearing at phase 0 of a rotate gesture, the base to which the gesture's running angle is
     * added.
     */
    private float rotateStartBearing;
    /**
     * minZoom and maxZoom bound every zoom written through clampZoom.
     */
    private float minZoom = 3f;
    private float maxZoom = 20f;
    private int zoomMode;
    private int paddingLeft, paddingTop, paddingRight, paddingBottom;
    /**
     * Fractions of the padded area where the camera target sits on screen; 0.5 and 0.5 put it in
     * the middle.
     */
    private float anchorX = 0.5f, anchorY = 0.5f;
    /**
     * Null means no limit; when set, setCamera pulls each stored target inside this box.
     */
    private LatLngBounds restrictBounds;
    private boolean destroyed;
    /**
     * rendering, loaded and interrupted together with destroyed decide interruptableRender; loaded
     * starts true, so a new engine renders as soon as it is resumed or started.
     */
    private boolean rendering;
    private boolean loaded = true;
    private boolean interrupted;
    private int renderFps = 60;
    /**
     * The value resetRenderFps copies back into renderFps.
     */
    private int globalRenderFps = 60;
    private boolean continuous;

    private String mapStyle;
    private String mapStyleColor;
    private int mapType = 1;
    private boolean handDrawn;
    private boolean modalLayerEnabled;
    private boolean trafficEnabled;
    private boolean blockedRoadShowing;
    private boolean trafficLightShowing;
    /**
     * Images keyed by descriptor id, so adding a second descriptor with the same id replaces the
     * first; destroy and clearAllOverlay empty it.
     */
    private final Map<String, BitmapDescriptor> images = new HashMap<>();

    private boolean scaleEnabled = true;
    private boolean compassEnabled = true;
    private boolean logoVisible = true;
    private int logoPosition;
    /**
     * Written in place by setLogoPosition; the getter hands out a copy.
     */
    private final PointD logoOffset = new PointD(0, 0);

    private boolean scrollGestures = true;
    private boolean zoomGestures = true;
    private boolean tiltGestures = true;
    private boolean rotateGestures = true;
    private boolean inertiaScale = true;
    private boolean scaleByMapCenter;

    private boolean locationEnabled;
    private LatLng locationLatLng;
    private float accuracyRadius;
    private float userHeading;
    private float lineHeading;
    private Integer authStatus;
    private BitmapDescriptor locationIcon;
    private StandardLocationOptions locationOptions;
    private String locationOptionsJson;

    /**
     * The options are kept as passed; the handle is taken from the shared counter, so no two
     * engines share one.
     */
    public NativeEngine(NativeEngineOptions options) {
        this.options = options;
        this.nativePtr = NEXT_PTR.getAndIncrement();
    }

    // ---- static engine calls ----

    public static void registerEngineRequestHandle() {
    }

    public static void initEngineLogger() {
    }

    public static void initMainRunLoop() {
    }

    public static void setCarModeEnabled(boolean enabled) {
        carModeEnabled = enabled;
    }

    public static void setLogLevel(int level) {
        logLevel = level;
    }

    public static boolean setHostUrl(String host) {
        // A null or empty host is refused and the previous host stays in place.
        if (host == null || host.isEmpty()) {
            return false;
        }
        hostUrl = host;
        return true;
    }

    /** The size of the offline files cleared: this stand-in keeps none, so 0. */
    public static long clearOfflineFile() {
        return 0L;
    }

    public static boolean clearOfflineDataDaysAgo(long startDays, long endDays) {
        // Reports success only for an ordered range: (3, 7) and (5, 5) give true, (7, 3) gives
        // false; no data is touched either way.
        return startDays <= endDays;
    }

    public static boolean setOfflineMaxCacheSize(long maxSize) {
        // A negative size is refused and leaves the old value; zero is accepted.
        if (maxSize < 0) {
            return false;
        }
        offlineMaxCacheSize = maxSize;
        return true;
    }

    public static void enableSetMaxCacheSize(boolean enable) {
        maxCacheSizeEnabled = enable;
    }

    public static String getRenderVersion() {
        return "java-standin";
    }

    public static String getMapApprovalNumber() {
        return "";
    }

    public static Map<String, String> buildAuthHeader(String mapKey) {
        // A new map on every call: it holds one "Authorization" entry when a token is stored for
        // mapKey, and is empty otherwise.
        Map<String, String> header = new HashMap<>();
        synchronized (AUTH_TOKENS) {
            String token = AUTH_TOKENS.get(mapKey);
            if (token != null) {
                header.put("Authorization", token);
            }
        }
        return header;
    }

    public static void setMapAuthToken(String mapKey, String authToken, String header, List<Long> engines) {
        synchronized (AUTH_TOKENS) {
            // Replaces any earlier token for the same key; the header and engines arguments are
            // not read here.
            AUTH_TOKENS.put(mapKey, authToken);
        }
    }

    public static LatLngBounds getBoundsForCoordinates(List<LatLng> coordinates) {
        LatLngBounds.Builder builder = LatLngBounds.builder();
        // Null entries are skipped, so only real coordinates widen the bounds.
        for (LatLng latLng : coordinates) {
            if (latLng != null) {
                builder.include(latLng);
            }
        }
        return builder.build();
    }

    /** The smallest center-and-span region holding every non-null coordinate; null when none is given. */
    public static LatLngRegion getRegionForCoordinates(List<LatLng> coordinates) {
        // Minima start at the largest double and maxima at its negative, so the first coordinate
        // seen sets all four.
        double minLat = Double.MAX_VALUE, maxLat = -Double.MAX_VALUE, minLng = Double.MAX_VALUE, maxLng = -Double.MAX_VALUE;
        for (LatLng latLng : coordinates) {
            if (latLng == null) {
                continue;
            }
            minLat = Math.min(minLat, latLng.latitude);
            maxLat = Math.max(maxLat, latLng.latitude);
            minLng = Math.min(minLng, latLng.longitude);
            maxLng = Math.max(maxLng, latLng.longitude);
        }
        // Any single coordinate makes min equal max, so min above max means no non-null coordinate
        // was in the list.
        if (minLat > maxLat) {
            return null;
        }
        // Center is the midpoint and spans are the differences: points (10, 20) and (30, 60) give
        // center (20, 40), a latitude span of 20 and a longitude span of 40.
        return new LatLngRegion(new LatLng((minLat + maxLat) / 2, (minLng + maxLng) / 2), maxLat - minLat, maxLng - minLng);
    }

    /** The region covered by a rectangle of projected meters (left and top corner, width and height). */
    public static LatLngRegion regionForRect(double left, double top, double width, double height) {
        // a is the left-top corner and b the opposite one; the spans use absolute values, so the
        // result is the same whichever way the y axis grows.
        LatLng a = fromProjectedMeters(new PointD(left, top));
        LatLng b = fromProjectedMeters(new PointD(left + width, top + height));
        return new LatLngRegion(new LatLng((a.latitude + b.latitude) / 2, (a.longitude + b.longitude) / 2),
                Math.abs(a.latitude - b.latitude), Math.abs(a.longitude - b.longitude));
    }

    /** Great-circle distance in meters. */
    public static double metersBetweenMapPoints(double lat1, double lng1, double lat2, double lng2) {
        double dLat = Math.toRadians(lat2 - lat1);
        double dLng = Math.toRadians(lng2 - lng1);
        // Haversine: a is the square of half the chord between the points; min caps rounding just
        // above 1 before asin. One degree of longitude on the equator gives about 111319 meters
        // with this radius.
        double a = Math.sin(dLat / 2) * Math.sin(dLat / 2)
                + Math.cos(Math.toRadians(lat1)) * Math.cos(Math.toRadians(lat2)) * Math.sin(dLng / 2) * Math.sin(dLng / 2);
        return 2 * EARTH_RADIUS * Math.asin(Math.min(1.0, Math.sqrt(a)));
    }

    /** Spherical Mercator meters. */
    public static PointD toProjectedMeters(LatLng latLng) {
        // Latitude is held to plus or minus 85.05112878, where the square Mercator world ends; at
        // 90 the tangent below would be infinite.
        double lat = Math.max(-85.05112878, Math.min(85.05112878, latLng.latitude));
        double x = EARTH_RADIUS * Math.toRadians(latLng.longitude);
        // x is R times longitude in radians and y is R times ln tan(pi/4 + lat/2); longitude 180
        // gives x of about 20037508 meters.
        double y = EARTH_RADIUS * Math.log(Math.tan(Math.PI / 4 + Math.toRadians(lat) / 2));
        return new PointD(x, y);
    }

    public static LatLng fromProjectedMeters(PointD meters) {
        double lng = Math.toDegrees(meters.x / EARTH_RADIUS);
        // Inverse of the above: y of 0 gives latitude 0, and any finite y maps into the open range
        // between -90 and 90.
        double lat = Math.toDegrees(2 * Math.atan(Math.exp(meters.y / EARTH_RADIUS)) - Math.PI / 2);
        return new LatLng(lat, lng);
    }

    public static CameraPosition cameraForLatLngBounds(float rotation, float tilt, LatLngBounds bounds, int[] paddings,
                                                       double zoom) {
        // The center is the midpoint of the two corners; the zoom is the one passed in, and
        // paddings are not read.
        LatLng center = new LatLng((bounds.southwest.latitude + bounds.northeast.latitude) / 2,
                (bounds.southwest.longitude + bounds.northeast.longitude) / 2);
        return new CameraPosition(center, (float) zoom, tilt, rotation);
    }

    // ---- projection helpers ----

    private static double worldSize(double zoom) {
        // 256 times 2 to the zoom; fractional zooms are allowed, so zoom 1.5 gives about 724
        // pixels.
        return TILE_SIZE * Math.pow(2, zoom);
    }

    private static PointD toWorld(LatLng latLng, double zoom) {
        double size = worldSize(zoom);
        // Same latitude limit as toProjectedMeters, which keeps 1 - sin away from zero in the
        // logarithm below.
        double lat = Math.max(-85.05112878, Math.min(85.05112878, latLng.latitude));
        double sin = Math.sin(Math.toRadians(lat));
        // World pixels run from longitude -180 at x 0 to +180 at x size; y grows southward from
        // the top. Latitude 0, longitude 0 at zoom 0 lands at (128, 128).
        double x = (latLng.longitude + 180.0) / 360.0 * size;
        double y = (0.5 - Math.log((1 + sin) / (1 - sin)) / (4 * Math.PI)) * size;
        return new PointD(x, y);
    }

    private static LatLng fromWorld(double x, double y, double zoom) {
        double size = worldSize(zoom);
        double lng = x / size * 360.0 - 180.0;
        // n runs from pi at y 0 down to -pi at y size, and atan(sinh n) turns it back into
        // latitude; the world's middle returns (0, 0).
        double n = Math.PI - 2 * Math.PI * y / size;
        double lat = Math.toDegrees(Math.atan(Math.sinh(n)));
        return new LatLng(lat, lng);
    }

    private double centerScreenX() {
        // Screen x of the camera target: left padding plus the anchor share of the inner width.
        // Width 1000, padding 100 left and 300 right, anchor 0.5 gives 100 + 600 * 0.5 = 400.
        return paddingLeft + (width - paddingLeft - paddingRight) * anchorX;
    }

    private double centerScreenY() {
        return paddingTop + (height - paddingTop - paddingBottom) * anchorY;
    }

    private Point project(LatLng latLng, LatLng camCenter, double camZoom) {
        PointD p = toWorld(latLng, camZoom);
        PointD c = toWorld(camCenter, camZoom);
        // The point's offset from the camera center in world pixels, moved to the target's screen
        // spot and rounded to whole pixels; bearing and tilt do not enter.
        return new Point((int) Math.round(p.x - c.x + centerScreenX()), (int) Math.round(p.y - c.y + centerScreenY()));
    }

    private LatLng unproject(double sx, double sy, LatLng camCenter, double camZoom) {
        PointD c = toWorld(camCenter, camZoom);
        // Inverse of project, kept in doubles: the screen offset from the target's spot is added
        // to the camera center in world pixels.
        return fromWorld(c.x + sx - centerScreenX(), c.y + sy - centerScreenY(), camZoom);
    }

    private float clampZoom(double requestedZoom) {
        // If minZoom were above maxZoom, the result would always be minZoom, because the upper
        // bound is applied first.
        return (float) Math.max(minZoom, Math.min(maxZoom, requestedZoom));
    }

    private float zoomToFit(LatLngBounds bounds, double availW, double availH) {
        // With no room left after padding, the engine's current zoom is returned unchanged.
        if (availW <= 0 || availH <= 0) {
            return zoom;
        }
        PointD sw = toWorld(bounds.southwest, 0);
        PointD ne = toWorld(bounds.northeast, 0);
        // Spans are taken at zoom 0, where the world is 256 pixels wide; each zoom level doubles
        // them, so the fitting zoom is log2 of room over span. A span of 1 pixel in 512 pixels of
        // room gives zoom 9.
        double dx = Math.abs(ne.x - sw.x);
        double dy = Math.abs(sw.y - ne.y);
        // An axis with zero span gives maxZoom, so only the other axis limits; a single point
        // therefore fits at maxZoom.
        double zx = dx > 0 ? Math.log(availW / dx) / Math.log(2) : maxZoom;
        double zy = dy > 0 ? Math.log(availH / dy) / Math.log(2) : maxZoom;
        // The smaller of the two zooms is used so that both axes fit.
        return clampZoom(Math.min(zx, zy));
    }

    private static LatLng centerOf(LatLngBounds bounds) {
        return new LatLng((bounds.southwest.latitude + bounds.northeast.latitude) / 2,
                (bounds.southwest.longitude + bounds.northeast.longitude) / 2);
    }

    private CameraPosition apply(CameraUpdate update, CameraPosition from) {
        // Returns a new position built from `from`, changing only what the message type sets; a
        // null message or type returns `from` itself, without clamping.
        CameraUpdateMessage m = update.getCameraUpdateMessage();
        if (m == null || m.type == null) {
            return from;
        }
        LatLng target = from.target;
        float newZoom = from.zoom;
        float t = from.tilt;
        float b = from.bearing;
        switch (m.type) {
            case NEW_CAMERA_POSITION:
            case NEW_CAMERA_POSITION_WITH_PADDING:
                // A null cameraPosition changes nothing; a null target inside it keeps the old
                // target while zoom, tilt and bearing are still taken.
                if (m.cameraPosition != null) {
                    target = m.cameraPosition.target != null ? m.cameraPosition.target : target;
                    newZoom = m.cameraPosition.zoom;
                    t = m.cameraPosition.tilt;
                    b = m.cameraPosition.bearing;
                }
                break;
            case NEW_LATLNG:
                target = m.latLng != null ? m.latLng : target;
                break;
            case NEW_LATLNG_ZOOM:
                target = m.latLng != null ? m.latLng : target;
                newZoom = m.zoom;
                break;
            case NEW_LATLNG_BOUNDS:
            case NEW_LATLNG_BOUNDS_RECT:
            case NEW_LATLNG_BOUNDS_WITH_PIXEL:
                // Bounds missing a corner leave the camera as it was. The room is the engine's map
                // size minus the message's padding, so before setMapSize the room is not positive
                // and zoomToFit returns the current zoom.
                if (m.bounds != null && m.bounds.southwest != null && m.bounds.northeast != null) {
                    target = centerOf(m.bounds);
                    newZoom = zoomToFit(m.bounds, width - m.paddingLeft - m.paddingRight, height - m.paddingTop - m.paddingBottom);
                }
                break;
            case ZOOM_IN:
                // Zoom in and out step one level; the final clamp makes zoom in a no-op at
                // maxZoom.
                newZoom = newZoom + 1;
                break;
            case ZOOM_OUT:
                newZoom = newZoom - 1;
                break;
            case ZOOM_TO:
                newZoom = m.zoom;
                break;
            case ZOOM_BY:
                newZoom = newZoom + m.zoomAmount;
                break;
            case SCROLL_BY:
                // The target moves to the point that lies the given pixels away from its screen
                // spot, at the new zoom. At zoom 10, an xPixel of 256 moves the longitude east by
                // 360 * 256 / 262144 = 0.3515625 degrees.
                target = unproject(centerScreenX() + m.xPixel, centerScreenY() + m.yPixel, target, newZoom);
                break;
            default:
                break;
        }
        // Tilt and bearing pass through as they are; only the zoom is clamped here.
        return new CameraPosition(target, clampZoom(newZoom), t, b);
    }

    private void setCamera(CameraPosition position) {
        LatLng target = position.target;
        // Latitude and longitude are clamped one by one into the box, so a target north-east of it
        // lands on its north-east corner.
        if (restrictBounds != null && target != null && !restrictBounds.contains(target)) {
            double lat = Math.max(restrictBounds.southwest.latitude, Math.min(restrictBounds.northeast.latitude, target.latitude));
            double lng = Math.max(restrictBounds.southwest.longitude, Math.min(restrictBounds.northeast.longitude, target.longitude));
            target = new LatLng(lat, lng);
        }
        // A null target keeps the old center, while zoom, tilt and bearing are still taken.
        if (target != null) {
            center = target;
        }
        // Clamped again because positions can also arrive from setRestrictBounds with the current
        // camera; tilt and bearing are stored without checks.
        zoom = clampZoom(position.zoom);
        tilt = position.tilt;
        bearing = position.bearing;
    }

    // ---- INativeEngine ----

    @Override
    public long getNativePtr() {
        // Reports 0 once destroyed, so callers can tell a dead engine from a live one.
        return destroyed ? 0 : nativePtr;
    }

    @Override
    public void onStart() {
    }

    @Override
    public void onResume() {
        // onResume and startRender turn rendering on; onPause, onStop, stopRender and destroy turn
        // it off.
        rendering = true;
    }

    @Override
    public void onPause() {
        rendering = false;
    }

    @Override
    public void onStop() {
        rendering = false;
    }

    @Override
    public void destroy() {
        // No method sets destroyed back to false, so interruptableRender stays false for good
        // after this.
        destroyed = true;
        rendering = false;
        // Only the image table is emptied; marker handles and button collisions stay.
        images.clear();
    }

    @Override
    public void load() {
        // load and unload only toggle the loaded flag that interruptableRender reads.
        loaded = true;
    }

    @Override
    public void unload() {
        loaded = false;
    }

    @Override
    public void startRender() {
        rendering = true;
    }

    @Override
    public void stopRender() {
        rendering = false;
    }

    @Override
    public void update() {
        // Clears any interruption, so the next render call can report a frame again.
        interrupted = false;
    }

    @Override
    public void setupRenderInvoker() {
    }

    @Override
    public void setInterruptRendering(boolean interrupt) {
        interrupted = interrupt;
    }

    /** 1 when a frame was "rendered" (engine live, loaded and not interrupted), else 0. */
    @Override
    public int renderFrameWithStatus() {
        return interruptableRender() ? 1 : 0;
    }

    @Override
    public boolean interruptableRender() {
        // All four conditions must hold: not destroyed, loaded, rendering and not interrupted.
        return !destroyed && loaded && rendering && !interrupted;
    }

    @Override
    public int getRenderFuncSwitch() {
        return 0;
    }

    @Override
    public void setRenderFps(int fps) {
        renderFps = fps;
    }

    @Override
    public void setGlobalRenderFps(int fps) {
        globalRenderFps = fps;
    }

    @Override
    public void resetRenderFps() {
        // Puts back the global rate set by setGlobalRenderFps, which starts at 60.
        renderFps = globalRenderFps;
    }

    @Override
    public void refreshContinuously(boolean refresh) {
        continuous = refresh;
    }

    @Override
    public void nativeRaptorReportMapEnv() {
    }

    @Override
    public void setMapSize(int width, int height) {
        // Size in pixels; it feeds the target's screen spot, the visible region, the bounds-fit
        // zoom and the snapshot size.
        this.width = width;
        this.height = height;
    }

    @Override
    public int getMapWidth() {
        return width;
    }

    @Override
    public int getMapHeight() {
        return height;
    }

    @Override
    public void moveCamera(CameraUpdate update) {
        if (update != null) {
            // Reads the current camera, applies the update to it and stores the result; a null
            // update is ignored.
            setCamera(apply(update, getCameraPosition()));
        }
    }

    /** Nothing is drawn in between, so the camera lands at once and onFinish runs right away. */
    @Override
    public void animateCamera(CameraUpdate update, long duration, Runnable onFinish, TransitionMode mode) {
        // The duration and transition mode are not read.
        moveCamera(update);
        if (onFinish != null) {
            onFinish.run();
        }
    }

    @Override
    public void stopAnimation() {
    }

    @Override
    public CameraPosition getCameraPosition() {
        // A new object each call, built from the current fields.
        return new CameraPosition(center, zoom, tilt, bearing);
    }

    @Override
    public CameraUpdate getCameraForCameraUpdate(CameraUpdate update, CameraPosition position) {
        if (update == null) {
            return null;
        }
        // Works out the result without changing the engine; a null position falls back to the
        // current camera, and the result is wrapped as a new-camera-position update.
        return CameraUpdateFactory.newCameraPosition(apply(update, position != null ? position : getCameraPosition()));
    }

    @Override
    public LatLng getMapCenter() {
        // The stored LatLng object itself is returned.
        return center;
    }

    @Override
    public float getZoomLevel() {
        return zoom;
    }

    @Override
    public float getMaxZoomLevel() {
        return maxZoom;
    }

    @Override
    public float getMinZoomLevel() {
        return minZoom;
    }

    @Override
    public void setMaxZoomLevel(float zoom) {
        maxZoom = zoom;
        // The current zoom is re-clamped at once: zoom 18 with the maximum set to 15 becomes 15.
        this.zoom = clampZoom(this.zoom);
    }

    @Override
    public void setMinZoomLevel(float zoom) {
        minZoom = zoom;
        // Same re-clamp as setMaxZoomLevel, so raising the minimum above the current zoom moves
        // the camera out.
        this.zoom = clampZoom(this.zoom);
    }

    @Override
    public int getZoomMode() {
        return zoomMode;
    }

    @Override
    public void setZoomMode(int mode) {
        zoomMode = mode;
    }

    @Override
    public float getMetersPerPixel() {
        // Equator length times cos(latitude) over the world width in pixels; on the equator at
        // zoom 0 that is 2 * pi * 6378137 / 256, about 156543 meters per pixel.
        return (float) (Math.cos(Math.toRadians(center.latitude)) * 2 * Math.PI * EARTH_RADIUS / worldSize(zoom));
    }

    @Override
    public void setRestrictBounds(LatLngBounds bounds, RestrictBoundsFitMode fitMode, boolean animated) {
        // A null bounds removes the limit; fitMode and animated are not read.
        restrictBounds = bounds;
        // Re-stores the current camera so the existing center is pulled inside the new bounds
        // right away.
        setCamera(getCameraPosition());
    }

    @Override
    public void setPadding(int left, int top, int right, int bottom) {
        // Padding moves only the target's screen spot; the camera's stored center does not change.
        paddingLeft = left;
        paddingTop = top;
        paddingRight = right;
        paddingBottom = bottom;
    }

    @Override
    public float[] getMapAnchor() {
        // A new array each call, so callers cannot change the stored anchor through it.
        return new float[]{anchorX, anchorY};
    }

    @Override
    public void setMapAnchor(float x, float y, boolean animated) {
        // animated is not read; the anchor changes at once.
        anchorX = x;
        anchorY = y;
    }

    @Override
    public void setCameraCenterProportion(float x, float y, boolean animated) {
        // Writes the same anchor fields as setMapAnchor, so the later of the two calls wins.
        anchorX = x;
        anchorY = y;
    }

    @Override
    public void setCameraEyeParams(String params) {
    }

    /** Fits the user's position, the only element this engine knows the place of. */
    @Override
    public void fitAllElement(boolean includeUserPosition, boolean noLimitMaxZoom, int paddingLeft, int paddingTop,
                              int paddingRight, int paddingBottom) {
        // Only the center moves, to the user's position; zoom and the given paddings are left
        // alone, and without a known position nothing changes.
        if (includeUserPosition && locationLatLng != null) {
            center = locationLatLng;
        }
    }

    @Override
    public void fitElement(ArrayList<String> markerIds, ArrayList<String> elementIds, boolean includeUserPosition,
                           boolean noLimitMaxZoom, boolean horizontalCenterInForce, int paddingLeft, int paddingTop,
                           int paddingRight, int paddingBottom) {
        // The marker and element id lists are not read; the call does what fitAllElement does.
        fitAllElement(includeUserPosition, noLimitMaxZoom, paddingLeft, paddingTop, paddingRight, paddingBottom);
    }

    @Override
    public LatLngBounds getVisibleRegion() {
        // Unprojects the top-left and bottom-right screen corners, padding included in the view;
        // with no bearing in the projection these are the north-west and south-east corners.
        LatLng nw = unproject(0, 0, center, zoom);
        LatLng se = unproject(width, height, center, zoom);
        // The south-west corner pairs the south-east latitude with the north-west longitude, and
        // the north-east corner the reverse.
        return new LatLngBounds(new LatLng(se.latitude, nw.longitude), new LatLng(nw.latitude, se.longitude));
    }

    @Override
    public Point toScreenLocation(LatLng latLng) {
        // A null LatLng gives null.
        return latLng == null ? null : project(latLng, center, zoom);
    }

    @Override
    public Point[] toScreenLocations(LatLng[] latLngs, CameraPosition position, float[] paddings) {
        CameraPosition cam = position != null ? position : getCameraPosition();
        Point[] result = new Point[latLngs.length];
        for (int i = 0; i < latLngs.length; i++) {
            // A null entry becomes (-1, -1) so the result keeps the same length and indices;
            // paddings are not read, and the engine's own padding and anchor still set the
            // target's screen spot.
            result[i] = latLngs[i] == null ? new Point(-1, -1) : project(latLngs[i], cam.target, cam.zoom);
        }
        return result;
    }

    @Override
    public LatLng fromScreenLocation(Point point) {
        return point == null ? null : unproject(point.x, point.y, center, zoom);
    }

    @Override
    public LatLng[] fromScreenLocations(Point[] points, CameraPosition position, float[] paddings) {
        CameraPosition cam = position != null ? position : getCameraPosition();
        LatLng[] result = new LatLng[points.length];
        for (int i = 0; i < points.length; i++) {
            // A null point stays null in the result; only the camera target and zoom come from the
            // given position.
            result[i] = points[i] == null ? null : unproject(points[i].x, points[i].y, cam.target, cam.zoom);
        }
        return result;
    }

    @Override
    public CameraPosition cameraForLatLngList(float mapWidth, float mapHeight, LatLng[] points, double[] insets,
                                              PointD[] paddingRatios, double minZoom, double maxZoom, double zoomLimit,
                                              boolean isClamp) {
        LatLngBounds.Builder builder = LatLngBounds.builder();
        for (LatLng p : points) {
            if (p != null) {
                builder.include(p);
            }
        }
        LatLngBounds bounds = builder.build();
        // Insets are read as left, top, right, bottom, and a missing entry counts as 0, so {10,
        // 20} leaves right and bottom at 0.
        double left = insets != null && insets.length > 0 ? insets[0] : 0;
        double top = insets != null && insets.length > 1 ? insets[1] : 0;
        double right = insets != null && insets.length > 2 ? insets[2] : 0;
        double bottom = insets != null && insets.length > 3 ? insets[3] : 0;
        // zoomToFit already clamps to the engine's own zoom range; the passed range is applied
        // after that, only when isClamp is set.
        double fitZoom = zoomToFit(bounds, mapWidth - left - right, mapHeight - top - bottom);
        if (isClamp) {
            fitZoom = Math.max(minZoom, Math.min(maxZoom, fitZoom));
        }
        // A positive zoomLimit caps the zoom; zero or a negative value means no cap.
        if (zoomLimit > 0) {
            fitZoom = Math.min(fitZoom, zoomLimit);
        }
        // Tilt and bearing are taken from the engine's current camera, not from the points.
        return new CameraPosition(centerOf(bounds), (float) fitZoom, tilt, bearing);
    }

    @Override
    public CameraPosition cameraForLatLngListWithStatus(float mapWidth, float mapHeight, LatLng[] points,
                                                        double[] insets, PointD[] paddingRatios, double minZoom,
                                                        double maxZoom, double zoomLimit, boolean isClamp) {
        // Gives the same result as cameraForLatLngList.
        return cameraForLatLngList(mapWidth, mapHeight, points, insets, paddingRatios, minZoom, maxZoom, zoomLimit, isClamp);
    }

    @Override
    public void setMapStyle(String stylePath, boolean animated) {
        mapStyle = stylePath;
    }

    @Override
    public String getMapStyle() {
        return mapStyle;
    }

    @Override
    public void setMapStyleColor(String color, boolean smooth) {
        mapStyleColor = color;
    }

    @Override
    public void setMapType(int type) {
        mapType = type;
    }

    @Override
    public int getMapType() {
        return mapType;
    }

    @Override
    public void setSymbolScene(String scene) {
    }

    @Override
    public void setPreloadParentTileLevel(int level) {
    }

    @Override
    public void setHandDrawnEnable(boolean enable) {
        handDrawn = enable;
    }

    @Override
    public boolean isHandDrawnEnable() {
        return handDrawn;
    }

    @Override
    public void getColorStyles(ArrayList<String> out) {
        // Adds at most one entry, the last color set; the list must not be null.
        if (mapStyleColor != null) {
            out.add(mapStyleColor);
        }
    }

    @Override
    public void setCustomSatelliteUri(String uri) {
    }

    @Override
    public void setMapWatermark(boolean show, String watermark) {
    }

    @Override
    public void setModalLayerEnabled(boolean enabled) {
        modalLayerEnabled = enabled;
    }

    @Override
    public boolean isModalLayerEnabled() {
        return modalLayerEnabled;
    }

    @Override
    public void setModalLayerColor(int color) {
    }

    @Override
    public void setMapAnimationEnabled(boolean enabled) {
    }

    @Override
    public void addImageSource(BitmapDescriptor descriptor) {
        if (descriptor != null) {
            // Keyed by the descriptor's id; a null descriptor is ignored.
            images.put(descriptor.getId(), descriptor);
        }
    }

    /** Width and height of the rich text's images laid side by side. */
    @Override
    public double[] getRichTextDimensions(String richText, List<BitmapDescriptor> descriptors) {
        double w = 0;
        double h = 0;
        // A null list counts as empty, and descriptors without a bitmap are skipped. Bitmaps of
        // 20x10 and 30x16 give {50, 16}; richText is not read.
        for (BitmapDescriptor d : descriptors != null ? descriptors : Collections.<BitmapDescriptor>emptyList()) {
            if (d != null && d.getBitmap() != null) {
                w += d.getBitmap().getWidth();
                h = Math.max(h, d.getBitmap().getHeight());
            }
        }
        return new double[]{w, h};
    }

    @Override
    public void setTileCacheType(String tileId, TileCacheType type) {
    }

    @Override
    public void setTileCacheRatio(String tileId, float ratio) {
    }

    @Override
    public void clearTileMemoryCache() {
    }

    @Override
    public void createScreenEffect(String effectId, String shaders) {
    }

    @Override
    public void destroyScreenEffect(String effectId) {
    }

    @Override
    public boolean isTrafficEnabled() {
        return trafficEnabled;
    }

    @Override
    public void setTrafficEnabled(boolean enabled) {
        trafficEnabled = enabled;
    }

    @Override
    public boolean isBlockedRoadShowing() {
        return blockedRoadShowing;
    }

    @Override
    public void showBlockedRoad(boolean show) {
        blockedRoadShowing = show;
    }

    @Override
    public boolean isTrafficLightShowing() {
        return trafficLightShowing;
    }

    @Override
    public void showTrafficLight(boolean show) {
        trafficLightShowing = show;
    }

    @Override
    public void setRoadCrossingID(String id) {
    }

    @Override
    public void createRoadCrossing(String crossingId) {
    }

    @Override
    public void destroyRoadCrossing() {
    }

    @Override
    public void clearAllOverlay() {
        // Empties only the image table; marker handles and button collisions stay.
        images.clear();
    }

    @Override
    public void queryScreenPOIs(List<PointD> points) {
    }

    @Override
    public void clickToDeselectMarker(boolean enable) {
    }

    @Override
    public void setInfoWindowQueryEnabled(boolean enabled) {
    }

    @Override
    public void setUserLocationIconQueryEnabled(boolean enabled) {
    }

    @Override
    public void setLocationIconClickable(boolean clickable) {
    }

    @Override
    public void setPOIQueryEnabled(boolean enabled) {
    }

    @Override
    public void setAOIQueryEnabled(boolean enabled) {
    }

    @Override
    public void setPolylineQueryEnabled(boolean enabled) {
    }

    @Override
    public void setPolygonQueryEnabled(boolean enabled) {
    }

    @Override
    public void setWidgetStyleMode(int mode) {
    }

    @Override
    public boolean isScaleEnabled() {
        return scaleEnabled;
    }

    @Override
    public void setScaleEnabled(boolean enabled) {
        scaleEnabled = enabled;
    }

    @Override
    public boolean isCompassEnabled() {
        return compassEnabled;
    }

    @Override
    public void setCompassEnabled(boolean enabled) {
        compassEnabled = enabled;
    }

    @Override
    public void setCompassPosition(float gravity, float x, float y, float insetX, float insetY) {
    }

    @Override
    public int getLogoPosition() {
        return logoPosition;
    }

    @Override
    public PointD getLogoAndScaleOffset() {
        // A copy, so callers cannot move the stored offset.
        return new PointD(logoOffset.x, logoOffset.y);
    }

    @Override
    public void setLogoVisible(boolean visible) {
        logoVisible = visible;
    }

    @Override
    public void setLogoPosition(int anchor, float x, float y, float insetX, float insetY) {
        logoPosition = anchor;
        // A NaN coordinate is stored as 0; the insets are not kept.
        logoOffset.x = Float.isNaN(x) ? 0 : x;
        logoOffset.y = Float.isNaN(y) ? 0 : y;
    }

    @Override
    public void setLogoScaleDisplayMode(int mode) {
    }

    @Override
    public void setScalePosition(int gravity, float x, float y, float insetX, float insetY) {
    }

    @Override
    public void setScaleTextAlignment(int alignment) {
    }

    @Override
    public boolean isAllGesturesEnabled() {
        // True only when all four gesture kinds are on; inertia and center-scaling do not count.
        return scrollGestures && zoomGestures && tiltGestures && rotateGestures;
    }

    @Override
    public void setAllGesturesEnabled(boolean enabled) {
        // Inertia and center-scaling are left as they were.
        scrollGestures = enabled;
        zoomGestures = enabled;
        tiltGestures = enabled;
        rotateGestures = enabled;
    }

    @Override
    public boolean isScrollGesturesEnabled() {
        return scrollGestures;
    }

    @Override
    public void setScrollGesturesEnabled(boolean enabled) {
        scrollGestures = enabled;
    }

    @Override
    public boolean isZoomGesturesEnabled() {
        return zoomGestures;
    }

    @Override
    public void setZoomGesturesEnabled(boolean enabled) {
        zoomGestures = enabled;
    }

    @Override
    public boolean isTiltGesturesEnabled() {
        return tiltGestures;
    }

    @Override
    public void setTiltGesturesEnabled(boolean enabled) {
        tiltGestures = enabled;
    }

    @Override
    public boolean isRotateGesturesEnabled() {
        return rotateGestures;
    }

    @Override
    public void setRotateGesturesEnabled(boolean enabled) {
        rotateGestures = enabled;
    }

    @Override
    public boolean isInertiaScaleEnabled() {
        return inertiaScale;
    }

    @Override
    public void setInertiaScaleEnabled(boolean enabled) {
        inertiaScale = enabled;
    }

    @Override
    public boolean isScaleByMapCenter() {
        return scaleByMapCenter;
    }

    @Override
    public void setGestureScaleByMapCenter(boolean enabled) {
        scaleByMapCenter = enabled;
    }

    @Override
    public void emitFingerCount(int count) {
    }

    @Override
    public void emitSingleTap(float x, float y, int phase) {
    }

    /** A double tap zooms in one level. */
    @Override
    public void emitDoubleTap(float x, float y, int phase) {
        // The tap position is not read; the zoom changes around the current center.
        if (zoomGestures) {
            zoom = clampZoom(zoom + 1);
        }
    }

    @Override
    public void emitLongPress(float x, float y, int phase) {
    }

    /** A two-finger tap zooms out one level. */
    @Override
    public void emitTwoFingerTap(int pointerCount, PointD[] points, int phase) {
        // Same as the double tap but one level down, still bounded by the zoom range.
        if (zoomGestures) {
            zoom = clampZoom(zoom - 1);
        }
    }

    /** Scrolls by the finger's move while it is down (phase 1); a fling (phase 2) adds nothing. */
    @Override
    public void emitPan(float dx, float dy, float velocityX, float velocityY, int phase) {
        if (scrollGestures && phase == 1) {
            // The map follows the finger, so the new center is the point dx, dy pixels before the
            // target's spot. At zoom 10, a drag of 256 pixels to the right moves the center's
            // longitude 0.3515625 degrees west.
            center = unproject(centerScreenX() - dx, centerScreenY() - dy, center, zoom);
        }
    }

    /** The scale is the running product since the pinch began, so it is applied once, at its end. */
    @Override
    public void emitPinch(double scale, double velocity, PointD[] pointers, int phase) {
        // log2 of the scale: 2 adds one level, 0.5 removes one. A scale of zero or below is
        // ignored since its logarithm is undefined.
        if (zoomGestures && phase == 2 && scale > 0) {
            zoom = clampZoom(zoom + Math.log(scale) / Math.log(2));
        }
    }

    @Override
    public void emitSingleFingerZoom(PointD anchor, PointD current, int phase) {
    }

    @Override
    public void emitPitch(double velocity, double delta, int phase) {
        // delta is the running total since the gesture began, so it is added to the tilt at its start.
        if (phase != 1) {
            // Any phase other than 1 ends the gesture, even with tilt gestures off, so the next
            // phase-1 event captures a fresh start tilt.
            pitchStartTilt = Float.NaN;
        } else if (tiltGestures) {
            if (Float.isNaN(pitchStartTilt)) {
                pitchStartTilt = tilt;
            }
            // The result is kept between 0 and 60 degrees: start 10 with delta 25 gives 35, with
            // delta 70 gives 60.
            tilt = (float) Math.max(0, Math.min(60, pitchStartTilt + delta));
        }
    }

    @Override
    public void emitRotate(PointD[] pointers, double radians, double velocity, int phase) {
        // radians is the running total since the gesture began, so it is added to the bearing at its start.
        if (phase == 0) {
            // The start bearing is captured even when rotate gestures are off.
            rotateStartBearing = bearing;
        }
        if (rotateGestures && phase == 1) {
            // The double modulo maps negative angles into [0, 360): start 10 with -pi/2 radians
            // gives -80, which becomes 280.
            bearing = (float) (((rotateStartBearing + Math.toDegrees(radians)) % 360 + 360) % 360);
        }
    }

    @Override
    public void emitDrag(int pointerCount, int monitorId, int phase) {
    }

    @Override
    public void setLocationEnabled(boolean enabled) {
        locationEnabled = enabled;
    }

    @Override
    public void setLocationLatLng(LatLng latLng) {
        // fitAllElement and fitElement use this position as their new center.
        locationLatLng = latLng;
    }

    @Override
    public void setLocationAccuracyRadius(float radius) {
        accuracyRadius = radius;
    }

    @Override
    public void setUserHeading(float heading) {
        userHeading = heading;
    }

    @Override
    public void setLineHeading(float heading) {
        lineHeading = heading;
    }

    @Override
    public void setLocationAuthStatus(Integer status) {
        authStatus = status;
    }

    @Override
    public void setLocationIcon(BitmapDescriptor icon) {
        locationIcon = icon;
    }

    @Override
    public void setStandardLocationOptions(StandardLocationOptions options, int rotateMapMode) {
        // rotateMapMode is not read.
        locationOptions = options;
    }

    @Override
    public void setStandardLocationOptionsJSON(String json) {
        locationOptionsJson = json;
    }

    /** The user-location state as JSON: the last style JSON set, with the live position fields. */
    @Override
    public String getUserLocationStyleJSON() {
        try {
            // Starts from the last JSON set, so its other keys are kept; the live fields below
            // overwrite any keys of the same name.
            org.json.JSONObject json = locationOptionsJson != null ? new org.json.JSONObject(locationOptionsJson)
                    : new org.json.JSONObject();
            json.put("enabled", locationEnabled);
            // Latitude and longitude are written only once a position is known; authStatus
            // likewise only when set.
            if (locationLatLng != null) {
                json.put("latitude", locationLatLng.latitude);
                json.put("longitude", locationLatLng.longitude);
            }
            json.put("accuracy", accuracyRadius);
            json.put("heading", userHeading);
            json.put("lineHeading", lineHeading);
            if (authStatus != null) {
                json.put("authStatus", authStatus.intValue());
            }
            return json.toString();
        } catch (org.json.JSONException e) {
            // If the stored JSON cannot be parsed, that stored string is returned as it is, which
            // may be null.
            return locationOptionsJson;
        }
    }

    // ---- buildings, traffic, snapshots, overlays ----

    private boolean building3dShowing;
    private TrafficStyle trafficStyle;
    /**
     * Handles are appended in order; duplicates are kept.
     */
    private final List<Long> markerPtrsOnMap = new ArrayList<>();
    private final List<MapUIButtonCollision> buttonCollisions = new ArrayList<>();

    @Override
    public boolean is3dBuildingShowing() {
        return building3dShowing;
    }

    @Override
    public void show3dBuilding(boolean show) {
        building3dShowing = show;
    }

    @Override
    public TrafficStyle getTrafficStyle() {
        return trafficStyle;
    }

    @Override
    public void setTrafficStyle(TrafficStyle style) {
        trafficStyle = style;
    }

    /** The map as drawn: nothing is drawn, so a blank image of the map's size (null while it has none). */
    @Override
    public void takeSnapshot(MTMap.OnMapScreenShotListener listener) {
        // Covers the whole map, from (0, 0) to its width and height.
        takeSnapshot(listener, 0, 0, getMapWidth(), getMapHeight());
    }

    @Override
    public void takeSnapshot(MTMap.OnMapScreenShotListener listener, int left, int top, int right, int bottom) {
        if (listener == null) {
            return;
        }
        // The rectangle is clipped to the map: right and bottom are capped at its size, left and
        // top raised to 0. A map of 800x600 with (-50, 100, 900, 700) gives 800x500.
        int w = Math.min(right, getMapWidth()) - Math.max(left, 0);
        int h = Math.min(bottom, getMapHeight()) - Math.max(top, 0);
        // The listener is called at once on the calling thread; an empty rectangle gives it null.
        listener.onMapScreenShot(w > 0 && h > 0 ? android.graphics.Bitmap.createBitmap(w, h, android.graphics.Bitmap.Config.ARGB_8888) : null);
    }

    @Override
    public void addMarkerList(List<Long> markerPtrs) {
        if (markerPtrs != null) {
            markerPtrsOnMap.addAll(markerPtrs);
        }
    }

    /** The markers drawn on screen: this engine draws none. */
    @Override
    public List<MTMarker> getMapScreenMarkers() {
        // A new empty list each call, so callers may change it freely.
        return new ArrayList<>();
    }

    @Override
    public void addUIButtonCollisions(List<MapUIButtonCollision> collisions) {
        // Collisions are appended in order; duplicates are kept.
        buttonCollisions.addAll(collisions);
    }

    /** Attaches a ground overlay to this engine and keeps it in the registry under its id. */
    @Override
    public MTGroundOverlay addGroundOverlay(GroundOverlayOptions options, MapElementRegistry registry) {
        MTGroundOverlay overlay = new MTGroundOverlay(options);
        // The overlay is tied to this engine's handle; the registry is optional, and the overlay
        // is returned either way.
        overlay.initJNIInstance(nativePtr);
        if (registry != null) {
            registry.add(overlay);
        }
        return overlay;
    }
}
