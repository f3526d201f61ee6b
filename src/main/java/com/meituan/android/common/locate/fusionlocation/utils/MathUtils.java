/*
 * Static, stateless geometry and statistics helpers: great-circle distance and bearing between
 * fixes, conversion between latitude/longitude and a rotated local metric plane around an origin,
 * angle spread measures, mean, variance and a few scalar curves.
 */
package com.meituan.android.common.locate.fusionlocation.utils;

import android.util.Pair;

import java.util.List;

public class MathUtils {

    private static final double FLATTENING = 0.0033528106647474805;

    private static final int EQUATORIAL_RADIUS = 6378137;

    private static final double ECCENTRICITY_SQUARED = 0.0066943799901413165;


    /**
     * The curve exp(-k(x+b)) passes through y1 at x=0 and y2 at x=x1: with y1=1, x1=10, y2=0.5, k
     * is ln2/10 and b is 0, so x=20 gives 0.25. y1 and y2 must be positive and unequal, and x1
     * nonzero.
     */
    public static double exponentialDecay(double x, double y1, double x1, double y2) {
        double k = Math.log(y1 / y2) / x1;
        double b = -Math.log(y1) / k;
        return Math.exp(-k * (x + b));
    }

    /*
     * 平面坐标转经纬度
     * 此处需要将大地坐标系与东北天坐标系对齐
     *             N
     *             |
     *            O------ E
     * */
    public static Pair<Double, Double> flatTolla(double x, double y, double o_latitude, double o_longitude, double a) {
        // The offset is rotated by a (radians) first; nx then moves latitude (north) and ny moves
        // longitude (east).
        double cos_a = Math.cos(a);
        double sin_a = Math.sin(a);
        double nx = x * cos_a - y * sin_a;
        double ny = x * sin_a + y * cos_a;
        double c = toRadians(o_latitude);
        // r1 is the prime-vertical radius and M the meridian radius at the origin latitude, r2 the
        // radius of that parallel; atan(1/R) in degrees is the angle one meter subtends.
        double r1 = EQUATORIAL_RADIUS / Math.sqrt(1 - ECCENTRICITY_SQUARED * Math.sin(c) * Math.sin(c));
        double M = r1 * (1 - ECCENTRICITY_SQUARED) / (1 - ECCENTRICITY_SQUARED * Math.sin(c) * Math.sin(c));
        double r2 = r1 * Math.cos(c);
        Double latitude = o_latitude + nx * toDegrees(Math.atan(1 / M));
        Double longitude = o_longitude + ny * toDegrees(Math.atan(1 / r2));
        return new Pair<>(latitude, longitude);
    }

    /*
     * 根据AB经纬度坐标计算角度 A为起点 B为终点
     * 范围为0-360度
     * */
    public static double getAngle(double lat_a, double lng_a, double lat_b, double lng_b) {
        double y = Math.sin(lng_b - lng_a) * Math.cos(lat_b);
        double x = Math.cos(lat_a) * Math.sin(lat_b) - Math.sin(lat_a)
                * Math.cos(lat_b) * Math.cos(lng_b - lng_a);
        double radian = Math.atan2(y, x);
        double angle = Math.toDegrees(radian);
        if (angle < 0) {
            angle += 360;
        }
        return angle;
    }

    /**
     * Largest change between consecutive bearings, taken the short way round: 350 then 10 is 20,
     * not 340, so the result never exceeds 180; fewer than two values return 180.
     */
    public static double getAngleMax(List<Double> nums) {
        if (nums == null || nums.size() < 2) {
            return 180;
        }
        double max = 0.0;
        for (int i = 1; i < nums.size(); i++) {
            double temp = Math.abs(nums.get(i) - nums.get(i - 1));
            if (temp > 180) {
                temp = 360 - temp;
            }
            if (temp > max) {
                max = temp;
            }
        }
        return max;
    }

    /**
     * No wrap is applied: 350 and 10 give 340; an empty list gives 360.
     */
    public static double getAngleRange(List<Double> nums) {
        if (nums == null || nums.size() == 0) {
            return 360;
        }
        double max = 0;
        double min = 360;
        for (double x : nums) {
            if (x > max) {
                max = x;
            }
            if (x < min) {
                min = x;
            }
        }
        return max - min;
    }

    public static double getMean(List<Double> values) {
        if (values == null || values.size() == 0) {
            return 0;
        }
        int cout = 0;
        double sum = 0;
        for (double x : values) {
            sum += x;
            cout++;
        }
        return sum / cout;
    }


    /**
     * Population variance (divided by n) around a caller-supplied mean; empty input returns -1.
     */
    public static double getVariance(List<Double> values, double m) {
        if (values == null || values.size() == 0) {
            return -1;
        }
        double variance = 0;
        for (int i = 0; i < values.size(); i++) {
            variance += (values.get(i) - m) * (values.get(i) - m);
        }
        variance /= values.size();
        return variance;
    }

    /**
     * Longitude comes first; uses a sphere of radius 6371 km and returns meters.
     */
    public static double haversine(double lng_a, double lat_a, double lng_b, double lat_b) {
        double radLat1 = Math.toRadians(lat_a);
        double radLat2 = Math.toRadians(lat_b);
        double a = radLat1 - radLat2;
        double b = Math.toRadians(lng_a) - Math.toRadians(lng_b);
        double s = 2 * Math.asin(Math.sqrt(Math.pow(Math.sin(a / 2), 2) + Math.cos(radLat1) * Math.cos(radLat2) * Math.pow(Math.sin(b / 2), 2)));
        s = s * 6371.0;
        s = s * 1000;
        return s;
    }

    /*
     * 经纬度转平面坐标
     * */
    public static Pair<Double, Double> llaToFlat(double latitude, double longitude, double o_latitude, double o_longitude, double a) {
        double cos_a = Math.cos(a);
        double sin_a = Math.sin(a);
        double c = toRadians(o_latitude);
        double r1 = EQUATORIAL_RADIUS / Math.sqrt(1 - ECCENTRICITY_SQUARED * Math.sin(c) * Math.sin(c));
        double M = r1 * (1 - ECCENTRICITY_SQUARED) / (1 - ECCENTRICITY_SQUARED * Math.sin(c) * Math.sin(c));
        double r2 = r1 * Math.cos(c);
        double latDelta = latitude - o_latitude;
        double lonDelta = longitude - o_longitude;
        latDelta = latDelta / toDegrees(Math.atan(1 / M));
        lonDelta = lonDelta / toDegrees(Math.atan(1 / r2));
        double tx = cos_a * latDelta + sin_a * lonDelta;
        double ty = -sin_a * latDelta + cos_a * lonDelta;
        return new Pair<>(tx, ty);
    }

    /**
     * Splitting on sign keeps the Math.exp argument non-positive, so it cannot overflow for large
     * |x|.
     */
    public static double sigmoid(double x) {
        if (x < 0) {
            double exp = Math.exp(x);
            return exp / (1 + exp);
        } else {
            return 1 / (1 + Math.exp(-x));
        }
    }

    /**
     * Result lies in (0, 2π]: Java's % keeps the sign, so -π/2 becomes 3π/2, and 0 or any multiple
     * of 2π maps to 2π.
     */
    public static double normalizeAngleRad(double radian) {
        final double TWO_PI = 2.0 * Math.PI;
        double ret = radian % TWO_PI;

        if (ret > TWO_PI) {
            ret -= TWO_PI;
        }
        if (ret <= 0) {
            ret += TWO_PI;
        }
        return ret;
    }

    public static double toDegrees(final double radian) {
        return radian * 180.0 / Math.PI;
    }

    public static double toRadians(final double degree) {
        return degree * Math.PI / 180.0;
    }
}
