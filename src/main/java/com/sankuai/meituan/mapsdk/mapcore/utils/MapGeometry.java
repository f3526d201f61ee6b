package com.sankuai.meituan.mapsdk.mapcore.utils;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import com.sankuai.meituan.mapsdk.maps.model.LatLng;
import com.sankuai.meituan.mapsdk.maps.model.LatLngBounds;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * Geometry and diagnostics helpers of the map SDK: Web-Mercator scales, circle outlines, view
 * snapshots, log timestamps and the caller of a log line.
 */
public final class MapGeometry {
    public static final SimpleDateFormat DATE_FORMAT = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS", Locale.US);

    /** The Earth's equatorial circumference in meters (the Web-Mercator world width). */
    private static final double WORLD_METERS = 4.0074155889191404E7d;
    private static final double EARTH_RADIUS = 6378137.0d;
    private static final int CIRCLE_SEGMENTS = 36;

    private MapGeometry() {
    }

    /** No third-party map SDK of supplier 1 is in this build. */
    public static boolean isSupplier1Supported() {
        return false;
    }

    /** No third-party map SDK of supplier 8 is in this build. */
    public static boolean isSupplier8Supported() {
        return false;
    }

    public static String getCurrentTime() {
        synchronized (DATE_FORMAT) {
            return DATE_FORMAT.format(new Date());
        }
    }

    public static long getTimestamp() {
        return System.currentTimeMillis();
    }

    /** "Class.method(File:line)" of the first frame outside the map's log helpers. */
    public static String getCallerInfo() {
        StackTraceElement[] stack = new Throwable().getStackTrace();
        for (StackTraceElement element : stack) {
            String name = element.getClassName();
            if (!name.equals(MapGeometry.class.getName()) && !name.endsWith(".LogUtil")) {
                String simple = name.substring(name.lastIndexOf('.') + 1);
                return simple + "." + element.getMethodName() + "(" + element.getFileName() + ":" + element.getLineNumber() + ")";
            }
        }
        return "unknown";
    }

    /**
     * Projected meters per pixel, horizontally and vertically, when the bounds fill a view of the
     * given size; zero for an empty or invalid bounds or view.
     */
    public static double[] pixelScales(int viewWidth, int viewHeight, LatLngBounds bounds) {
        if (bounds == null || !bounds.isValid() || viewWidth <= 0 || viewHeight <= 0) {
            return new double[]{0.0d, 0.0d};
        }
        double width = Math.abs(projectX(bounds.northeast.longitude) - projectX(bounds.southwest.longitude));
        double height = Math.abs(projectY(bounds.northeast.latitude) - projectY(bounds.southwest.latitude));
        return new double[]{width / viewWidth, height / viewHeight};
    }

    /** Points on the edge of a circle of the radius (meters) around the center. */
    public static List<LatLng> circlePoints(LatLng center, double radiusMeters) {
        List<LatLng> points = new ArrayList<>();
        if (center == null || radiusMeters <= 0) {
            return points;
        }
        double latRad = Math.toRadians(center.latitude);
        double angular = radiusMeters / EARTH_RADIUS;
        for (int i = 0; i < CIRCLE_SEGMENTS; i++) {
            double bearing = 2 * Math.PI * i / CIRCLE_SEGMENTS;
            double lat = Math.asin(Math.sin(latRad) * Math.cos(angular)
                    + Math.cos(latRad) * Math.sin(angular) * Math.cos(bearing));
            double lng = Math.toRadians(center.longitude) + Math.atan2(Math.sin(bearing) * Math.sin(angular) * Math.cos(latRad),
                    Math.cos(angular) - Math.sin(latRad) * Math.sin(lat));
            points.add(new LatLng(Math.toDegrees(lat), Math.toDegrees(lng)));
        }
        return points;
    }

    /** The view drawn into a bitmap of its size; null when it has no size yet. */
    public static Bitmap captureView(View view) {
        if (view == null || view.getWidth() <= 0 || view.getHeight() <= 0) {
            return null;
        }
        Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        return bitmap;
    }

    private static double projectX(double longitude) {
        return WORLD_METERS * (longitude + 180.0d) / 360.0d;
    }

    private static double projectY(double latitude) {
        double sin = Math.sin(Math.toRadians(Math.max(-85.05112878d, Math.min(85.05112878d, latitude))));
        return WORLD_METERS * (0.5d - Math.log((1.0d + sin) / (1.0d - sin)) / (4.0d * Math.PI));
    }
}
