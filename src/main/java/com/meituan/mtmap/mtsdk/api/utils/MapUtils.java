package com.meituan.mtmap.mtsdk.api.utils;

import android.location.Location;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.util.Pair;

import com.meituan.mtmap.mtsdk.api.Point;
import com.meituan.mtmap.mtsdk.api.SphericalMercatorProjection;
import com.meituan.mtmap.mtsdk.api.model.LatLng;

import java.util.ArrayList;
import java.util.List;

public class MapUtils {
    /**
     * The radius is in metres.
     */
    private static final SphericalMercatorProjection projection = new SphericalMercatorProjection(6.378E6);

    private MapUtils() { }

    /**
     * Calculate the area of the polygon formed by latlng1 and latlng2 as diagonal
     * @param latLng1
     * @param latLng2
     * @return the area of the polygon
     */
    public static float calculateArea(@NonNull LatLng latLng1, @NonNull LatLng latLng2) {
        // The constant equals 2πR² for R ≈ 6378 km, so the result is R²·Δλ(rad)·Δsin(lat). It is
        // negative when latLng1 is south of latLng2.
        double dSin = Math.sin(latLng1.latitude * Math.PI / 180) - Math.sin(latLng2.latitude * Math.PI / 180);

        double dLng = (latLng2.longitude - latLng1.longitude) / 360;
        // Δλ is wrapped into [0,1) of a turn. For lng1=170 and lng2=-170, dLng = -340/360 + 1 =
        // 20/360.
        dLng = dLng < 0 ? dLng + 1 : dLng;
        return (float) (2.5560394669790553E14 * dSin * dLng);
    }

    public static float calculateArea(List<LatLng> points) {
        // Null input or fewer than three vertices gives 0.
        if (points == null || points.size() < 3) return 0;
        double area = 0;
        int size = points.size();
        for (int i = 0; i < size; i++) {
            LatLng point1 = points.get(i);
            LatLng point2 = points.get((i + 1) % size);
            // This is the shoelace term on a local plane. 111319.49 m is one degree on the
            // equator, 0.0174533 is π/180, and x is shrunk by cos(lat). The modulo closes the ring
            // back to vertex 0.
            area += point1.longitude * 111319.49079327357 * Math.cos(point1.latitude * 0.017453292519943295) * (point2.latitude * 111319.49079327357) - point2.longitude * 111319.49079327357 * Math.cos(point2.latitude * 0.017453292519943295) * (point1.latitude * 111319.49079327357);
        }
        area /= 2;
        // abs makes the result independent of winding order.
        return (float) Math.abs(area);
    }

    /**
     * Calculating the total length of the polyline composed of latLngs
     * @param latLngs
     * @return
     */
    public static double length(List<LatLng> latLngs){
        double totalDistance = 0;
        // Null input or fewer than two points gives 0.
        if(latLngs != null && latLngs.size() > 1){
            LatLng lastLatLng = latLngs.get(0);
            for(int i = 1; i < latLngs.size(); i++){
                LatLng nowLatLng = latLngs.get(i);
                totalDistance += MapUtils.calculateLineDistance(lastLatLng, nowLatLng);
                lastLatLng = nowLatLng;
            }
        }
        return totalDistance;
    }

    /**
     * Under the spherical tangent plane projection, calculate the distance between two adjacent points
     * @param latLng1
     * @param latLng2
     * @return
     */
    public static float calculateLineDistance(@NonNull LatLng latLng1, @NonNull LatLng latLng2) {
        // Equirectangular approximation with R = 6.367E6 m at the mean latitude. Two points 0.01°
        // apart in latitude give about 1111 m.
        double dLng = latLng1.longitude - latLng2.longitude;
        double dLat = latLng1.latitude - latLng2.latitude;
        double averLat = (latLng1.latitude + latLng2.latitude)/2;
        double x = toRadians(dLng) * 6.367E6 * Math.cos(toRadians(averLat));
        double y = toRadians(dLat) * 6.367E6;
        return (float)Math.sqrt(x * x + y * y);
    }

    /**
     * Convert latlng to the string "longitude, latitude"
     * @param latlng
     * @return
     */
    public static String latlngToStr(@NonNull LatLng latlng) {
        // Longitude comes first. strToLatlng reads the same order.
        return Double.toString(latlng.longitude) + "," + Double.toString(latlng.latitude);
    }

    /**
     * Convert latlng string format "longitude, latitude" to a point object
     * @param latlng
     * @return
     */
    public static LatLng strToLatlng(String latlng) {

        if(TextUtils.isEmpty(latlng)){
            return null;
        }

        LatLng point = null;
        // Only the first comma splits the string. With no comma the result is null. Non-numeric
        // parts throw NumberFormatException, and surrounding spaces are trimmed by parseDouble.
        int strIndex = latlng.indexOf(',');
        if (strIndex != -1) {
            double lng = Double.parseDouble(latlng.substring(0, strIndex));
            double lat = Double.parseDouble(latlng.substring(strIndex + 1));
            point = new LatLng(lat, lng);
        }
        return point;
    }

    //对经纬度进行正确性验证
    public static boolean illegalLatLng(String latLng){

        if(TextUtils.isEmpty(latLng)){
            return true;
        }

        // true means illegal. Fields after the second are ignored, and non-numeric or
        // out-of-range fields return true.
        String[] temp = latLng.split(",");
        if(temp.length >= 2) {
            try {
                double lng = Double.parseDouble(temp[0]);
                double lat = Double.parseDouble(temp[1]);
                LatLng latlng = new LatLng(lat, lng);
                if (!(lat >= -90 && lat <= 90 && lng >= -180 && lng <= 180)) {
                    return true;
                }
            } catch (NumberFormatException e) {
                return true;
            }
        } else {
            return true;
        }
        return false;
    }

    /**
     * Convert string to an array of points
     * @param latlngs
     * @return
     */
    public static List<LatLng> strToLatLngs(String latlngs) {

        if(TextUtils.isEmpty(latlngs)){
            return null;
        }

        // "1,2;3,4" gives two points. Entries without a comma are skipped. Empty input returns
        // null, not an empty list.
        String[] latLngsStr = latlngs.split(";");
        List<LatLng> len = new ArrayList<>();
                for(String latlng : latLngsStr) {
                    LatLng tmpLatlng = strToLatlng(latlng);
                    if(tmpLatlng != null){
                        len.add(tmpLatlng);
                    }
                }
        return len;
    }

    public static String locationToLatLngStr(@NonNull Location location) {
        // Same "longitude,latitude" order as latlngToStr.
        return location.getLongitude() + "," + location.getLatitude();
    }

    /**
     * Determine whether point is inside the polygon
     * @param point
     * @param polygon
     * @return
     */
    public static boolean inside(LatLng point, List<LatLng> polygon){
        if (point == null || polygon == null || polygon.size() < 3) {
            return false;
        }

        boolean flag = false;
        // Ray casting in plain degree coordinates. j trails i, starting at the last vertex, so the
        // closing edge is tested. Points on an edge may fall either way.
        for (int i = 0, j = polygon.size() - 1; i < polygon.size(); j = i++) {
            double pointAX = polygon.get(i).longitude;
            double pointAY = polygon.get(i).latitude;
            double pointBX = polygon.get(j).longitude;
            double pointBY = polygon.get(j).latitude;
            boolean isBetwenY = (pointAY > point.latitude) != (pointBY > point.latitude);
            // A horizontal edge can divide by zero here, but isBetwenY is then false, so the value
            // is never used.
            double insertPointX = (pointBX - pointAX) * (point.latitude - pointAY) / (pointBY - pointAY) + (pointAX);
            boolean isLowX = point.longitude < insertPointX;
            boolean isCrossingPoint = isBetwenY && isLowX;
            if (isCrossingPoint) {
                flag = !flag;
            }
        }
        return flag;
    }

    /**
     * Determine whether point is inside a circle with center as the center of the circle and a radius of radius
     * @param point
     * @param center
     * @param radius
     * @return
     */
    public static boolean inside(LatLng point,
                                 LatLng center, double radius) {
        // radius is in metres, as returned by calculateLineDistance. A radius of zero or less
        // gives false.
        if(point == null || center == null || radius <= 0){
            return false;
        }

        double distance = calculateLineDistance(point, center);
        return distance <= radius;
    }

    /**
     * Calculate the shortest distance point from the point to the polyline in the projection
     * return:<The index of a point in a line, the coordinates of the point>
     * The index of the point is -1 means the vertical foot point
     * @param line
     * @param point
     * @return
     */
    public static Pair<Integer, LatLng> calShortestDistancePoint(List<LatLng> line, LatLng point){

        // The work is done in projected plane coordinates and the result is mapped back to LatLng.
        if(line != null && line.size() >= 2 && point != null){
            List<Point> pointList = new ArrayList<>();
            for(LatLng pos : line) {
                pointList.add(projection.toPoint(pos));
            }
            Pair<Integer, Point> pair = calShortestDistancePoint(pointList, projection.toPoint(point));
            if(pair == null){
                return null;
            }
            return new Pair<>(pair.first, projection.toLatLng(pair.second));
        }
        return null;

    }

    public static Pair<Integer, Point> calShortestDistancePoint(List<Point> line, Point point) {

        if(line != null && line.size() >= 2 && point != null){

            // Only the first and last points are used, so the line is treated as a single straight
            // line through them.
            Point start = line.get(0), end = line.get(line.size() - 1);
            double k = (end.y - start.y)/(end.x - start.x);
            // This is the foot of the perpendicular on y = k(x − x0) + y0: x = (x0k² + (py − y0)k
            // + px)/(k² + 1).
            double b = start.x * Math.pow(k, 2) + (point.y - start.y) * k + point.x;
            double a = Math.pow(k, 2) + 1;
            double x = b /a;
            double y = k * (x - start.x) + start.y;
            if (end.x == start.x) {
                x = start.x;
                y = point.y;
            }
            Point footPoint = new Point(x, y);
            Pair<Integer, Point> result = null;
            int size =  line.size();
            for(int i = 0; i < size; ++i){
                Point nowPos = line.get(i);
                // A vertex index is returned only when the foot equals that vertex exactly.
                // Otherwise the index is -1.
                if(footPoint.equals(nowPos)){
                    result = new Pair<Integer, Point>(i, nowPos);
                    break;
                }
            }
            if(result == null){
                result = new Pair<Integer, Point>(-1, footPoint);
            }
            return result;
        }

        return null;

    }

    //计算某个点在线段上的垂足位置
    public static LatLng getFoot(LatLng start, LatLng end, LatLng point){
        // The projection works in degree coordinates and is not clamped, so the foot can lie
        // beyond start or end. For start (0,0), end (0,2) and point (1,1) as (lat,lng), k = -0.5
        // and the foot is (0,1). When start equals end, start is returned.
        if(!start.equals(end)) {
            double dLng = start.longitude - end.longitude;
            double dLat = start.latitude - end.latitude;
            double k = ((point.longitude - start.longitude) * dLng + (point.latitude - start.latitude) * dLat) / (dLng * dLng + dLat * dLat);
            start = new LatLng(start.latitude + dLat * k, start.longitude + k * dLng);
        }
        return start;
    }

    private static double toRadians(double angano){
        return Math.PI * angano /180.0;
    }
}
