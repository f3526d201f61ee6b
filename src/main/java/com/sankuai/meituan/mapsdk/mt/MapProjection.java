/*
 * Answers coordinate and camera questions for one map by passing them to the native engine. It
 * converts between geographic coordinates, projected meters, screen pixels and camera positions.
 * Every method first asks the controller whether the map is destroyed, which also logs the
 * method's tag. It then rejects null or empty input before any engine call, returning null, zero,
 * an origin point or an empty array instead. Static NativeEngine calls need no live map, while
 * screen conversions, the visible region and the list-based camera fits use the engine instance
 * taken from the controller. The two shorter list-based fits read the current map size and
 * delegate to the overloads that take an explicit width and height.
 */
package com.sankuai.meituan.mapsdk.mt;

import android.graphics.Point;

import com.sankuai.meituan.mapsdk.maps.model.CameraPosition;
import com.sankuai.meituan.mapsdk.maps.model.LatLng;
import com.sankuai.meituan.mapsdk.maps.model.LatLngBounds;
import com.sankuai.meituan.mapsdk.maps.model.LatLngRegion;
import com.sankuai.meituan.mapsdk.maps.model.PointD;
import com.sankuai.meituan.mapsdk.maps.model.VisibleRegion;
import com.sankuai.meituan.mapsdk.mt.engine.INativeEngine;
import com.sankuai.meituan.mapsdk.mt.engine.NativeEngine;

import java.util.Arrays;
import java.util.List;

public final class MapProjection implements com.sankuai.meituan.mapsdk.maps.interfaces.MapProjection {

    /**
     * Owns the destroyed check that every method runs before doing any work.
     */
    public final MTMapController mapController;
    /**
     * Read from the controller once in the constructor and used for calls that depend on the live
     * map, such as screen conversions and the visible region.
     */
    public final INativeEngine nativeEngine;

    public MapProjection(final MTMapController mapController) {
        this.mapController = mapController;
        this.nativeEngine = mapController.getNativeEngine();
    }

    @Override
    public final LatLngBounds getBoundsForCoordinates(List<LatLng> coordinates) {
        // A null or empty list yields null rather than a degenerate box; the static engine call
        // computes the bounds from the coordinates alone.
        if (mapController.isDestroyedAndLog("MTProjection.getBoundsForCoordinates") || coordinates == null || coordinates.isEmpty()) {
            return null;
        }
        return NativeEngine.getBoundsForCoordinates(coordinates);
    }

    @Override
    public final LatLngRegion getRegionForCoordinates(List<LatLng> coordinates) {
        if (mapController.isDestroyedAndLog("MTProjection.getRegionForCoordinates") || coordinates == null || coordinates.isEmpty()) {
            return null;
        }
        return NativeEngine.getRegionForCoordinates(coordinates);
    }

    @Override
    public final double metersBetweenMapPoints(double latitude1, double longitude1, double latitude2, double longitude2) {
        if (mapController.isDestroyedAndLog("MTProjection.metersBetweenMapPoints")) {
            // A destroyed map reports zero meters, the same value two identical points would give.
            return 0d;
        }
        return NativeEngine.metersBetweenMapPoints(latitude1, longitude1, latitude2, longitude2);
    }

    @Override
    public final LatLngRegion regionForRect(double left, double top, double width, double height) {
        if (mapController.isDestroyedAndLog("MTProjection.regionForRect")) {
            return null;
        }
        // The rectangle goes to the engine unchanged as left, top, width, height; sizes are not
        // checked here.
        return NativeEngine.regionForRect(left, top, width, height);
    }

    //获取地图可视区域--VisibleRegion
    @Override
    public final VisibleRegion getVisibleRegion() {
        if (mapController.isDestroyedAndLog("MTProjection.getVisibleRegion")) {
            return null;
        }
        // The engine reports only a latitude/longitude box, so the four corners built below always
        // form that box's rectangle.
        final LatLngBounds bounds = nativeEngine.getVisibleRegion();
        if (bounds == null) {
            return null;
        }
        final LatLng northeast = bounds.northeast;
        final LatLng southwest = bounds.southwest;
        // Far is the north edge and near the south edge, left is west and right is east. For
        // southwest (10, 20) and northeast (11, 21), farLeft is (11, 20) and nearRight is (10,
        // 21).
        final LatLng farLeft = new LatLng(northeast.latitude, southwest.longitude);
        final LatLng nearRight = new LatLng(southwest.latitude, northeast.longitude);
        final LatLng nearLeft = southwest;
        final LatLng farRight = northeast;
        return new VisibleRegion(new VisibleRegionImpl(bounds, nearLeft, nearRight, farLeft, farRight));
    }

    @Override
    public final CameraPosition cameraCenterZoomForLatLngBounds(float rotation, float tilt, LatLngBounds target, int[] paddings, double zoom) {
        if (mapController.isDestroyedAndLog("MTProjection.cameraCenterZoomForLatLngBounds")) {
            return null;
        }
        // Both corners must be present; the paddings array and zoom go to the engine without
        // checks.
        if (target == null || target.southwest == null || target.northeast == null) {
            return null;
        }
        return NativeEngine.cameraForLatLngBounds(rotation, tilt, target, paddings, zoom);
    }

    @Override
    public final CameraPosition cameraCenterZoomForLatLngBounds(LatLng[] latLngs, double[] insets, PointD[] paddingRatios, double minZoom, double maxZoom, double zoomLimit, boolean isClamp) {
        if (mapController.isDestroyedAndLog("MTProjection.cameraCenterZoomForLatLngBounds") || latLngs == null || latLngs.length == 0 || paddingRatios == null || paddingRatios.length == 0) {
            return null;
        }
        // Fills in the map's current size; the delegate repeats the destroyed and input checks
        // before calling the engine.
        float width = nativeEngine.getMapWidth();
        float height = nativeEngine.getMapHeight();
        return cameraCenterZoomForLatLngBounds(width, height, latLngs, insets, paddingRatios, minZoom, maxZoom, zoomLimit, isClamp);
    }

    @Override
    public final CameraPosition cameraCenterZoomForLatLngBoundsWithStatus(LatLng[] latLngs, double[] insets, PointD[] paddingRatios, double minZoom, double maxZoom, double zoomLimit, boolean isClamp) {
        if (mapController.isDestroyedAndLog("MTProjection.cameraCenterZoomForLatLngBoundsWithStatus") || latLngs == null || latLngs.length == 0 || paddingRatios == null || paddingRatios.length == 0) {
            return null;
        }
        float width = nativeEngine.getMapWidth();
        float height = nativeEngine.getMapHeight();
        return cameraCenterZoomForLatLngBoundsWithStatus(width, height, latLngs, insets, paddingRatios, minZoom, maxZoom, zoomLimit, isClamp);
    }

    @Override
    public final CameraPosition cameraCenterZoomForLatLngBounds(float mapWidth, float mapHeight, LatLng[] mapPoints, double[] insets, PointD[] paddingRatios, double minZoomLimit, double maxZoomLimit, double zoomLimit, boolean isClamp) {
        if (mapController.isDestroyedAndLog("MTProjection.cameraCenterZoomForLatLngBounds") || mapPoints == null || mapPoints.length == 0 || paddingRatios == null || paddingRatios.length == 0) {
            return null;
        }
        // All fitting, including how insets, padding ratios and the zoom limits combine and what
        // isClamp does, happens in the engine; this method only guards the input.
        return nativeEngine.cameraForLatLngList(mapWidth, mapHeight, mapPoints, insets, paddingRatios, minZoomLimit, maxZoomLimit, zoomLimit, isClamp);
    }

    @Override
    public final CameraPosition cameraCenterZoomForLatLngBoundsWithStatus(float mapWidth, float mapHeight, LatLng[] mapPoints, double[] insets, PointD[] paddingRatios, double minZoomLimit, double maxZoomLimit, double zoomLimit, boolean isClamp) {
        if (mapController.isDestroyedAndLog("MTProjection.cameraCenterZoomForLatLngBoundsWithStatus") || mapPoints == null || mapPoints.length == 0 || paddingRatios == null || paddingRatios.length == 0) {
            return null;
        }
        // Same guards as the plain fit; only the engine entry point differs.
        return nativeEngine.cameraForLatLngListWithStatus(mapWidth, mapHeight, mapPoints, insets, paddingRatios, minZoomLimit, maxZoomLimit, zoomLimit, isClamp);
    }

    @Override
    public final PointD toProjectedMetersForLatLng(LatLng latLng) {
        if (mapController.isDestroyedAndLog("MTProjection.toProjectedMeters") || latLng == null) {
            // Unlike the other lookups, a destroyed map or null input returns the origin (0, 0)
            // rather than null. Callers need no null check, but a zero result may mean either
            // case.
            return new PointD(0.0, 0.0);
        }
        return NativeEngine.toProjectedMeters(latLng);
    }

    @Override
    public final LatLng fromProjectedMeters(PointD meters) {
        if (mapController.isDestroyedAndLog("MTProjection.fromProjectedMeters") || meters == null) {
            return null;
        }
        return NativeEngine.fromProjectedMeters(meters);
    }

    @Override
    public final Point toScreenLocation(LatLng latLng) {
        if (mapController.isDestroyedAndLog("MTProjection.toScreenLocation") || latLng == null) {
            return null;
        }
        // Uses the instance engine because the result depends on the map's current camera.
        return nativeEngine.toScreenLocation(latLng);
    }

    @Override
    public final Point[] toScreenLocations(LatLng[] latLngList, CameraPosition cameraPosition, float[] paddings) {
        // The camera must carry a target because the points are projected under that given camera.
        // Failure here yields an empty array, not null.
        if (mapController.isDestroyedAndLog("MTProjection.toScreenLocations") || latLngList == null || latLngList.length == 0 || cameraPosition == null || cameraPosition.target == null) {
            return new Point[0];
        }
        final Point[] result = nativeEngine.toScreenLocations(latLngList, cameraPosition, paddings);
        if (result != null) {
            return result;
        }
        // If the engine returns null, the caller still gets one entry per input, each (-1, -1), so
        // indexes line up with latLngList. For three inputs the result has three entries.
        final Point[] points = new Point[latLngList.length];
        Arrays.fill(points, new Point(-1, -1));
        return points;
    }

    @Override
    public final LatLng fromScreenLocation(Point point) {
        if (mapController.isDestroyedAndLog("MTProjection.fromScreenLocation") || point == null) {
            return null;
        }
        return nativeEngine.fromScreenLocation(point);
    }

    @Override
    public final LatLng[] fromScreenLocations(Point[] pixelList, CameraPosition cameraPosition, float[] paddings) {
        // Uses the same guards as toScreenLocations, but the engine's result is returned as is,
        // with no per-point fallback.
        if (mapController.isDestroyedAndLog("MTProjection.fromScreenLocations") || pixelList == null || pixelList.length == 0 || cameraPosition == null || cameraPosition.target == null) {
            return new LatLng[0];
        }
        return nativeEngine.fromScreenLocations(pixelList, cameraPosition, paddings);
    }
    
}
