/*
 * Classifies current movement as driving, walking, riding, a stable mix or unknown from a queue of
 * timestamped GPS fixes. gpsStabilityDetection turns the queue into per-step bearings and speeds.
 * It reduces them to one angle figure and one mean speed, and appends both to static five-entry
 * histories. classifyGpsStability scores each history entry against fixed thresholds, and
 * determineResult needs all five to agree. Because the histories are shared across calls, a
 * non-UNKNOWN answer needs at least five successful calls.
 */
package com.meituan.android.common.locate.fusionlocation.strategy;

import android.util.Pair;

import com.meituan.android.common.locate.MtLocation;
import com.meituan.android.common.locate.fusionlocation.utils.MathUtils;
import com.meituan.android.common.locate.fusionlocation.utils.SizeLimitedList;
import com.meituan.android.common.locate.platform.logs.LocateLogUtil;

import java.util.LinkedList;
import java.util.List;

public class GpsStabilityDetection {

    private static final String TAG = "GpsStabilityDetection\n";

    /**
     * Both the minimum queue size accepted and the number of history entries that must agree
     * before a mode is reported.
     */
    private static int CONTINUOUS_GPS_NUM = 5;

    public static final int UNKNOWN = -1;
    public static final int DRIVING = 1;
    public static final int WALKING = 2;
    public static final int RIDING = 3;
    public static final int STABLE_MIXED = 0;


    /**
     * Figures from the latest completed run, returned by the getters; volatile so readers on other
     * threads see the latest write.
     */
    private static volatile double lastAngleRange;
    private static volatile double lastSpeedMean;

    /**
     * One entry is added per successful call; once five are held, each add drops the oldest.
     */
    private static SizeLimitedList<Double> allGpsAngeRange = new SizeLimitedList<>(5);
    private static SizeLimitedList<Double> allGpsSpeedMean = new SizeLimitedList<>(CONTINUOUS_GPS_NUM);

    private static int classifyGpsStability(boolean isUnstable) {
        int resultDriving = 0,
                resultWalking = 0,
                resultRiding = 0,
                resultOther = 0;
        if (allGpsAngeRange.size() < CONTINUOUS_GPS_NUM || allGpsSpeedMean.size() < CONTINUOUS_GPS_NUM) {
            return UNKNOWN;
        }
        for (int i = 0; i < CONTINUOUS_GPS_NUM; i++) {
            double v1 = allGpsAngeRange.get(i);
            double v2 = allGpsSpeedMean.get(i);
            boolean resultD = (v1 <= 20.0 && v2 >= 6.0);
            // In stable mode the tests are independent, so one entry can count twice: angle 10 and
            // speed 8 m/s scores both driving and riding, and determineResult then prefers
            // driving.
            if (!isUnstable) {
                if (resultD) {
                    resultDriving++;
                }
                if (v1 <= 50.0 && v1 >= 0.01 && v2 <= 3.0 && v2 >= 0.1) {
                    resultWalking++;
                }
                if (v1 <= 50.0 && v1 >= 0.01 && v2 > 3.0) {
                    resultRiding++;
                }
            } else {
                // In unstable mode the else-if chain puts each entry in exactly one bucket, tests
                // riding before walking, and lets walking turn up to 90 degrees; entries matching
                // nothing count as resultOther.
                if (resultD) {
                    resultDriving++;
                } else if (v1 <= 50.0 && v1 >= 0.01 && v2 > 3.0) {
                    resultRiding++;
                } else if (v1 <= 90.0 && v1 >= 0.01 && v2 <= 3.0 && v2 >= 0.1) {
                    resultWalking++;
                } else {
                    resultOther++;
                }
            }
        }
        return determineResult(resultDriving, resultWalking, resultRiding, resultOther, isUnstable);
    }


    /*
     * input必须不小于CONTINUOUS_GPS_NUM
     * */
    public static int gpsStabilityDetection(SizeLimitedList<Pair<Long, MtLocation>> gpsCacheQueries, boolean isUnstable) {
        try {
            if (gpsCacheQueries == null || gpsCacheQueries.size() < CONTINUOUS_GPS_NUM) {
                return UNKNOWN;
            }

            int origin = 0;
            Pair<Long, MtLocation> currentGpsPoint = gpsCacheQueries.get(origin);
            double d;
            double angle;

            List<Double> listSpeed = new LinkedList<>();
            List<Double> listAngle = new LinkedList<>();
            // Walks consecutive pairs starting from index 0, the oldest fix, since SizeLimitedList
            // appends at the end.
            for (int i = origin + 1; i < gpsCacheQueries.size(); i++) {
                Pair<Long, MtLocation> nextGpsPoint = gpsCacheQueries.get(i);
                d = MathUtils.haversine(
                        currentGpsPoint.second.getLongitude(), currentGpsPoint.second.getLatitude(),
                        nextGpsPoint.second.getLongitude(), nextGpsPoint.second.getLatitude());
                angle = MathUtils.getAngle(currentGpsPoint.second.getLatitude(), currentGpsPoint.second.getLongitude(), nextGpsPoint.second.getLatitude(), nextGpsPoint.second.getLongitude());

                // With a jittery signal, a step of 2 m or less is remeasured from the fix two
                // places back for a longer baseline; the time span below then also starts from
                // that fix.
                if (isUnstable && d <= 2.0 && i >= 2) {
                    currentGpsPoint = gpsCacheQueries.get(i - 2);
                    d = MathUtils.haversine(
                            currentGpsPoint.second.getLongitude(), currentGpsPoint.second.getLatitude(),
                            nextGpsPoint.second.getLongitude(), nextGpsPoint.second.getLatitude());
                    angle = MathUtils.getAngle(currentGpsPoint.second.getLatitude(), currentGpsPoint.second.getLongitude(), nextGpsPoint.second.getLatitude(), nextGpsPoint.second.getLongitude());
                }

                listAngle.add(angle);
                long tn = nextGpsPoint.first;
                long tnM = currentGpsPoint.first;
                // Timestamps are in milliseconds, so speed is meters per second: 30 m over 3000 ms
                // gives 10 m/s.
                double ts = (tn - tnM) / 1000.0;
                listSpeed.add(d / ts);//m/s
                currentGpsPoint = nextGpsPoint;
            }

            // Unstable mode takes the largest turn between consecutive bearings, which wraps
            // across north; stable mode takes the plain max-minus-min spread.
            lastAngleRange = isUnstable ? MathUtils.getAngleMax(listAngle) : MathUtils.getAngleRange(listAngle);

            lastSpeedMean = MathUtils.getMean(listSpeed);

            allGpsAngeRange.add(lastAngleRange);
            allGpsSpeedMean.add(lastSpeedMean);
            return classifyGpsStability(isUnstable);
        } catch (Throwable e) {
            LocateLogUtil.log2Logan(TAG + e.getMessage());
        }
        return UNKNOWN;
    }

    private static int determineResult(int drivingCount, int walkingCount, int ridingCount, int unknownCount, boolean isUnstable) {
        // A mode wins only if all five entries voted for it, checked as driving, walking, riding;
        // otherwise unstable mode reports STABLE_MIXED when every entry fit some class, e.g. three
        // driving and two riding.
        if (drivingCount == CONTINUOUS_GPS_NUM) {
            return DRIVING;
        } else if (walkingCount == CONTINUOUS_GPS_NUM) {
            return WALKING;
        } else if (ridingCount == CONTINUOUS_GPS_NUM) {
            return RIDING;
        } else if (isUnstable && unknownCount == 0) {
            return STABLE_MIXED;
        } else {
            return UNKNOWN;
        }
    }


    public static double getLastAngleRange() {
        return lastAngleRange;
    }

    public static double getLastSpeedMean() {
        return lastSpeedMean;
    }
}
