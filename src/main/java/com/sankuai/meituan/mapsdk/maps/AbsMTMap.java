/*
 * Supplies the shared base for map implementations: it holds the view, the location helper, the
 * element registry, the platform and a destroyed flag, and leaves most map operations abstract for
 * each concrete engine. The central path is camera fitting. The fitAllElement and fitElement
 * overloads pass elements and padding to fitElements, which grows a LatLngBounds over several
 * passes and then calls the abstract moveCamera or animateCamera. Location getters and setters
 * delegate to a CustomMyLocation that the setters create lazily and that destroy() tears down.
 * setMapView must run before fitting, lat/lng checks or load-time reporting, because each of these
 * does nothing while the view is null.
 */
package com.sankuai.meituan.mapsdk.maps;

import android.content.Context;
import android.graphics.Bitmap;
import android.location.Location;

import androidx.annotation.NonNull;

import com.alipay.sdk.m.l0.c_2;
import com.meituan.android.privacy.aop.PrivacyHookHelper;
import com.sankuai.meituan.mapsdk.mapcore.MapCoreSdk;
import com.sankuai.meituan.mapsdk.mapcore.preference.MapPreferences;
import com.sankuai.meituan.mapsdk.mapcore.report.MapReporter;
import com.sankuai.meituan.mapsdk.mapcore.report.ReportManager;
import com.sankuai.meituan.mapsdk.mapcore.utils.LogUtil;
import com.sankuai.meituan.mapsdk.mapcore.utils.MapGeometry;
import com.sankuai.meituan.mapsdk.maps.business.MapElementRegistry;
import com.sankuai.meituan.mapsdk.maps.interfaces.ICircle;
import com.sankuai.meituan.mapsdk.maps.interfaces.IHeatOverlay;
import com.sankuai.meituan.mapsdk.maps.interfaces.IMTMap;
import com.sankuai.meituan.mapsdk.maps.interfaces.IMapElement;
import com.sankuai.meituan.mapsdk.maps.interfaces.IMarker;
import com.sankuai.meituan.mapsdk.maps.interfaces.IPolygon;
import com.sankuai.meituan.mapsdk.maps.interfaces.IPolyline;
import com.sankuai.meituan.mapsdk.maps.interfaces.LocationSource;
import com.sankuai.meituan.mapsdk.maps.interfaces.MapGestureListener;
import com.sankuai.meituan.mapsdk.maps.interfaces.ZoomMode;
import com.sankuai.meituan.mapsdk.maps.model.Arc;
import com.sankuai.meituan.mapsdk.maps.model.ArcOptions;
import com.sankuai.meituan.mapsdk.maps.model.Arrow;
import com.sankuai.meituan.mapsdk.maps.model.ArrowOptions;
import com.sankuai.meituan.mapsdk.maps.model.BitmapDescriptor;
import com.sankuai.meituan.mapsdk.maps.model.BitmapDescriptorFactory;
import com.sankuai.meituan.mapsdk.maps.model.CameraPosition;
import com.sankuai.meituan.mapsdk.maps.model.Circle;
import com.sankuai.meituan.mapsdk.maps.model.CircleOptions;
import com.sankuai.meituan.mapsdk.maps.model.DynamicMap;
import com.sankuai.meituan.mapsdk.maps.model.GroundOverlay;
import com.sankuai.meituan.mapsdk.maps.model.GroundOverlayOptions;
import com.sankuai.meituan.mapsdk.maps.model.HeatOverlay;
import com.sankuai.meituan.mapsdk.maps.model.HeatOverlayOptions;
import com.sankuai.meituan.mapsdk.maps.model.LatLng;
import com.sankuai.meituan.mapsdk.maps.model.LatLngBounds;
import com.sankuai.meituan.mapsdk.maps.model.MapLocation;
import com.sankuai.meituan.mapsdk.maps.model.MapUIButtonCollision;
import com.sankuai.meituan.mapsdk.maps.model.Marker;
import com.sankuai.meituan.mapsdk.maps.model.MarkerOptions;
import com.sankuai.meituan.mapsdk.maps.model.MyLocationStyle;
import com.sankuai.meituan.mapsdk.maps.model.Platform;
import com.sankuai.meituan.mapsdk.maps.model.PointD;
import com.sankuai.meituan.mapsdk.maps.model.Polygon;
import com.sankuai.meituan.mapsdk.maps.model.PolygonOptions;
import com.sankuai.meituan.mapsdk.maps.model.Polyline;
import com.sankuai.meituan.mapsdk.maps.model.PolylineOptions;
import com.sankuai.meituan.mapsdk.maps.model.Projection;
import com.sankuai.meituan.mapsdk.maps.model.RestrictBoundsFitMode;
import com.sankuai.meituan.mapsdk.maps.model.ScreenLocationPoint;
import com.sankuai.meituan.mapsdk.maps.model.ScreenLocationPointOptions;
import com.sankuai.meituan.mapsdk.maps.model.StandardLocation;
import com.sankuai.meituan.mapsdk.maps.model.TileCacheType;
import com.sankuai.meituan.mapsdk.maps.model.TrafficStyle;
import com.sankuai.meituan.mapsdk.maps.model.TransitionMode;
import com.sankuai.meituan.mapsdk.maps.model.WeatherEffect;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArraySet;

/**
 * @Description Abs MT Map of implement.
 */
public abstract class AbsMTMap extends BaseAbsMTMap implements IMTMap {

    /**
     * Fields.
     */
    public AbstractMapView mapView;
    /**
     * Mirrors the last value passed to setMyLocationEnabled. fitElements reads it to decide
     * whether the current location joins the fitted bounds, even when the element list is empty.
     */
    public boolean myLocationEnabled;
    /**
     * Created on first use by any location setter and dropped by destroy(). While it is null,
     * every location getter returns null.
     */
    public CustomMyLocation myLocation;
    /**
     * Volatile, so a destroy() on one thread is seen by location calls on another. Only destroy()
     * writes it, and it is never set back to false here.
     */
    public volatile boolean destroyed;
    /**
     * Starts as an empty registry. clear() empties it, and the fitAllElement overloads fit
     * everything it holds.
     */
    public MapElementRegistry overlayKeeper = new MapElementRegistry();
    /**
     * Defaults to NATIVE. setPlatform replaces it and also stores a numeric code in
     * MapPreferences, and reportMapLoadTime sends it with each report.
     */
    public Platform platform = Platform.NATIVE;

    /**
     * Only stored by setIsTextureView and returned by isIsTextureView. Nothing else in this class
     * reads it.
     */
    public boolean textureView = false;

    /**
     * Delegates with a null map, so both constructors leave the fields at their initializer
     * values.
     */
    @Deprecated
    public AbsMTMap() {
        this(null);
    }

    /**
     * The map argument is not stored, and the fields keep their declared defaults.
     */
    public AbsMTMap(IMTMap map) {
        new CopyOnWriteArraySet<>();
        CameraMapGestureType cameraGestureType = CameraMapGestureType.NONE;
    }

    public final AbstractMapView getMapView() {
        return mapView;
    }

    /**
     * fitElements, checkLatLng, reportMapLoadTime and the context fallback in setMyLocationEnabled
     * all read this view. destroy() sets it back to null, which makes those paths return early.
     */
    public final void setMapView(AbstractMapView mapView) {
        this.mapView = mapView;
    }

    /**
     * Returns the same registry instance that clear() and the fitAllElement overloads work on, so
     * changes made through it show up in those calls.
     */
    public MapElementRegistry getOverlayKeeper() {
        return overlayKeeper;
    }

    @Override
    public abstract void setMapMaskEnabled(boolean enabled);

    @Override
    public abstract boolean isMapMaskEnabled();

    @Override
    public abstract void setMapMaskColor(int color);

    /**
     * Sets the flag first, so location calls made during teardown already see a destroyed map. It
     * then clears and drops the location helper, and finally drops the view, which makes later
     * fits and reports no-ops.
     */
    public final void destroy() {
        destroyed = true;

        if (myLocation != null) {
            // The helper is cleared before the reference is dropped. After this, the setters
            // return early on the destroyed flag, so no new helper is created.
            myLocation.clearLocation();
            myLocation = null;
        }

        mapView = null;
    }

    @Override
    public boolean isMapDestroyed() {
        // True from the first destroy() onward.
        return destroyed;
    }

    /**
     * Returns the flag last given to setIsTextureView, or false if it was never set.
     */
    @Deprecated
    public boolean isIsTextureView() {
        return textureView;
    }

    public void setIsTextureView(boolean textureView) {
        this.textureView = textureView;
    }

    @Override
    public void clear() {
        // Empties only the element registry. The location helper and its marker and circle are not
        // touched here.
        overlayKeeper.clear();
    }

    @Override
    public void fitAllElement(boolean isCurrentMapCenter, boolean animate, boolean resetTargetLine,
                              int edgePadding) {
        // Guards against the public field having been set to null. With no registry there is
        // nothing to fit, so the camera stays put.
        if (overlayKeeper == null) {
            return;
        }
        // A one-element padding array is used with UNIFIED, and fitElements reads only its first
        // entry.
        fitElements(overlayKeeper.getElements(), isCurrentMapCenter, animate, PaddingType.UNIFIED, new int[]{edgePadding});
    }

    @Override
    public void fitElement(List<IMapElement> elements, boolean isCurrentMapCenter, boolean animate,
                           boolean resetTargetLine, int edgePadding) {
        // The caller's list goes through unchecked. A null or empty list is handled inside
        // fitElements, which still fits the location when both isCurrentMapCenter and
        // myLocationEnabled are true.
        fitElements(elements, isCurrentMapCenter, animate, PaddingType.UNIFIED, new int[]{edgePadding});
    }

    @Override
    public void fitAllElement(boolean isCurrentMapCenter, boolean animate, boolean resetTargetLine,
                              int leftPadding, int topPadding, int rightPadding, int bottomPadding) {
        if (overlayKeeper == null) {
            return;
        }
        // The array order is left, top, right, bottom. fitElements reorders it when it builds the
        // rectangle update.
        fitElements(overlayKeeper.getElements(), isCurrentMapCenter, animate, PaddingType.FREE, new int[]{leftPadding, topPadding, rightPadding, bottomPadding});
    }

    @Override
    public void fitElement(List<IMapElement> elements, boolean isCurrentMapCenter, boolean animate,
                           boolean resetTargetLine, int leftPadding, int topPadding, int rightPadding, int bottomPadding) {
        // Same as the registry overload, but for a caller-chosen list. A null list is handled in
        // fitElements.
        fitElements(elements, isCurrentMapCenter, animate, PaddingType.FREE, new int[]{leftPadding, topPadding, rightPadding, bottomPadding});
    }

    @Override
    public abstract void stopAnimation();

    /**
     * Computes bounds that cover every supported element, including icon size and stroke width,
     * plus the current location when requested, and then moves or animates the camera to them.
     * Markers, polylines, circles, heat overlays and polygons add extents; other element types add
     * nothing. paddings must hold one entry for UNIFIED and at least four for FREE.
     */
    public final void fitElements(Collection<IMapElement> elements, boolean isCurrentMapCenter, boolean animate,
                                  PaddingType paddingType, int[] paddings) {
        // An unattached or unmeasured view makes pixel-to-map scaling impossible, so the call ends
        // without touching the camera.
        if (mapView == null || mapView.getHeight() <= 0 || mapView.getWidth() <= 0) {
            return;
        }
        boolean isEmptyMap = elements == null || elements.isEmpty();
        boolean isLocationEmptyMap = isCurrentMapCenter && myLocationEnabled;
        // For example, an empty list with isCurrentMapCenter true and location enabled continues,
        // so the camera fits just the user's location and its icon. With either flag false, the
        // call returns here.
        if (isEmptyMap && !isLocationEmptyMap) {
            return;
        }
        // Grow the bounds repeatedly so that icon sizes and stroke widths fit at the resulting scale
        LatLngBounds mapViewReadyBounds = null;
        if (mapView != null && mapView.getHeight() > 0 && mapView.getWidth() > 0) {
            int mapViewHeight = mapView.getHeight();
            int mapViewWidth = mapView.getWidth();
            // Built once outside the loop, so points included in every pass accumulate and the
            // bounds only ever grow. Each pass recomputes gm from the bounds reached so far, so
            // the pixel padding for icons and strokes is re-scaled as the bounds widen.
            LatLngBounds.Builder builder = new LatLngBounds.Builder();
            for (int loop = 0; loop < 8; loop++) {
                // In the code below, gm[0] scales horizontal pixel amounts and gm[1] vertical ones
                // before they are added to or subtracted from PointD coordinates.
                double[] gm = MapGeometry.pixelScales(mapViewWidth, mapViewHeight, builder.build());
                if (elements != null) {
                    for (IMapElement element : elements) {
                        if (element instanceof IMarker) {
                            IMarker marker = (IMarker) element;
                            // A marker without a position adds nothing and is skipped in every
                            // pass.
                            if (marker == null || marker.getPosition() == null) {
                                continue;
                            }
                            // When the camera is not centring on the current location, the
                            // location marker is left out so that only the caller's elements drive
                            // the fit. When isCurrentMapCenter is true, it stays in.
                            if (!isCurrentMapCenter && myLocation != null && myLocation.getLocationMarker() != null
                                    && myLocation.getLocationMarker().getMapElement() != null
                                    && myLocation.getLocationMarker().getMapElement().equals(marker)) {
                                continue;
                            }
                            LatLng markerPosition = marker.getPosition();
                            // The anchor position is always included, even when the icon has no
                            // bitmap. In that case both computed corners collapse onto this point.
                            builder.include(markerPosition);

                            float anchorU = marker.getAnchorU();
                            float anchorV = marker.getAnchorV();
                            BitmapDescriptor markerBitmapDescriptor = marker.getIcon();
                            Bitmap markerIcon = null;
                            int oriMarkerWidth = 0;
                            int oriMarkerHeight = 0;
                            // A missing descriptor or bitmap leaves width and height at 0, so
                            // every pixel offset below becomes zero.
                            if (markerBitmapDescriptor != null && (markerIcon = markerBitmapDescriptor.getBitmap()) != null) {
                                oriMarkerWidth = markerIcon.getWidth();
                                oriMarkerHeight = markerIcon.getHeight();
                            }
                            int leftX = 0;
                            int topY = 0;
                            if (oriMarkerWidth <= 0) {
                                leftX = 0 - oriMarkerWidth;
                            }

                            c_2 sdkUtils = c_2.e;
                            PointD markerPosScalePointD = sdkUtils.I(markerPosition);
                            // The two points are opposite corners of the icon's box around the
                            // anchor. For a 40x60 icon with anchorU 0.5 and anchorV 1, the first
                            // corner is 20 px one way in x and 60 px in y, and the second is 20 px
                            // the other way in x and 0 px in y, each scaled by gm.
                            LatLng scaledLatLng1 = sdkUtils.H(new PointD(markerPosScalePointD.x + (oriMarkerWidth * (1.0f - anchorU) + leftX / 2.0f) * gm[0],
                                    markerPosScalePointD.y - (oriMarkerHeight * anchorV + topY) * gm[1]));
                            LatLng scaledLatLng2 = sdkUtils.H(new PointD(markerPosScalePointD.x - (oriMarkerWidth + leftX / 2.0f) * anchorU * gm[0],
                                    markerPosScalePointD.y + (oriMarkerHeight * (1.0f - anchorV)) * gm[1]));
                            builder.include(scaledLatLng1);
                            builder.include(scaledLatLng2);
                        } else if (element instanceof IPolyline) {
                            IPolyline polyline = (IPolyline) element;
                            if (polyline == null) {
                                continue;
                            }
                            List<LatLng> linePoints = polyline.getPoints();
                            float lineWidth = polyline.getWidth();
                            // A null or empty point list adds nothing, not even a position.
                            if (linePoints != null && !linePoints.isEmpty()) {
                                for (LatLng position : linePoints) {
                                    builder.include(position);
                                    c_2 sdkUtils = c_2.e;
                                    PointD positionPointD = sdkUtils.I(position);

                                    // Half the line width is added on each side of every vertex. A
                                    // width of 10 pads each vertex by 5 px in both axes.
                                    LatLng scaledLatLng1 = sdkUtils.H(new PointD(positionPointD.x + (lineWidth / 2.0f) * gm[0], positionPointD.y - (lineWidth / 2.0f) * gm[1]));
                                    LatLng scaledLatLng2 = sdkUtils.H(new PointD(positionPointD.x - (lineWidth / 2.0f) * gm[0], positionPointD.y + (lineWidth / 2.0f) * gm[1]));

                                    builder.include(scaledLatLng1);
                                    builder.include(scaledLatLng2);
                                }
                            }
                        } else if (element instanceof ICircle) {
                            ICircle circle = (ICircle) element;
                            if (circle == null) {
                                continue;
                            }
                            // Mirrors the marker rule for the location circle: it is excluded
                            // unless the fit centres on the current location.
                            if (!isCurrentMapCenter && myLocation != null && myLocation.getLocationCircle() != null
                                    && myLocation.getLocationCircle().getMapElement() != null
                                    && myLocation.getLocationCircle().getMapElement().equals(circle)) {
                                continue;
                            }
                            LatLng center = circle.getCenter();
                            builder.include(center);
                            double radius = circle.getRadius();
                            float strokeWidth = circle.getStrokeWidth();
                            // Ring points around the center are included, and each is padded by
                            // the full stroke width rather than half. A stroke width of 4 pushes
                            // each ring point 4 px outward in both axes.
                            List<LatLng> points = MapGeometry.circlePoints(center, radius);
                            if (points != null && !points.isEmpty()) {
                                for (LatLng point : points) {
                                    builder.include(point);

                                    c_2 sdkUtils = c_2.e;
                                    PointD positionPointD = sdkUtils.I(point);
                                    LatLng scaledLatLng1 = sdkUtils.H(new PointD(positionPointD.x + strokeWidth * gm[0], positionPointD.y - strokeWidth * gm[1]));
                                    LatLng scaledLatLng2 = sdkUtils.H(new PointD(positionPointD.x - strokeWidth * gm[0], positionPointD.y + strokeWidth * gm[1]));

                                    builder.include(scaledLatLng1).include(scaledLatLng2);
                                }
                            }
                        } else if (element instanceof IHeatOverlay) {
                            IHeatOverlay heatOverlay = (IHeatOverlay) element;
                            if (heatOverlay == null) {
                                continue;
                            }
                            List<LatLng> linePoints = heatOverlay.getPoints();
                            // The integer radius serves as the pixel padding around each point. A
                            // radius of 20 widens each point by 20 px in both axes.
                            int strokeWidth = heatOverlay.getRadius();
                            if (linePoints != null && !linePoints.isEmpty()) {
                                for (LatLng position : linePoints) {
                                    builder.include(position);

                                    c_2 sdkUtils = c_2.e;
                                    PointD positionPointD = sdkUtils.I(position);
                                    LatLng scaledLatLng1 = sdkUtils.H(new PointD(positionPointD.x + (strokeWidth) * gm[0], positionPointD.y - (strokeWidth) * gm[1]));
                                    LatLng scaledLatLng2 = sdkUtils.H(new PointD(positionPointD.x - (strokeWidth) * gm[0], positionPointD.y + (strokeWidth) * gm[1]));
                                    builder.include(scaledLatLng1);
                                    builder.include(scaledLatLng2);
                                }
                            }
                        } else if (element instanceof IPolygon) {
                            IPolygon polygon = (IPolygon) element;
                            if (polygon == null) {
                                continue;
                            }
                            List<LatLng> polygonPoints = polygon.getPoints();
                            // Like a polyline, only half the stroke is added on each side. A
                            // stroke width of 6 pads each vertex by 3 px.
                            float halfStrokeWidth = polygon.getStrokeWidth() / 2.0f;
                            if (polygonPoints != null && !polygonPoints.isEmpty()) {
                                for (LatLng position : polygonPoints) {
                                    builder.include(position);

                                    c_2 sdkUtils = c_2.e;
                                    PointD positionPointD = sdkUtils.I(position);
                                    LatLng scaledLatLng1 = sdkUtils.H(new PointD(positionPointD.x + halfStrokeWidth * gm[0], positionPointD.y - halfStrokeWidth * gm[1]));
                                    LatLng scaledLatLng2 = sdkUtils.H(new PointD(positionPointD.x - halfStrokeWidth * gm[0], positionPointD.y + halfStrokeWidth * gm[1]));
                                    builder.include(scaledLatLng1);
                                    builder.include(scaledLatLng2);
                                }
                            }
                        }
                    }
                }
                // Runs in every pass, so the location icon is re-scaled along with the other
                // elements. A null location adds nothing; if no elements added points either, the
                // bounds fail the validity check and the camera is not moved.
                if (isCurrentMapCenter && myLocationEnabled) {
                    MapLocation mapLocation = getCurrentMapLocation();
                    if (mapLocation != null) {
                        LatLng locationLatLng = new LatLng(mapLocation.getLatitude(), mapLocation.getLongitude());
                        builder.include(locationLatLng);

                        if (getMyLocationStyle() != null) {
                            BitmapDescriptor locationIconDescriptor = getMyLocationStyle().getMyLocationIcon();
                            Bitmap locationIcon = null;
                            // The icon box is found as for markers, but without the leftX term. A
                            // missing style or bitmap still leaves the bare location point in the
                            // bounds.
                            if (locationIconDescriptor != null && (locationIcon = locationIconDescriptor.getBitmap()) != null) {
                                float anchorU = getMyLocationStyle().getAnchorU();
                                float anchorV = getMyLocationStyle().getAnchorV();
                                int oriMarkerWidth = locationIcon.getWidth();
                                int oriMarkerHeight = locationIcon.getHeight();

                                c_2 sdkUtils = c_2.e;
                                PointD markerPosScalePointD = sdkUtils.I(locationLatLng);
                                LatLng scaledLatLng1 = sdkUtils.H(new PointD(markerPosScalePointD.x + (oriMarkerWidth * (1.0f - anchorU)) * gm[0],
                                        markerPosScalePointD.y - (oriMarkerHeight * anchorV) * gm[1]));
                                LatLng scaledLatLng2 = sdkUtils.H(new PointD(markerPosScalePointD.x - (oriMarkerWidth * anchorU) * gm[0],
                                        markerPosScalePointD.y + (oriMarkerHeight * (1.0f - anchorV)) * gm[1]));

                                builder.include(scaledLatLng1);
                                builder.include(scaledLatLng2);
                            }
                        }
                    }
                }
            }
            // Built once more after the last pass, so the result reflects the scale computed in
            // the final iteration.
            mapViewReadyBounds = builder.build();
        }

        // Stops empty or invalid bounds, such as a location-only fit with no known location, from
        // reaching the camera.
        if (mapViewReadyBounds != null && mapViewReadyBounds.isValid()) {
            // For map type 8, a four-sided request is turned into a uniform one, and the first
            // entry, the left padding, becomes the padding for all sides. With {10, 20, 30, 40},
            // every side gets 10.
            if (mapView.getMapType() == 8 && paddingType == PaddingType.FREE) {
                paddingType = PaddingType.UNIFIED;
            }
            switch (paddingType) {
                case FREE:
                    if (animate) {
                        // Arguments are passed as left, right, top, bottom. For {10, 20, 30, 40},
                        // the rectangle gets 10, 30, 20, 40.
                        animateCamera(CameraUpdateFactory.newLatLngBoundsRect(mapViewReadyBounds,
                                paddings[0], paddings[2], paddings[1], paddings[3]));
                    } else {
                        moveCamera(CameraUpdateFactory.newLatLngBoundsRect(mapViewReadyBounds,
                                paddings[0], paddings[2], paddings[1], paddings[3]));
                    }
                    break;
                case UNIFIED:
                default:
                    if (animate) {
                        // Only the first array entry is used, which is the single edgePadding from
                        // the uniform overloads.
                        animateCamera(CameraUpdateFactory.newLatLngBounds(mapViewReadyBounds, paddings[0]));
                    } else {
                        moveCamera(CameraUpdateFactory.newLatLngBounds(mapViewReadyBounds, paddings[0]));
                    }
                    break;
            }
        }
    }

    /**
     * Says how fitElements reads its padding array: UNIFIED reads only entry 0, and FREE reads
     * entries 0 to 3 as left, top, right, bottom.
     */
    public enum PaddingType {
        UNIFIED,
        FREE
    }

    /**
     * Camera Animation.
     */
    @Override
    @Deprecated
    public void changeTilt(float tilt) {
        CameraPosition current = getCameraPosition();
        if (current == null) {
            return;
        }
        // The current target, zoom and bearing are kept and only tilt changes. The move is skipped
        // when there is no camera.
        moveCamera(CameraUpdateFactory.newCameraPosition(
                CameraPosition.builder().target(current.target).zoom(current.zoom).bearing(current.bearing).tilt(tilt).build()));
    }

    @Override
    public boolean checkLatLng(Class<?> interceptor, String reportTag, int logTraceType, LatLng latLng, String name) {
        // Reports only when the point is judged invalid and a view exists to supply context, map
        // type and key. With no view, an invalid point still returns false.
        if (PrivacyHookHelper.isInvalidLatLng(latLng) && mapView != null) {
            ReportManager.reportStatus(mapView.getContext(), mapView.getMapType(), mapView.getMapKey(),
                    reportTag, logTraceType, name, "MTMapAndroidInteractiveExceptionStatus", 1f);
            // True tells the caller the point failed the check, after a status value of 1 has been
            // reported under the given tag and name.
            return true;
        }
        return false;
    }

    /**
     * Custom Location.
     */
    @Override
    public Location getCurrentLocation() {
        // Returns null after destroy() and before any location setter has created the helper.
        // Otherwise it delegates to the helper.
        if (destroyed) {
            return null;
        }

        if (myLocation == null) {
            return null;
        }
        return myLocation.getCurrentLocation();
    }

    @Override
    public MapLocation getCurrentMapLocation() {
        // fitElements calls this on every pass. A null result means the location adds no point to
        // the bounds.
        if (destroyed) {
            return null;
        }

        if (myLocation == null) {
            return null;
        }
        return myLocation.getCurrentMapLocation();
    }

    @Override
    public MyLocationStyle getMyLocationStyle() {
        // A null style, whether from destroy() or a missing helper, means fitElements adds no
        // location icon extent.
        if (destroyed) {
            return null;
        }

        if (myLocation == null) {
            return null;
        }
        return myLocation.getStyle();
    }

    @Override
    public void setLocationSource(LocationSource source) {
        // The location setters share one pattern: they do nothing once the map is destroyed, and
        // they create the helper on first use, so any of them can be called first.
        if (destroyed) {
            return;
        }

        if (myLocation == null) {
            myLocation = new CustomMyLocation(this);
        }
        myLocation.setLocationSource(source);
    }

    @Override
    public void setMyLocationEnabled(boolean enabled) {
        if (destroyed) {
            return;
        }

        if (myLocation == null) {
            myLocation = new CustomMyLocation(this);
        }
        // Prefers the SDK-wide application context and falls back to the view's application
        // context. If both are unavailable, null is passed to the helper.
        Context context = MapCoreSdk.getAppContext();
        if (context == null && mapView != null) {
            context = mapView.getContext().getApplicationContext();
        }
        myLocation.setEnable(enabled, context);
        // Updated only after the helper has been told, and fitElements relies on this flag rather
        // than asking the helper.
        myLocationEnabled = enabled;
    }

    @Override
    public void setMyLocationStyle(MyLocationStyle myLocationStyle) {
        if (destroyed) {
            return;
        }
        // A null style is ignored, so the previously set style stays in effect.
        if (myLocationStyle == null) {
            return;
        }
        if (myLocation == null) {
            myLocation = new CustomMyLocation(this);
        }
        myLocation.setStyle(myLocationStyle);
    }

    @Override
    public void setOnLocationChangedListener(LocationSource.OnLocationChangedListener listener) {
        if (destroyed) {
            return;
        }

        if (myLocation == null) {
            myLocation = new CustomMyLocation(this);
        }
        // Creates the helper if needed, as the other setters do, so a listener can be set before a
        // source or style.
        myLocation.setLocationChangedListener(listener);
    }

    @Override
    @Deprecated
    public void setLocationMarkerIcon(BitmapDescriptor icon) {
        // Both the descriptor and its bitmap must exist; otherwise the call is a no-op.
        if (icon == null || icon.getBitmap() == null) {
            return;
        }

        // The bitmap is re-wrapped into a new descriptor, and a fresh style carrying only this
        // icon is passed through setMyLocationStyle, so the destroyed check applies there.
        BitmapDescriptor myIcon = BitmapDescriptorFactory.fromBitmap(icon.getBitmap());
        setMyLocationStyle(new MyLocationStyle().myLocationIcon(myIcon));
    }

    /**
     * Map Loading Time Report.
     */
    public void reportMapLoadTime(int mapType, Map<String, Object> mapLoadEnd) {
        // Converts the absolute times in mapLoadEnd into durations measured from the view's first
        // timestamp, subtracts any background interval, adds the view size, and reports the
        // result. The map must be mutable because its entries are overwritten.
        if (mapView != null && mapLoadEnd != null && !mapLoadEnd.isEmpty()) {
            Object mapWillLoadTimeObject = mapLoadEnd.get("map_will_load");
            Object mapFinishLoadTimeObject = mapLoadEnd.get("map_finish_load");
            long calculate1 = 0, mapWillLoadTime = 0, mapFinishLoadTime = 0;
            // Only Long values count. A missing key or any other type, such as Integer, leaves the
            // time at 0 and is treated as missing.
            if (mapWillLoadTimeObject instanceof Long) {
                mapWillLoadTime = (long) mapWillLoadTimeObject;
            }
            if (mapFinishLoadTimeObject instanceof Long) {
                mapFinishLoadTime = (long) mapFinishLoadTimeObject;
            }
            long currTime = System.currentTimeMillis();
            // The array needs at least three entries: index 0 is the start, and indexes 1 and 2
            // bound the interval subtracted below.
            long[] timestamps = mapView.getTimestamps();
            // With no positive start time, nothing is written back or reported.
            if (timestamps[0] > 0) {
                if (mapWillLoadTime > 0) {
                    calculate1 = mapWillLoadTime - timestamps[0];
                } else {
                    // -1 marks a missing will-load time in the report. The subtraction below
                    // cannot change it, because a missing time of 0 never exceeds a positive
                    // timestamps[1].
                    calculate1 = -1;
                }
                long calculate2 = -1;
                if (mapFinishLoadTime > 0) {
                    calculate2 = mapFinishLoadTime - timestamps[0];
                }
                // The style time runs from the start to the moment of this call.
                long mapStyleLoadTime = currTime - timestamps[0];
                if (timestamps[1] > 0 && timestamps[2] > 0) {
                    // A negative span is clamped to 0. With timestamps of 1000, 1400 and 1600, the
                    // span is 200.
                    long backgroundTime = Math.max(timestamps[2] - timestamps[1], 0);
                    // Only durations that end after timestamps[1] lose the span. With a start of
                    // 1000, will-load 1300, finish 1800, now 2000 and a span from 1400 to 1600,
                    // the results are 300, 600 and 800.
                    if (timestamps[1] < mapWillLoadTime) {
                        calculate1 -= backgroundTime;
                    }
                    if (timestamps[1] < mapFinishLoadTime) {
                        calculate2 -= backgroundTime;
                    }
                    if (timestamps[1] < currTime) {
                        mapStyleLoadTime -= backgroundTime;
                    }
                }
                // Overwrites the caller's absolute times with the computed durations in the same
                // map.
                mapLoadEnd.put("map_will_load", calculate1);
                mapLoadEnd.put("map_finish_load", calculate2);
                mapLoadEnd.put("map_style_finish_load", mapStyleLoadTime);
                mapLoadEnd.put("map_width", mapView.getWidth());
                mapLoadEnd.put("map_height", mapView.getHeight());
                // Sends the platform set by setPlatform along with the view's context and map key.
                MapReporter.reportLoadTime(mapView.getContext(), mapType, platform, mapView.getMapKey(), mapLoadEnd);
                LogUtil.logInfo("MTMapFSLoadTime: " + mapStyleLoadTime);
            }
        }
    }

    public Platform getPlatform() {
        return platform;
    }

    public void setPlatform(Platform platform) {
        // The field is set before the code is derived. Any platform not listed, including null,
        // stores code 0.
        this.platform = platform;
        // 设置平台类型 1:native、2:mrn、3:mmp、4:flutter、6:msc
        int atlasType = 0;
        if (platform == Platform.NATIVE) {
            atlasType = 1;
        } else if (platform == Platform.MRN) {
            atlasType = 2;
        } else if (platform == Platform.MMP) {
            atlasType = 3;
        } else if (platform == Platform.FLUTTER) {
            atlasType = 4;
        } else if (platform == Platform.MSC) {
            atlasType = 6;
        }
        // The numeric code goes to the shared preferences instance, so the most recent call wins
        // across maps.
        MapPreferences.getInstance().setPlatformType(atlasType);
    }

    @Deprecated
    public List<MarkerOptions> createDynamicMarkerOptions(String data) {
        // Returns null whatever the data is.
        return null;
    }

    @Deprecated
    public boolean isMapRenderFinish() {
        // Always reports false.
        return false;
    }

    /**
     * Each remaining member is supplied by the concrete engine subclass. This deprecated variant
     * returns nothing, while addArcEnhance returns the created Arc.
     */
    @Override
    @Deprecated
    public abstract void addArc(ArcOptions arcOptions);

    @Override
    public abstract Arc addArcEnhance(ArcOptions arcOptions);

    @Override
    public abstract Arrow addArrow(ArrowOptions arrowOptions);

    @Override
    public abstract Circle addCircle(@NonNull CircleOptions circleOptions);

    @Override
    @Deprecated
    public abstract void addDynamicMap(String mapName);

    @Override
    @Deprecated
    public abstract void addDynamicMapGeoJSON(String mapName, String sourceName, String geoJson);

    @Override
    public abstract GroundOverlay addGroundOverlay(GroundOverlayOptions groundOverlayOptions);

    @Override
    public abstract HeatOverlay addHeatOverlay(HeatOverlayOptions heatOverlayOptions);

    @Override
    public abstract void addImageSource(String imageName, Bitmap bitmap);

    @Override
    public abstract void addMapGestureListener(MapGestureListener listener);

    @Override
    public abstract Marker addMarker(@NonNull MarkerOptions markerOptions);

    /**
     * Takes a list of options and returns a list of created markers.
     */
    @Override
    public abstract List<Marker> addMarkerList(List<MarkerOptions> markerOptionsList);

    @Override
    public abstract void addOnCameraChangeListener(MTMap.OnCameraChangeListener listener);

    @Override
    public abstract void addOnMapLoadedListener(MTMap.OnMapLoadedListener listener);

    @Override
    public abstract void addOnRenderThreadMapLoadedListener(MTMap.OnRenderThreadMapLoadedListener listener);

    @Override
    public abstract Polygon addPolygon(@NonNull PolygonOptions polygonOptions);

    @Override
    public abstract Polyline addPolyline(@NonNull PolylineOptions polylineOptions);

    @Override
    public abstract ScreenLocationPoint addScreenLocationPoint(ScreenLocationPointOptions options);

    @Override
    public abstract void addUIButtonCollisions(List<MapUIButtonCollision> collisions);

    /**
     * fitElements uses this overload when animate is true.
     */
    @Override
    public abstract void animateCamera(@NonNull CameraUpdate cameraUpdate);

    /**
     * The overloads take an optional duration, a callback and a TransitionMode. The
     * single-argument form is the one this class calls.
     */
    @Override
    public abstract void animateCamera(@NonNull CameraUpdate cameraUpdate, long duration, MTMap.CancelableCallback callback);

    @Override
    public abstract void animateCamera(@NonNull CameraUpdate cameraUpdate, long duration, MTMap.CancelableCallback callback,
            TransitionMode transitionMode);

    @Override
    public abstract void animateCamera(@NonNull CameraUpdate cameraUpdate, MTMap.CancelableCallback callback);

    @Override
    public abstract void clearMapCache();

    @Override
    public abstract void clearTileMemoryCache();

    @Override
    public abstract void clickToDeselectMarker(boolean enabled);

    @Override
    public abstract DynamicMap createAndInitDynamicMap(String mapName, String geoJson);

    @Override
    public abstract DynamicMap createDynamicMap(String mapName);

    @Override
    public abstract void createRoadCrossing(String data);

    @Override
    public abstract void createScreenEffect(String effectId, String config);

    @Override
    public abstract void destroyRoadCrossing();

    @Override
    public abstract void destroyScreenEffect(String effectId);

    @Override
    @Deprecated
    public abstract void enableMultipleInfowindow(boolean enabled);

    @Override
    public abstract CameraUpdate getCameraForCameraUpdate(CameraUpdate cameraUpdate, CameraPosition cameraPosition);

    /**
     * changeTilt reads this. A null result makes changeTilt skip the move.
     */
    @Override
    public abstract CameraPosition getCameraPosition();

    @Override
    public abstract ArrayList<String> getColorStyles();

    @Override
    public abstract String getCustomMapStylePath();

    @Override
    public abstract double getIndoorEntranceZoomLevel();

    @Override
    public abstract MTMap.InfoWindowAdapter getInfoWindowAdapter();

    @Override
    public abstract boolean getIsInitBackgroundSurface();

    /**
     * Works with setMapAnchor below, which takes x and y values and an animate flag.
     */
    @Override
    public abstract float[] getMapAnchor();

    @Override
    public abstract LatLng getMapCenter();

    @Override
    public abstract String getMapContentApprovalNumber();

    @Override
    public abstract List<Marker> getMapScreenMarkers();

    @Override
    public abstract void getMapScreenShot(MTMap.OnMapScreenShotListener listener);

    /**
     * Declared by the engine, while fitElements decides its padding rule from the view's own
     * getMapType.
     */
    @Override
    public abstract int getMapType();

    @Override
    public abstract float getMaxZoomLevel();

    @Override
    public abstract float getMinZoomLevel();

    /**
     * The screenshot rectangle is given as left, top, right and bottom, with the result sent to
     * the listener.
     */
    @Override
    public abstract void getPartialScreenShot(MTMap.OnMapScreenShotListener listener, int left, int top, int right, int bottom);

    @Override
    public abstract Projection getProjection();

    @Override
    public abstract int getRenderFunSwitch();

    @Override
    public abstract double[] getRichTextDimensions(String richText, List<BitmapDescriptor> icons);

    @Override
    public abstract float getScalePerPixel();

    @Override
    public abstract StandardLocation getStandardLocation();

    @Override
    public abstract TrafficStyle getTrafficStyle();

    @Override
    public abstract UiSettings getUiSettings();

    /**
     * The returned type follows the Class argument, so callers get the requested effect type
     * without a cast.
     */
    @Override
    public abstract <T extends WeatherEffect> T getWeatherEffect(@NonNull Class<T> effectClass);

    @Override
    public abstract float getZoomLevel();

    @Override
    public abstract ZoomMode getZoomMode();

    @Override
    public abstract boolean globalIdOverlayExisted(String globalId, Class<?> overlayClass);

    @Override
    public abstract boolean is3dBuildingShowing();

    @Override
    public abstract boolean isBlockedRoadShowing();

    @Override
    public abstract boolean isHandDrawMapEnable();

    @Override
    public abstract boolean isIndoorEnabled();

    @Override
    public abstract boolean isMultiInfoWindowEnabled();

    @Override
    public abstract boolean isReusingEngine();

    @Override
    public abstract boolean isSharingEngine();

    @Override
    public abstract boolean isTrafficEnabled();

    @Override
    public abstract boolean isTrafficLightShowing();

    /**
     * fitElements calls this when animate is false, and changeTilt always calls it.
     */
    @Override
    public abstract void moveCamera(CameraUpdate cameraUpdate);

    @Override
    public abstract void queryIndoorState();

    @Override
    public abstract void queryScreenPOIs(List<PointD> points);

    @Override
    public abstract void refreshContinuously(boolean enabled);

    @Override
    @Deprecated
    public abstract void removeDynamicMap(String mapName);

    @Override
    @Deprecated
    public abstract void removeDynamicMapGeoJSON(String mapName);

    @Override
    @Deprecated
    public abstract void removeDynamicMapGeoJSON(String mapName, String sourceName);

    @Override
    public abstract void removeMapGestureListener(MapGestureListener listener);

    @Override
    public abstract void removeOnCameraChangeListener(MTMap.OnCameraChangeListener listener);

    @Override
    @Deprecated
    public abstract void resetDynamicMapFeature(String mapName, String featureKey);

    @Override
    @Deprecated
    public abstract void resetDynamicMapFeatures(String mapName);

    @Override
    public abstract void resetRenderFps();

    @Override
    public abstract void runOnDrawFrame();

    @Override
    @Deprecated
    public abstract void setCameraCenterProportion(float x, float y);

    @Override
    @Deprecated
    public abstract void setCameraCenterProportion(float x, float y, boolean animate);

    @Override
    public abstract void setCameraEyeParams(String params);

    @Override
    public abstract void setCustomMapStylePath(String path);

    /**
     * An overload of the single-argument form that adds a refresh flag.
     */
    @Override
    public abstract void setCustomMapStylePath(String path, boolean refresh);

    @Override
    public abstract void setCustomSatelliteUri(String uri);

    @Override
    @Deprecated
    public abstract void setDrawPillarWith2DStyle(boolean enabled);

    @Override
    @Deprecated
    public abstract void setDynamicMapFeature(String mapName, String featureKey, String propertyKey, String value);

    @Override
    @Deprecated
    public abstract void setDynamicMapGeoJSON(String mapName, String geoJson);

    @Override
    public abstract void setGlobalRenderFps(int fps);

    @Override
    public abstract void setHandDrawMapEnable(boolean enabled);

    public abstract void setIndoorEnabled(boolean enabled);

    @Override
    public abstract void setIndoorEnabled(boolean enabled, boolean option);

    @Override
    public abstract void setIndoorEntranceZoomLevel(double zoomLevel);

    @Override
    public abstract void setIndoorFloor(int floorIndex);

    @Override
    public abstract void setIndoorFloor(String buildingId, String floorName, int floorNum);

    @Override
    public abstract void setIndoorFloorWithID(String buildingId, String floorId);

    @Override
    public abstract void setIndoorHighlightEnabled(boolean enabled);

    @Override
    public abstract void setIndoorHighlightPreference(List<String> preferences);

    @Override
    @Deprecated
    public abstract void setIndoorLevelPickerEnabled(boolean enabled);

    @Override
    public abstract void setIndoorMaskColor(int color);

    @Override
    @Deprecated
    public abstract void setIndoorPosition(LatLng latLng, String buildingId, String floorName, int floorNum);

    @Override
    public abstract void setIndoorQueryBox(float left, float top, float right, float bottom);

    @Override
    public abstract void setInfoWindowAdapter(MTMap.InfoWindowAdapter adapter);

    /**
     * Pairs with getMapAnchor, with an animate flag for the change.
     */
    @Override
    public abstract void setMapAnchor(float anchorX, float anchorY, boolean animate);

    @Override
    public abstract void setMapAnimationEnabled(boolean enabled);

    @Override
    @Deprecated
    public abstract void setMapGestureListener(MapGestureListener listener);

    @Override
    public abstract void setMapStyleColor(String color);

    @Override
    public abstract void setMapStyleColor(String color, boolean animate);

    @Override
    public abstract void setMapType(int mapType);

    @Override
    public abstract void setMapWatermark(boolean enabled, String path);

    /**
     * Pairs with getMaxZoomLevel and setMinZoomLevel.
     */
    @Override
    public abstract void setMaxZoomLevel(float zoomLevel);

    @Override
    public abstract void setMinZoomLevel(float zoomLevel);

    @Override
    public abstract void setMultiInfoWindowEnabled(boolean enabled);

    @Override
    public abstract void setOnCameraChangeListener(MTMap.OnCameraChangeListener listener);

    @Override
    public abstract void setOnIndoorChangeListener(MTMap.OnIndoorChangeListener listener);

    @Override
    public abstract void setOnInfoWindowClickListener(MTMap.OnInfoWindowClickListener listener);

    @Override
    public abstract void setOnLocationIconClickListener(MTMap.OnLocationIconClickListener listener);

    @Override
    public abstract void setOnMapAoiClickListener(MTMap.OnMapAoiClickListener listener);

    @Override
    public abstract void setOnMapClickListener(MTMap.OnMapClickListener listener);

    @Override
    public abstract void setOnMapLoadedListener(MTMap.OnMapLoadedListener listener);

    @Override
    public abstract void setOnMapLongClickListener(MTMap.OnMapLongClickListener listener);

    @Override
    public abstract void setOnMapMaskClickListener(MTMap.OnMapMaskClickListener listener);

    @Override
    public abstract void setOnMapPoiClickListener(MTMap.OnMapPoiClickListener listener);

    @Override
    @Deprecated
    public abstract void setOnMapRenderCallback(MTMap.OnMapRenderCallback callback);

    @Override
    public abstract void setOnMapStableMainThreadListener(MTMap.OnMapStableMainThreadListener listener);

    @Override
    @Deprecated
    public abstract void setOnMapTouchListener(MTMap.OnMapTouchListener listener);

    @Override
    public abstract void setOnMarkerClickListener(MTMap.OnMarkerClickListener listener);

    @Override
    public abstract void setOnMarkerDragListener(MTMap.OnMarkerDragListener listener);

    @Override
    public abstract void setOnMarkerSelectChangeListener(MTMap.OnMarkerSelectChangeListener listener);

    @Override
    public abstract void setOnPOIsStableListener(MTMap.OnPOIsStableListener listener);

    @Override
    public abstract void setOnPolygonClickListener(MTMap.OnPolygonClickListener listener);

    @Override
    public abstract void setOnPolylineClickListener(MTMap.OnPolylineClickListener listener);

    @Override
    public abstract void setOnScreenLocationPointClickListener(MTMap.OnScreenLocationPointClickListener listener);

    @Override
    @Deprecated
    public abstract void setPadding(int left, int top, int right, int bottom);

    @Override
    @Deprecated
    public abstract void setPointToCenter(int x, int y);

    @Override
    public abstract void setPreloadParentTileLevel(int level);

    @Override
    @Deprecated
    public abstract void setRenderFps(int fps);

    /**
     * The second overload adds an animate flag; both take a fit mode for the bounds.
     */
    @Override
    public abstract void setRestrictBounds(LatLngBounds bounds, RestrictBoundsFitMode fitMode);

    @Override
    public abstract void setRestrictBounds(LatLngBounds bounds, RestrictBoundsFitMode fitMode, boolean animate);

    @Override
    public abstract void setRoadCrossingID(String roadCrossingId);

    public abstract void setSafeMap(boolean safeMap);

    public abstract void setSafeMapLayerOrder(String layerId, float order, int level);

    @Override
    public abstract void setSymbolScene(String scene);

    @Override
    public abstract void setTileCacheRatio(String tileType, float ratio);

    @Override
    public abstract void setTileCacheType(String tileType, TileCacheType cacheType);

    @Override
    public abstract void setTrafficEnabled(boolean enabled);

    @Override
    public abstract void setTrafficStyle(TrafficStyle trafficStyle);

    @Override
    @Deprecated
    public abstract void setViewInfoWindowEnabled(boolean enabled);

    @Override
    public abstract void setVisibleIndoorPoiProperties(String key, String value);

    @Override
    public abstract void setZoomMode(@NonNull ZoomMode zoomMode);

    @Override
    public abstract void show3dBuilding(boolean show);

    @Override
    public abstract void showBlockedRoad(boolean show);

    @Override
    public abstract void showFallbackFloor(String buildingId);

    @Override
    public abstract boolean showIndoorOverview(String buildingId);

    @Override
    public abstract void showTrafficLight(boolean show);
}
