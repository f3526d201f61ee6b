/*
 * Summarises how fast a track of timestamped GPS fixes moves, as maximum, minimum, mean and
 * population variance of step speed in meters per second, returned in a map with a validity flag.
 * A queue shorter than thirty fixes gives the flag false and -1 for every figure except the
 * minimum.
 */
package com.meituan.android.common.locate.fusionlocation.strategy;

import android.util.Pair;

import com.meituan.android.common.locate.MtLocation;
import com.meituan.android.common.locate.fusionlocation.utils.MathUtils;
import com.meituan.android.common.locate.fusionlocation.utils.SizeLimitedList;

import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;

public class SpacePositionStability {

    private static int CACHE_POOL_SIZE = 30;

    private static String SPACE_SPEED_MAX = "spaceSpeedMax";
    private static String SPACE_SPEED_MIN = "spaceSpeedMin";
    private static String SPACE_SPEED_MEAN = "spaceSpeedMean";
    private static String SPACE_SPEED_VARIANCE = "spaceSpeedVariance";



    public static HashMap<String, Object> getSpacePositionStability(SizeLimitedList<Pair<Long, MtLocation>> gpsDataQueue) {

        MtLocation currentLocation = null;
        MtLocation lastLocation = null;

        double tDouble;
        double distance;

        // -1 marks a figure as not computed; minspeed starts at a large sentinel so the first step
        // always replaces it, and it stays 100000 when the queue is too short.
        double maxSpeed = -1;
        double speed_mean = -1;
        double speed_variance = -1;

        double speed;
        double minspeed = 100000;
        boolean isEffective = false;

        HashMap<String, Object> stabilityResult = new HashMap<>();

        // Thirty fixes yield twenty-nine speed samples.
        if (gpsDataQueue != null && gpsDataQueue.size() >= CACHE_POOL_SIZE) {

            currentLocation = gpsDataQueue.get(0).second;
            List<Double> speeds = new LinkedList<>();
            for (int i = 1; i < gpsDataQueue.size(); ++i) {
                lastLocation = currentLocation;
                currentLocation = gpsDataQueue.get(i).second;
                tDouble = gpsDataQueue.get(i).first - gpsDataQueue.get(i - 1).first;
                distance = MathUtils.haversine(
                        lastLocation.getLongitude(), lastLocation.getLatitude(),
                        currentLocation.getLongitude(), currentLocation.getLatitude());
                // The time difference is in milliseconds, hence the factor 1000: 50 m over 5000 ms
                // gives 10 m/s.
                speed = distance / tDouble * 1000.0;
                if (speed > maxSpeed) {
                    maxSpeed = speed;
                }
                if (speed < minspeed) {
                    minspeed = speed;
                }
                speeds.add(speed);
            }

            speed_mean = MathUtils.getMean(speeds);
            speed_variance = MathUtils.getVariance(speeds, speed_mean);
            isEffective = true;
        } else {
            maxSpeed = speed_mean = speed_variance = -1;
        }
        stabilityResult.put(SPACE_SPEED_MAX, maxSpeed);
        stabilityResult.put(SPACE_SPEED_MIN, minspeed);
        stabilityResult.put(SPACE_SPEED_MEAN, speed_mean);
        stabilityResult.put(SPACE_SPEED_VARIANCE, speed_variance);
        stabilityResult.put("spaceSpeedIsValid", isEffective);

        return stabilityResult;
    }
}
