/*
 * Declares conversions between geographic coordinates, projected meters and screen points. It also
 * declares how to compute a camera position that fits a set of coordinates into a view under
 * padding and zoom limits, plus helpers for visible region, distance, bounds and regions of point
 * lists. Implementations supply the math. Callers choose an overload by whether they pass the view
 * size, a bounds object or an explicit source zoom.
 */
package com.sankuai.meituan.mapsdk.maps.interfaces;

import android.graphics.Point;

import com.sankuai.meituan.mapsdk.maps.model.CameraPosition;
import com.sankuai.meituan.mapsdk.maps.model.LatLng;
import com.sankuai.meituan.mapsdk.maps.model.LatLngBounds;
import com.sankuai.meituan.mapsdk.maps.model.LatLngRegion;
import com.sankuai.meituan.mapsdk.maps.model.PointD;
import com.sankuai.meituan.mapsdk.maps.model.VisibleRegion;

import java.util.List;

public interface MapProjection {
  PointD toProjectedMetersForLatLng(LatLng latLng);

  LatLng fromProjectedMeters(PointD meters);

  LatLng fromScreenLocation(Point point);

  /**
   * Batch form of fromScreenLocation that takes an explicit camera position instead of the current
   * one.
   */
  LatLng[] fromScreenLocations(Point[] points, CameraPosition cameraPosition, float[] unused);

  Point toScreenLocation(LatLng latLng);

  Point[] toScreenLocations(LatLng[] latlngs, CameraPosition cameraPosition, float[] unused);

  /**
   * Takes the view size and a screen density; the overload at the next declaration takes a bounds
   * object with integer padding and only a maximum zoom.
   */
  CameraPosition cameraCenterZoomForLatLngBounds(float mapViewWidth, float mapViewHeight,
                                                 LatLng[] latlngs, double[] edgePadding, PointD[] outMin, double minZoom,
                                                 double maxZoom,
                                                 double density, boolean autoEdgePadding);

  CameraPosition cameraCenterZoomForLatLngBounds(float mapViewWidth, float mapViewHeight,
                                                 LatLngBounds latLngBounds, int[] edgePadding, double maxZoom);

  CameraPosition cameraCenterZoomForLatLngBoundsWithStatus(float mapViewWidth,
                                                           float mapViewHeight, LatLng[] latlngs, double[] edgePadding, PointD[] outMin, double minZoom,
                                                           double maxZoom,
                                                           double density, boolean autoEdgePadding);

  /**
   * Overloads without a view size take a source zoom instead.
   */
  CameraPosition cameraCenterZoomForLatLngBounds(LatLng[] latlngs, double[] edgePadding,
                                                 PointD[] outMin, double srcZoom, double minZoom, double maxZoom, boolean autoEdgePadding);

  CameraPosition cameraCenterZoomForLatLngBoundsWithStatus(LatLng[] latlngs,
                                                           double[] edgePadding, PointD[] outMin, double srcZoom, double minZoom, double maxZoom, boolean autoEdgePadding);

  LatLngRegion regionForRect(double minX, double minY, double maxX, double maxY);

  VisibleRegion getVisibleRegion();

  /**
   * Each point is given longitude first, then latitude.
   */
  double metersBetweenMapPoints(double lon0, double lat0, double lon1, double lat1);

  LatLngBounds getBoundsForCoordinates(List<LatLng> points);

  LatLngRegion getRegionForCoordinates(List<LatLng> points);
}
