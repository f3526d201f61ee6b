/*
 * Converts GPS (WGS-84) coordinates into China's offset ("Mars") system, but only for points that
 * the mainland test accepts. The mainland test asks the map SDK's AreaConverter when the config
 * flag allows it (the default) and a context is available. Otherwise it rejects points outside a
 * bounding box and then runs a ray-casting test against a fixed vertex polygon. Both the polygon
 * list and the box are static and are filled once by the static initializer, before any method can
 * run.
 */
package com.meituan.android.common.locate.util;

import android.content.Context;
import android.content.SharedPreferences;

import com.meituan.android.common.locate.LocalConfig;
import com.meituan.android.common.locate.MtLocation;
import com.meituan.android.common.locate.model.LatLngAlt;
import com.meituan.android.common.locate.provider.ContextProvider;
import com.meituan.android.common.locate.reporter.ConfigCenter;
import com.sankuai.meituan.mapsdk.outlinecore.area.AreaOptions;
import com.sankuai.meituan.mapsdk.outlinecore.area.AreaConverter;

import java.util.ArrayList;
import java.util.List;

//gps转中国地区火星的工具类


public class RegionUtil {
    private static final String TAG = "RegionUtil ";
    /**
     * Used as the ellipsoid's semi-major axis in gps2Mars's curvature-radius formulas.
     */
    private static final double earthRadius = 6378245.0d; // 卫星椭球坐标投影到平面地图坐标系的投影因子。

    private static final double eccentricitySquared = 0.00669342162296594323d; //椭球的偏心率。


    // 中国大陆边界多边形顶点（纬度, 经度）
    private static final double[][] china_mainland_bound = {
            {29.93488, 123.467331}, {27.570248, 123.781555}, {25.594699, 123.979757},
            {24.550174, 122.134042}, {25.33652, 121.744156}, {24.709206, 120.579496},
            {23.04094, 119.919688}, {21.027847, 121.231806}, {19.075447, 120.305761},
            {14.897072, 119.261573}, {11.219892, 118.850666}, {8.414537, 117.037839},
            {5.843658, 114.775431}, {3.37192, 112.329323}, {2.459448, 109.665676},
            {5.848467, 108.379778}, {9.317276, 108.747177}, {11.830927, 110.516496},
            {14.672713, 110.03791}, {17.782146, 108.360441}, {20.838396, 107.398434},
            {23.012491, 105.363661}, {21.001164, 101.717312}, {21.184401, 99.966605},
            {23.910778, 97.420232}, {27.777903, 97.373829}, {26.617140, 92.159276},
            {27.031238, 88.400621}, {28.320524, 84.299743}, {31.857816, 77.698896},
            {33.643153, 76.475013}, {36.421093, 73.760429}, {40.374236, 73.696624},
            {42.195945, 79.914646}, {44.820399, 79.769636}, {47.251925, 82.988854},
            {49.301393, 87.194139}, {47.456262, 90.999197}, {45.466799, 91.086203},
            {44.278902, 95.448099}, {42.756374, 96.497970}, {42.645543, 100.105814},
            {42.55303, 107.836927}, {45.076286, 112.01321}, {46.901676, 118.387842},
            {47.774278, 115.41224}, {49.862983, 116.58972}, {52.600476, 119.936547},
            {53.295952, 120.818207}, {53.472393, 122.413315}, {53.548279, 123.405182},
            {52.986292, 125.789144}, {50.579236, 127.564064}, {49.044788, 130.528065},
            {47.739182, 131.693944}, {48.478909, 134.309921}, {48.445652, 135.110429},
            {47.891092, 135.005968}, {44.883448, 133.184645}, {42.698138, 131.18931},
            {41.182798, 128.268967}, {39.748352, 124.258669}, {36.795655, 122.901975},
            {34.974114, 120.164201}, {32.877885, 121.045777}
    };

    /**
     * X is longitude and Y is latitude. The bounds start inverted (min 360, max -360) so the first
     * vertex sets all four. After setRect they are latitude 2.459448 to 53.548279 and longitude
     * 73.696624 to 135.110429.
     */
    private static double minX = 360.0;
    private static double maxX = -360.0;

    private static double minY = 360.0;
    private static double maxY = -360.0;

    /**
     * Holds the vertices in array order; inChinaPolygon reads index 0, so the list must not be
     * empty.
     */
    private static final List<LatLngAlt> regionPoints = new ArrayList<>();

    static {
        // Runs once when the class loads, so the box and vertex list are ready before any check;
        // setRect is private and called only here, so points are never added twice.
        setRect();
    }

    /**
     * Overseas builds keep the raw coordinates with type 0. Otherwise the type is 1 and the
     * coordinates go through gps2Mars only when the mainland test passes.
     */
    public static void checkAndChangeCoordinateType(MtLocation mtLocation, double latitude, double longitude) {
        if(LocalConfig.IS_OVERSEA_VERSION){
            //海外版本不进行坐标转换
            mtLocation.setCoordinateType(0);
            mtLocation.setLatitude(latitude);
            mtLocation.setLongitude(longitude);
        } else {
            // The two-argument overload supplies the global context.
            boolean inChina = RegionUtil.inChinaMainland(latitude, longitude);
            mtLocation.setCoordinateType(inChina ? 1 : 0);
            // gps2Mars writes into its argument, so a fresh array is passed in.
            double[] locationCorrect = inChina ? gps2Mars(new double[]{latitude, longitude}) : new double[]{latitude, longitude};
            mtLocation.setLatitude(locationCorrect[0]);
            mtLocation.setLongitude(locationCorrect[1]);
        }
    }

    /**
     * Changes the array in place and returns that same array; index 0 is latitude and index 1 is
     * longitude.
     */
    public static double[] gps2Mars(double[] location) {
        double wgsLat = location[0];
        double wgsLng = location[1];

        // Both offsets are computed from the position relative to 105°E, 35°N.
        double deltaLat = transformLat(wgsLng - 105.0, wgsLat - 35.0);
        double deltaLng = transformLon(wgsLng - 105.0, wgsLat - 35.0);
        double radLat = wgsLat / 180.0 * Math.PI;
        double magic = Math.sin(radLat);
        magic = 1 - eccentricitySquared * magic * magic;
        double sqrtMagic = Math.sqrt(magic);
        // Converts the latitude offset to degrees by dividing by the meridian radius of curvature
        // a(1−e²)/(1−e²sin²φ)^1.5 times π/180.
        deltaLat = (deltaLat * 180.0) / ((earthRadius * (1 - eccentricitySquared)) / (magic * sqrtMagic) * Math.PI);
        // Converts the longitude offset using the prime-vertical radius a/√(1−e²sin²φ), scaled by
        // cos φ for the parallel's circumference.
        deltaLng = (deltaLng * 180.0) / (earthRadius / sqrtMagic * Math.cos(radLat) * Math.PI);
        location[0] = wgsLat + deltaLat;
        location[1] = wgsLng + deltaLng;

        return location;
    }

    public static boolean inChinaMainland(double latitude, double longitude) {
        // If ContextProvider returns null, the check falls back to the local polygon test.
        return inChinaMainland(latitude, longitude, ContextProvider.getContext());
    }

    public static boolean inChinaMainland(double latitude, double longitude, Context context) {
        boolean useLocateService = isUseLocateService();

        // Both the flag and a non-null context are needed to use the map SDK; a converter result
        // of 0 counts as inside the mainland.
        if (useLocateService && context != null) {
            AreaOptions areaOptions = new AreaOptions(latitude, longitude, context);
            areaOptions.useWgs84();
            areaOptions.disableConversion();
            return AreaConverter.convert(areaOptions) == 0;
        } else {
            // Quick rejection against the bounding box: for example, latitude 1.0 is below minY
            // 2.459448, so false is returned without walking the polygon.
            if (latitude < minY || longitude < minX || latitude > maxY || longitude > maxX) {
                return false;
            }
            return inChinaPolygon(latitude, longitude);
        }
    }

    /**
     * Even-odd ray casting: a ray runs toward increasing longitude, and each edge it crosses
     * toggles inChina, so an odd number of crossings means inside.
     */
    private static boolean inChinaPolygon(double lat, double lng) {
        boolean inChina = false;
        LatLngAlt point = regionPoints.get(0);
        LatLngAlt p2 = null;
        int n = regionPoints.size();
        // Running i up to n, with i % n, closes the polygon with the edge from the last vertex
        // back to the first.
        for (int i = 1; i <= n; i++) {
            p2 = regionPoints.get(i % n);
            // The half-open latitude range (min, max] counts a shared vertex for only one of its
            // two edges.
            if (lat > Math.min(point.getLat(), p2.getLat()) && lat <= Math.max(point.getLat(), p2.getLat()) && lng <= Math.max(point.getLng(), p2.getLng())) {
                // Edges of equal latitude are skipped; they cannot cross the ray, and skipping
                // them avoids dividing by zero.
                if (point.getLat() != p2.getLat()) {
                    double lngIntersection = ((lat - point.getLat()) * (p2.getLng() - point.getLng())
                            / (p2.getLat() - point.getLat()) + point.getLng());
                    // For an edge of equal longitude the intersection equals that longitude, which
                    // the outer check already bounds, so the edge toggles.
                    if (point.getLng() == p2.getLng() || lng <= lngIntersection) {
                        inChina = !inChina;
                    }
                }
            }
            point = p2;
        }
        return inChina;
    }

    private static boolean isUseLocateService() {
        SharedPreferences configSp = ConfigCenter.getSharePreference();
        // Uses the service when no preferences object exists or the key is unset.
        return configSp != null ? configSp.getBoolean("enable_area_use_locate_service", true) : true;
    }

    /**
     * Takes x = longitude − 105 and y = latitude − 35 and returns the raw latitude offset, as a
     * polynomial plus sine terms, that gps2Mars then scales to degrees.
     */
    private static double transformLat(double x, double y) {
        double ret = -100.0d + 2.0d * x + 3.0d * y + 0.2d * y * y + 0.1d * x * y + 0.2d * Math.sqrt(Math.abs(x));
        ret += (20.0d * Math.sin(6.0d * x * Math.PI) + 20.0d * Math.sin(2.0d * x * Math.PI)) * 2.0d / 3.0d;
        ret += (20.0d * Math.sin(y * Math.PI) + 40.0d * Math.sin(y / 3.0d * Math.PI)) * 2.0d / 3.0d;
        ret += (160.0d * Math.sin(y / 12.0d * Math.PI) + 320.0d * Math.sin(y * Math.PI / 30.0d)) * 2.0d / 3.0d;
        return ret;
    }


    /**
     * Same inputs as transformLat; its own polynomial and sine series give the raw longitude
     * offset.
     */
    private static double transformLon(double x, double y) {
        double ret = 300.0d + x + 2.0d * y + 0.1d * x * x + 0.1d * x * y + 0.1d * Math.sqrt(Math.abs(x));
        ret += (20.0d * Math.sin(6.0d * x * Math.PI) + 20.0d * Math.sin(2.0d * x * Math.PI)) * 2.0d / 3.0d;
        ret += (20.0d * Math.sin(x * Math.PI) + 40.0d * Math.sin(x / 3.0d * Math.PI)) * 2.0d / 3.0d;
        ret += (150.0d * Math.sin(x / 12.0d * Math.PI) + 300.0d * Math.sin(x / 30.0d * Math.PI)) * 2.0d / 3.0d;
        return ret;
    }

    /**
     * Computes the bounding box and builds regionPoints in a single pass over the vertex array.
     */
    private static void setRect() {
        double lat;
        double lng;

        for (int i = 0; i < china_mainland_bound.length; i++) {
            lat = china_mainland_bound[i][0];
            lng = china_mainland_bound[i][1];
            if (lat < minY) {
                minY = lat;
            }
            if (lat > maxY) {
                maxY = lat;
            }
            if (lng < minX) {
                minX = lng;
            }
            if (lng > maxX) {
                maxX = lng;
            }
            regionPoints.add(new LatLngAlt(lat, lng));
        }
    }

}
