/*
 * Provides geographic helpers on Coordinate values: parsing and formatting "latitude,longitude"
 * text, projecting a point by bearing and distance, and measuring distances. getDistance runs
 * Vincenty's inverse formula on an ellipsoid, and getVerticalDistance builds on it to find a
 * point's distance from the line through two others. All formatting goes through one shared
 * NumberFormat configured once in the static block.
 */
package com.meituan.android.common.locate.util;

import android.annotation.SuppressLint;

import com.meituan.android.common.locate.model.Coordinate;

import java.math.RoundingMode;
import java.text.NumberFormat;
import java.util.Locale;

public final class CoordinateUtil {

    private static final String DEFAULT_SEPARATOR = ",";
    private static final NumberFormat NUMBER_FORMAT;

    static{
        // Locale.US keeps a dot as the decimal mark whatever the device locale, and values are
        // rounded half up to at most six fraction digits, so 31.23456789 becomes "31.234568" while
        // 31.2 stays "31.2".
        NUMBER_FORMAT = NumberFormat.getNumberInstance(Locale.US);
        NUMBER_FORMAT.setMaximumFractionDigits(6);
        NUMBER_FORMAT.setRoundingMode(RoundingMode.HALF_UP);
    }

    @SuppressLint("PrimitiveParseDetector")
    public static Coordinate create(String coordinate){
        String[] arr = coordinate.split(DEFAULT_SEPARATOR);
        return new Coordinate(Double.valueOf(arr[0].trim()), Double.valueOf(arr[1].trim()));
    }

    public static String format(Coordinate value){
        return format(value.getLatitude(), value.getLongitude());
    }

    //起点经纬度，偏离方向（度），偏离距离（m）
    public static Coordinate getCourseCoordinate(Coordinate earthQuakePoint, double direction, double distance) {
        //计算方向角的正余弦
        double sinlat = Math.sin(Math.PI / 180 * direction);
        double coslat = Math.cos(Math.PI / 180 * direction);
        // The bearing is measured from north: its cosine sends the distance north and its sine
        // east, so direction 90 puts all of it into longitude.
        double lat = distance * coslat;
        double lon = distance * sinlat;
        double latitude = earthQuakePoint.getLatitude();
        double longitude = earthQuakePoint.getLongitude();
        // Offsets become angles on a sphere of radius 6372814 m, and the east offset is divided by
        // cos(latitude). For example, 1000 m east at the equator adds 1000/6372814 rad, about
        // 0.009 degrees of longitude. Near ±90 degrees latitude the divisor approaches zero and
        // the longitude shift grows without bound.
        double dlon = lon / (6372814 * Math.cos(latitude * Math.PI / 180));
        double dlat = lat / 6372814;
        double targetDlat = latitude + dlat * 180 / Math.PI;
        double targetDlon = longitude + dlon * 180 / Math.PI;
        return new Coordinate(targetDlat, targetDlon);
    }

    public static double getDistance(Coordinate c1, Coordinate c2) {
        return getDistance(c1.getLatitude(), c1.getLongitude() , c2.getLatitude(), c2.getLongitude());
    }

    /**
     * Returns the distance from a to the line through b and c. By the law of cosines, m is the
     * distance from b to the foot of the perpendicular from a, and the result is the other leg of
     * the right triangle whose hypotenuse is ab. When b and c coincide, bc is 0 and the result is
     * NaN.
     */
    public static double getVerticalDistance(Coordinate a, Coordinate b, Coordinate c) {
        double ab = getDistance(a, b);
        double ac = getDistance(a, c);
        double bc = getDistance(b, c);
        double m = Math.abs((ab * ab - ac * ac + bc * bc) / (2 * bc));
        return Math.sqrt(ab * ab - m * m);
    }

    /**
     * Latitude comes first, joined to longitude by a comma with no space, which is the order
     * create reads.
     */
    public static String format(double latitude, double longitude){
        StringBuilder sb = new StringBuilder(25);
        sb.append(NUMBER_FORMAT.format(latitude)).append(DEFAULT_SEPARATOR).append(NUMBER_FORMAT.format(longitude));
        return sb.toString();
    }

    /**
     * 计算参数1到参数2的距离
     */
    public static double getDistance(final double paramLocation1Lat, final double paramLocation1Lon,
                                     final double paramLocation2Lat, final double paramLocation2Lon) {

        // WGS84 椭球上的 Vincenty 反解迭代，最多 20 次
        double reducedLat1 = Math.atan(Math.tan(paramLocation1Lat * 0.017453292519943295) * 0.996647189328169);
        // 0.017453292519943295 converts degrees to radians, and 0.996647189328169 is one minus the
        // flattening 0.0033528106718309896 used below; the product turns each latitude into its
        // reduced latitude.
        double reducedLat2 = Math.atan(0.996647189328169 * Math.tan(paramLocation2Lat * 0.017453292519943295));
        double cosU1 = Math.cos(reducedLat1);
        double cosU2 = Math.cos(reducedLat2);
        double sinU1 = Math.sin(reducedLat1);
        double sinU2 = Math.sin(reducedLat2);
        double cosU1CosU2 = cosU1 * cosU2;
        double sinU1SinU2 = sinU1 * sinU2;
        double lonDiff = 0.017453292519943295 * paramLocation2Lon - paramLocation1Lon * 0.017453292519943295;
        double lambda = lonDiff;
        int count = 0;
        double coefficientA = 0.0;
        double sigma = 0.0;
        double deltaSigma = 0.0;
        // Each pass recomputes sigma, alpha and the A, B and C series from the current lambda and
        // then derives a new lambda. The loop stops on a relative change below 1e-12 or after 20
        // passes, and the last pass's values are used either way.
        while (count < 20) {
            double cosLambda = Math.cos(lambda);
            double sinLambda = Math.sin(lambda);
            double term1 = cosU2 * sinLambda;
            double term2 = cosU1 * sinU2 - sinU1 * cosU2 * cosLambda;
            double sinSigma = Math.sqrt(term1 * term1 + term2 * term2);
            double cosSigma = cosLambda * cosU1CosU2 + sinU1SinU2;
            sigma = Math.atan2(sinSigma, cosSigma);
            double sinAlpha;
            if (sinSigma == 0.0) {
                // Coincident points give sinSigma 0, so sinAlpha is set directly to avoid dividing
                // 0 by 0.
                sinAlpha = 0.0;
            } else {
                sinAlpha = sinLambda * cosU1CosU2 / sinSigma;
            }
            double cosSqAlpha = 1.0 - sinAlpha * sinAlpha;
            double cos2SigmaM;
            if (cosSqAlpha == 0.0) {
                // cosSqAlpha is 0 for a line along the equator, and this branch avoids dividing by
                // it.
                cos2SigmaM = 0.0;
            } else {
                cos2SigmaM = cosSigma - sinU1SinU2 * 2.0 / cosSqAlpha;
            }
            double uSquared = 0.006739496756586903 * cosSqAlpha;
            coefficientA = uSquared / 16384.0 * (((320.0 - 175.0 * uSquared) * uSquared + -768.0) * uSquared + 4096.0) + 1.0;
            double coefficientB = uSquared / 1024.0 * (uSquared * ((74.0 - 47.0 * uSquared) * uSquared + -128.0) + 256.0);
            // 0.00020955066698943685 equals the flattening divided by 16, giving Vincenty's C
            // coefficient.
            double coefficientC = 0.00020955066698943685 * cosSqAlpha * ((4.0 - cosSqAlpha * 3.0) * 0.0033528106718309896 + 4.0);
            double cos2SigmaMSq = cos2SigmaM * cos2SigmaM;
            deltaSigma = coefficientB * sinSigma * (cos2SigmaM + coefficientB / 4.0
                    * ((cos2SigmaMSq * 2.0 + -1.0) * cosSigma
                    - coefficientB / 6.0 * cos2SigmaM * (sinSigma * 4.0 * sinSigma + -3.0) * (cos2SigmaMSq * 4.0 + -3.0)));
            double nextLambda = lonDiff + (1.0 - coefficientC) * 0.0033528106718309896 * sinAlpha
                    * (sigma + sinSigma * coefficientC * (cos2SigmaM + coefficientC * cosSigma * (2.0 * cos2SigmaM * cos2SigmaM + -1.0)));
            // For identical points lambda and nextLambda are both 0, so the ratio is NaN and never
            // passes the test. All 20 passes then run, while sigma and deltaSigma stay 0 and the
            // distance is 0.
            if (Math.abs((nextLambda - lambda) / nextLambda) < 1e-12) {
                break;
            }
            count++;
            lambda = nextLambda;
        }

        // 6.3567523142E06 is the formula's semi-minor axis b in metres. The product is narrowed to
        // float before widening back to double, so it keeps only float precision.
        return (float) (6.3567523142E06 * coefficientA * (sigma - deltaSigma));
    }

    private CoordinateUtil() {
    }

}
