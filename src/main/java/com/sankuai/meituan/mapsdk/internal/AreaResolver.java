package com.sankuai.meituan.mapsdk.internal;

import com.sankuai.meituan.mapsdk.outlinecore.area.AreaOptions;
import com.sankuai.meituan.mapsdk.outlinecore.outline.Geometry;

import java.util.ArrayList;

/**
 * Tells which area a point lies in from the region outlines: AREA_MAINLAND, AREA_TAIWAN or
 * AREA_OTHER, and AREA_UNKNOWN while no outline has been loaded. Outline points are
 * [longitude, latitude] in GCJ-02; a WGS-84 point is shifted to GCJ-02 first unless the options
 * turn conversion off.
 */
public final class AreaResolver {
    public static final int AREA_UNKNOWN = -1;
    public static final int AREA_MAINLAND = 0;
    public static final int AREA_TAIWAN = 1;
    public static final int AREA_OTHER = 2;

    private static volatile Geometry sOutline;

    private AreaResolver() {
    }

    public static void setOutline(Geometry outline) {
        sOutline = outline;
    }

    public static int resolveAreaCode(AreaOptions options) {
        Geometry outline = sOutline;
        if (options == null || outline == null) {
            return AREA_UNKNOWN;
        }
        double lat = options.latitude;
        double lng = options.longitude;
        if (options.converted && options.coordinateType == com.sankuai.meituan.mapsdk.outlinecore.util.Coordinate.COORDINATE_TYPE_WGS84) {
            double[] gcj = com.meituan.android.common.locate.util.RegionUtil.gps2Mars(new double[]{lat, lng});
            lat = gcj[0];
            lng = gcj[1];
        }
        if (inAny(outline.getTaiwan().getPolygons(), lat, lng)) {
            return AREA_TAIWAN;
        }
        if (inAny(outline.getMainlands().getPolygons(), lat, lng)) {
            return AREA_MAINLAND;
        }
        return AREA_OTHER;
    }

    private static boolean inAny(ArrayList<ArrayList<ArrayList<Double>>> polygons, double lat, double lng) {
        if (polygons == null) {
            return false;
        }
        for (ArrayList<ArrayList<Double>> polygon : polygons) {
            if (contains(polygon, lat, lng)) {
                return true;
            }
        }
        return false;
    }

    /** Ray casting over the polygon's [lng, lat] vertices. */
    private static boolean contains(ArrayList<ArrayList<Double>> polygon, double lat, double lng) {
        boolean inside = false;
        int n = polygon.size();
        for (int i = 0, j = n - 1; i < n; j = i++) {
            double xi = polygon.get(i).get(0);
            double yi = polygon.get(i).get(1);
            double xj = polygon.get(j).get(0);
            double yj = polygon.get(j).get(1);
            if ((yi > lat) != (yj > lat) && lng < (xj - xi) * (lat - yi) / (yj - yi) + xi) {
                inside = !inside;
            }
        }
        return inside;
    }
}
