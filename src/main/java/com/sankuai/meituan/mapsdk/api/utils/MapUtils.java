/*
 * Static geometry helpers for LatLng data. They compute areas, distances and polyline lengths with
 * flat-earth approximations, and convert between LatLng and "longitude,latitude" strings. They
 * also test whether a point lies in a polygon or a circle, and project a point onto a line.
 * Distances come from calculateLineDistance, which both length and the radius test reuse.
 * Projection of LatLng input goes through PointConverter into PlanePoint coordinates and back.
 * Every string writer and parser here puts longitude before latitude.
 */
package com.sankuai.meituan.mapsdk.api.utils;

import android.location.Location;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.util.Pair;

import com.sankuai.meituan.mapsdk.mapcore.utils.PlanePoint;
import com.sankuai.meituan.mapsdk.mapcore.utils.PointConverter;
import com.sankuai.meituan.mapsdk.maps.model.LatLng;

import java.util.ArrayList;
import java.util.List;

public class MapUtils {

    /**
     * Private so the class is used only through its static methods.
     */
    private MapUtils() {

    }

    /**
     * 计算地表的面积
     *
     * @param southWest 西南
     * @param northEast 东北
     * @return float
     */
    public static float calculateArea(@NonNull LatLng southWest, @NonNull LatLng northEast) {
        // The area comes from the difference of the sines of the two latitudes times the fraction
        // of a full turn spanned in longitude, scaled by a fixed constant.
        double dSouth = Math.sin(southWest.latitude * Math.PI / 180);
        double dNorth = Math.sin(northEast.latitude * Math.PI / 180);
        double dLongitude = (northEast.longitude - southWest.longitude) / 360;

        // 是否是跨越 180° 经线
        if (dLongitude < 0) dLongitude++;
        // Wrap example: southwest longitude 170 and northeast longitude -170 give -340/360 =
        // -0.944, and adding one turn gives 0.056, a 20 degree span across the antimeridian.
        return (float) (2.5560394669790553E14 * (dSouth - dNorth) * dLongitude);
    }

    /**
     * 计算多边形围成的面积,面积单位平方米
     *
     * @param latLngs 经纬度
     * @return 面积
     */
    public static float calculateArea(List<LatLng> latLngs) {
        // Shoelace formula over vertices projected to plane metres; the sum of cross products is
        // twice the signed area.
        double dArea = 0;
        // Fewer than three vertices enclose nothing, so null, empty and two-point lists all give
        // 0.
        if (latLngs == null || latLngs.size() < 3) {
            return 0;
        }
        int nSize = latLngs.size();
        LatLng point1, point2;
        for (int i = 0; i < nSize; i++) {
            point1 = latLngs.get(i);
            // 这样写可以形成封闭区域
            point2 = latLngs.get((i + 1) % nSize);
            // 以下为投影到平面后的坐标，单位米
            final double rad1 = point1.longitude * 111319.49079327357 * Math.cos(point1.latitude * 0.017453292519943295);
            final double rad2 = point1.latitude * 111319.49079327357;
            final double rad3 = point2.longitude * 111319.49079327357 * Math.cos(point2.latitude * 0.017453292519943295);
            final double rad4 = point2.latitude * 111319.49079327357;

            // Cross product of consecutive projected vertices; the modulo above makes the last
            // term pair the final vertex with the first.
            dArea += rad1 * rad4 - rad3 * rad2;
        }
        dArea = dArea / 2;
        // 这里的绝对值是为了绕行方向不同时计算得出的结果可能为负值
        return (float) Math.abs(dArea);
    }

    /**
     * 根据经纬度计算两点的距离
     *
     * @param latlngs 经纬度
     * @return 距离
     */
    public static double length(List<LatLng> latlngs) {
        // Sums the straight distances between consecutive points as an open polyline, so the last
        // point is not joined back to the first; null or fewer than two points give 0.
        double distance = 0;
        if (latlngs != null && latlngs.size() >= 2) {
            LatLng lastLatlng = latlngs.get(0);
            for (int i = 1; i < latlngs.size(); i++) {
                LatLng latLng = latlngs.get(i);
                distance += calculateLineDistance(lastLatlng, latLng);
                lastLatlng = latLng;
            }
        }
        return distance;
    }

    /**
     * 计算线的长度，计算经纬度之间的距离
     *
     * @param fromliveStationEntity 从位置
     * @param toliveStationEntity   到位置
     * @return float
     */
    public static float calculateLineDistance(@NonNull LatLng fromliveStationEntity, @NonNull LatLng toliveStationEntity) {
        // Flat approximation on a sphere of radius 6.367E06 metres: the longitude difference
        // shrinks by the cosine of the mean latitude, then the two legs are combined with
        // Pythagoras. Example: two points on the equator 1 degree apart give 0.0174533 * 6367000 ≈
        // 111125 metres.
        double LantitudeLength, LongitudeLength;
        //用两点纬度的平均值计算经线方向的距离
        LongitudeLength = toRadians(fromliveStationEntity.longitude - toliveStationEntity.longitude) * 6.367E06 * Math.cos(toRadians((fromliveStationEntity.latitude + toliveStationEntity.latitude) / 2.0));
        LantitudeLength = toRadians(fromliveStationEntity.latitude - toliveStationEntity.latitude) * 6.367E06;
        return (float) Math.sqrt(LongitudeLength * LongitudeLength + LantitudeLength * LantitudeLength);
    }

    private static double toRadians(double degrees) {
        return degrees * Math.PI / 180.0;
    }

    /**
     * LatLng转换成string描述
     *
     * @param latLng 经纬度
     * @return 经度,纬度
     */
    public static String latlngToStr(@NonNull LatLng latLng) {
        // Longitude first, the order that strToLatlng and illegalLatLng read back.
        return latLng.longitude + "," + latLng.latitude;
    }

    /**
     * 将经纬度字符串表示形式转换为LatLng对象
     *
     * @param latLng 输入数据,如116.125,32.435
     * @return 坐标，格式不正确时为 null
     */
    public static LatLng strToLatlng(String latLng) {
        if (TextUtils.isEmpty(latLng)) {
            return null;
        }

        // Splits at the first comma only; the whole remainder is parsed as the latitude, so
        // "1,2,3" throws NumberFormatException, as does any non-numeric part.
        int index = latLng.indexOf(',');
        if (index != -1) {
            double longitude = Double.parseDouble(latLng.substring(0, index));
            double latitude = Double.parseDouble(latLng.substring(index + 1));
            // LatLng takes latitude first, the reverse of the string order.
            return new LatLng(latitude, longitude);
        }
        return null;
    }

    /**
     * 检查经纬度是否合法
     *
     * @param strLatLng 如116.15,32.56
     * @return 是否合法
     */
    public static boolean illegalLatLng(String strLatLng) {
        // Returns true for illegal input. Fields after the second are ignored, and non-numeric
        // fields return true.
        if (TextUtils.isEmpty(strLatLng)) {
            return true;
        }
        String[] arrayLatLng = strLatLng.split(",");
        if (arrayLatLng.length < 2) {
            return true;
        }
        try {
            double longitude = Double.parseDouble(arrayLatLng[0]);
            double latitude = Double.parseDouble(arrayLatLng[1]);
            LatLng latLng = new LatLng(latitude, longitude);
        } catch (NumberFormatException e) {
            return true;
        }
        return false;
    }

    /**
     * 将经纬度字符串表示形式转换为一系列　LatLng　列表对象
     *
     * @param latLng 输入数据,如"116.125,32.435;116.125,32.435"
     * @return 经纬度列表
     */
    public static List<LatLng> strToLatLngs(String latLng) {
        // Empty input gives null, but input with no usable pair gives an empty list; entries
        // without a comma are dropped silently.
        if (TextUtils.isEmpty(latLng)) {
            return null;
        }
        String[] strLatlngs = latLng.split(";");
        List<LatLng> latLngs = new ArrayList<>();
        for (String latlngText : strLatlngs) {
            LatLng latlng = MapUtils.strToLatlng(latlngText);
            if (latlng != null) {
                latLngs.add(latlng);
            }
        }
        return latLngs;
    }

    /**
     * Same longitude-first order as latlngToStr.
     */
    public static String locationToLatLngStr(@NonNull Location location) {
        double latitude = location.getLatitude();
        double longitude = location.getLongitude();
        return longitude + "," + latitude;
    }

    /**
     * 指定点是否在区域中
     *
     * @param latLng        点
     * @param outlineNodeList 区域
     * @return 是否在区域中
     */
    public static boolean inside(LatLng latLng, List<LatLng> outlineNodeList) {
        // Even-odd ray casting: a ray from the point toward increasing longitude toggles the
        // result at each polygon edge it crosses.
        if (latLng == null || outlineNodeList == null || outlineNodeList.size() < 3) {
            return false;
        }
        // j starts at the last vertex so the first edge checked is the closing edge from the last
        // vertex to the first.
        int j = outlineNodeList.size() - 1;
        boolean inside = false;
        for (int i = 0; i < outlineNodeList.size(); i++) {
            double nodeX = outlineNodeList.get(i).longitude; //i点经度
            double nodeY = outlineNodeList.get(i).latitude;  //i点的纬度
            double nodeXj = outlineNodeList.get(j).longitude; //j点经度，初始值开始为最后一点的经度
            double nodeYj = outlineNodeList.get(j).latitude; // j点纬度
            //经线方向比，看看p点纬度线是否在ij点纬度线之内
            if (((nodeY > latLng.latitude) != (nodeYj > latLng.latitude)) &&
                    //再根据透视图，看看p的经线是否与区域边线有交
                    //计算出p 如果从经线延长过去的横坐标
                    //看看这个横坐标是否在ij的经度线范围
                    (latLng.longitude < (nodeXj - nodeX) * (latLng.latitude - nodeY) / (nodeYj - nodeY) + nodeX)) {
                //再用经度线判断inside?这条线修改inside状态；没有交点就被抵消回false
                inside = !inside;
            }
            // j 始终要延迟i一点与其搭配
            j = i;
        }
        return inside;
    }

    /**
     * 指定点是否在区域中
     *
     * @param center  区域中心点
     * @param endLoc  要判断的点
     * @param radius  区域半径
     * @return 是否在区域中
     */
    public static boolean inside(LatLng center, LatLng endLoc, double radius) {
        // Distance is in metres from calculateLineDistance; a non-positive radius or missing point
        // counts as outside.
        if (center == null || endLoc == null || radius <= 0) {
            return false;
        }
        return MapUtils.calculateLineDistance(center, endLoc) <= radius;
    }

    /**
     * 获取某个点到直线的最短距离的点(若垂足点为离自己下较近的离散路线点,取距离替换)
     *
     * @param nodeLocList 经过的点集
     * @param point       目标点
     * @return 经过点在点集中的下标和抽象点
     */
    public static Pair<Integer, LatLng> calShortestDistancePoint(List<LatLng> nodeLocList, LatLng point) {
        if (nodeLocList == null || nodeLocList.size() < 2 || point == null) {
            return null;
        }
        // Both the polyline and the target go into PlanePoint coordinates, so the projection is
        // computed on the plane and only the result is converted back; the index is passed through
        // unchanged.
        List<PlanePoint> points = new ArrayList<>();
        for (LatLng latLng : nodeLocList) {
            points.add(PointConverter.INSTANCE.toPlanePoint(latLng));
        }
        Pair<Integer, PlanePoint> shortestDistancePoint = calShortestDistancePoint(points, PointConverter
                .INSTANCE.toPlanePoint(point));
        if (null == shortestDistancePoint) {
            return null;
        }
        return new Pair<>(shortestDistancePoint.first, PointConverter.INSTANCE.toLatLng(shortestDistancePoint
                .second));
    }

    /**
     * 获取某个点到直线的最短距离的点(若垂足点为离自己下较近的离散路线点,取距离替换)
     *
     * @param nodeLocList 经过的点集
     * @param point       目标点
     * @return 经过点在点集中的下标和抽象点
     */
    public static Pair<Integer, PlanePoint> calShortestDistancePoint(List<PlanePoint> nodeLocList, PlanePoint point) {
        // Only the first and last points define the line; the target is projected onto that
        // infinite line, not onto each segment.
        if (nodeLocList == null || nodeLocList.size() < 2 || point == null) {
            return null;
        }
        PlanePoint first = nodeLocList.get(0);
        PlanePoint end = nodeLocList.get(nodeLocList.size() - 1);
        // Foot of the perpendicular on y = k(x - first.x) + first.y. Example: first (0,0), end
        // (4,4), point (0,4) gives k = 1, x = (0 + 4 + 0) / 2 = 2 and y = 2, so the foot is (2,2).
        double k = (end.y - first.y) / (end.x - first.x);
        double kSquare = Math.pow(k, 2.0);
        double x = (first.x * kSquare + (point.y - first.y) * k + point.x) / (kSquare + 1.0);
        double y = k * (x - first.x) + first.y;
        // A vertical line makes k infinite, so the foot is replaced by the line's x and the
        // target's y.
        if (end.x == first.x) {
            x = first.x;
            y = point.y;
        }
        Pair<Integer, PlanePoint> distancePoint = null;
        PlanePoint shortestDistancePoint = new PlanePoint(x, y);

        final int size = nodeLocList.size();
        // Uses equals to find a node that coincides with the foot; the first match gives its
        // index, otherwise the index is -1 and the computed foot is returned.
        for (int i = 0; i < size; i++) {
            PlanePoint tempPoint = nodeLocList.get(i);
            if (shortestDistancePoint.equals(tempPoint)) {
                distancePoint = new Pair<>(i, tempPoint);
                break;
            }
        }
        if (distancePoint == null) {
            distancePoint = new Pair<>(-1, shortestDistancePoint);
        }

        return distancePoint;
    }

    /**
     * 获取垂足
     *
     * @param point 直线的一个端点
     * @param sp    直线的另一个端点
     * @param ep    点位置
     * @return 垂足，也是一个位置点
     */
    public static LatLng getFoot(LatLng point, LatLng sp, LatLng ep) {
        // 垂足变量,用于存放垂足的坐标
        LatLng foot = point;
        // 垂线交点的横坐标
        double footX;
        // 垂线交点的纵坐标
        double footY;
        // 两个端点不重合时才计算垂足
        if (!(point.equals(sp))) {
            // The line runs through sp and point with direction (A, B); xita projects ep onto it
            // from point. Example: sp (lat 0, lon 0), point (lat 0, lon 2), ep (lat 1, lon 1) give
            // A = 2, B = 0, C = -1, D = 1, xita = -0.5, and foot (lat 0, lon 1).
            double A = point.longitude - sp.longitude;
            double B = point.latitude - sp.latitude;
            double C = ep.longitude - point.longitude;
            double D = ep.latitude - point.latitude;
            // xita 为 ep 在直线方向上的投影比例
            double xita = (A * C + B * D) / (A * A + B * B);
            footX = point.longitude + xita * A;
            footY = point.latitude + xita * B;
            // 得到垂足坐标
            foot = new LatLng(footY, footX);
        }
        return foot;// 返回坐标
    }
}
