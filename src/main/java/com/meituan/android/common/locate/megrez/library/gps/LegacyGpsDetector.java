/*
 * Watches GPS fixes without requesting any, by listening on the passive provider, and judges from
 * satellite status whether a usable GPS signal is present. The passive listener keeps only
 * GPS-provider fixes. It stores the latest fix, its arrival time, a short history of arrival times
 * and a short history of accuracies. The status listener reads those shared fields on each
 * satellite-status event and combines them with satellite counts. It calls notifyGpsSignalGot or
 * notifyGpsSignalLost only when its verdict flips. Turning the GPS switch off clears the shared
 * history and reports a loss if a signal had been reported.
 */
package com.meituan.android.common.locate.megrez.library.gps;

import android.annotation.SuppressLint;
import android.content.Context;
import android.location.GpsSatellite;
import android.location.GpsStatus;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Looper;
import android.os.SystemClock;

import com.meituan.android.common.locate.megrez.library.utils.MegrezLogUtils;
import com.meituan.android.common.locate.megrez.library.utils.Utils;

import java.util.Iterator;
import java.util.LinkedList;

public class LegacyGpsDetector extends AbsGpsDetector {

    private static final String TAG = "LegacyGpsDetector ";

    /**
     * Newest GPS-provider fix, read by the status listener's accuracy check and nulled by
     * resetGpsInfo.
     */
    private Location mLastGpsLocation;

    // 上次收到GPS的时间
    private long mLastReceiveGpsLocationTime = 0;

    /**
     * Arrival times of passive GPS fixes, used to decide how long a gap still counts as a recent
     * fix.
     */
    private TimeIntervalEstimater mPassiveGPSGapTimeEstimater = new TimeIntervalEstimater();

    @Override
    public String getTags() {
        return TAG;
    }

    private LocationManager mLocationManager;

    private Looper looper;

    /**
     * Both listeners are registered here, so callbacks can start before the constructor returns;
     * the given looper delivers the passive location callbacks.
     */
    public LegacyGpsDetector(Context context, Looper looper) {
        mLocationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        this.looper = looper;

        registerGPS();

    }

    @SuppressLint("MissingPermission")
    private void registerGPS() {
        try {
            // Zero minimum time and distance forward every fix that other clients' requests
            // produce; the passive provider does not start GPS by itself.
            mLocationManager.requestLocationUpdates(LocationManager.PASSIVE_PROVIDER, 0, 0, mPassiveGPSListener, looper);
            mLocationManager.addGpsStatusListener(mGpsStatusListener);
        } catch (Throwable e) {
            // Any failure, for example a SecurityException without location permission, is only
            // logged, leaving the detector without callbacks.
            MegrezLogUtils.d(e.getMessage());
        }
    }

    /**
     * Undoes both registrations made in registerGPS; failures are logged and ignored.
     */
    private void unreigsterGps() {
        try {
            mLocationManager.removeUpdates(mPassiveGPSListener);
            mLocationManager.removeGpsStatusListener(mGpsStatusListener);
        } catch (Throwable e) {
            MegrezLogUtils.d(e.getMessage());
        }
    }

    private LocationListener mPassiveGPSListener = new LocationListener() {
        @Override
        public void onLocationChanged(Location location) {
            // Passive updates carry fixes from every provider, so only GPS-provider fixes change
            // the detector's state.
            if (location != null && LocationManager.GPS_PROVIDER.equals(location.getProvider())) {
                mLastGpsLocation = location;

                // Elapsed realtime keeps the recency check unaffected by wall-clock changes.
                mLastReceiveGpsLocationTime = SystemClock.elapsedRealtime();

                // This check only picks which log line is written; the fix is stored and forwarded
                // either way.
                if (Utils.isValidInertStartLocation(location)) {
                    MegrezLogUtils.d(TAG + "record valid start location");
                } else {
                    MegrezLogUtils.d(TAG + "not a valid location,not record");
                }

                // The fix enters the interval and accuracy histories before notifying, so the next
                // satellite event already compares against it.
                mPassiveGPSGapTimeEstimater.putTime(SystemClock.elapsedRealtime());
                mGpsLocCache.putLoc(location);
                notifyNewGPSLocationGot(location);
                if (MegrezLogUtils.isLogEnable()) {
                    MegrezLogUtils.d(TAG + "onLocationChanged got passiveGPS");
                    StringBuilder sBuilder = new StringBuilder();
                    sBuilder.append("lat:" + location.getLatitude())
                            .append("lng:" + location.getLongitude())
                            .append("bearing:" + (location.hasBearing() ? location.getBearing() : 0.0F))
                            .append("accuracy:" + (location.hasAccuracy() ? location.getAccuracy() : 0.0F));
                    MegrezLogUtils.d(TAG + "onLocationChanged " + sBuilder.toString());
                }
            }
        }

        @Override
        public void onStatusChanged(String provider, int status, Bundle extras) {

        }

        @Override
        public void onProviderEnabled(String provider) {

        }

        @Override
        public void onProviderDisabled(String provider) {

        }
    };

    private GpsStatus.Listener mGpsStatusListener = new GpsStatus.Listener() {
        // Accuracy in meters above which the newest fix may fail the accuracy check.
        private static final int MAX_LOST_GPS_ACCURACY_LIMIT = 35;

        /**
         * 有GPS信号
         */
        private boolean isNowUseGPS = false;
        /**
         * 上次检测后是否有GPS信号
         */
        private boolean isLastTimeUseGPS = false;
        /**
         * 当前是否处于Gps信号丢失状态
         */
        private boolean isGpsInLosingStatus = true;

        // Counts from the last completed updateSatelliteInfo; zeroed when the GPS switch is found
        // off.
        private int mGpsGoodSNRCount = 0;
        private int mGpsFixedCount = 0;
        private int mGpsViewedCount = 0;

        @Override
        public void onGpsStatusChanged(int state) {
            try {
                switch (state) {
                    case GpsStatus.GPS_EVENT_STARTED:
                        MegrezLogUtils.d(TAG + " gps event started");
                        break;
                    case GpsStatus.GPS_EVENT_STOPPED:
                        MegrezLogUtils.d(TAG + " gps event stopped");
                        // Starts false, so if the provider query throws, the switch is treated as
                        // off and all state is reset.
                        boolean isGPSOpen = false;
                        try {
                            isGPSOpen = mLocationManager.isProviderEnabled(LocationManager.GPS_PROVIDER);
                        } catch (Exception e) {
                        }
                        // A stop event while the GPS switch is still on leaves all state
                        // untouched.
                        if (!isGPSOpen) {
                            resetGpsInfo();
                            // Loss is reported only if a signal had been reported as present, so
                            // it is not sent twice.
                            if (!isGpsInLosingStatus) {
                                notifyGpsSignalLost();
                                isGpsInLosingStatus = true;
                            }
                            isLastTimeUseGPS = false;
                            mGpsFixedCount = 0;
                            mGpsGoodSNRCount = 0;
                            mGpsViewedCount = 0;
                            MegrezLogUtils.d(TAG + " gps switch closed");
                        }
                        break;
                    case GpsStatus.GPS_EVENT_FIRST_FIX:
                        break;
                    case GpsStatus.GPS_EVENT_SATELLITE_STATUS:
                        updateSatelliteInfo();
                        // Needs at least four satellites used in the fix and at least four with
                        // SNR above 25.
                        boolean isFixedSatelliteEnough = mGpsFixedCount >= 4;
                        boolean isSNRSatelliteEnough = mGpsGoodSNRCount >= 4;
                        // Fails only when the last fix reports more than 35 m and is no better
                        // than any cached accuracy. The cache holds that fix too, so with cache
                        // [10, 40, 50] a last fix of 50 fails, while a last fix of 40 passes.
                        boolean isAccuracyEnough = !(mLastGpsLocation != null
                                && mLastGpsLocation.hasAccuracy()
                                && mLastGpsLocation.getAccuracy() > MAX_LOST_GPS_ACCURACY_LIMIT
                                && mGpsLocCache.isMaxAccuracyNum(mLastGpsLocation.getAccuracy()));

                        // With no fix since start or reset, recency counts as met, so the verdict
                        // rests on satellites and accuracy.
                        boolean isRecentGetGPS = true;
                        if (mLastReceiveGpsLocationTime != 0) {
                            // Uses 1000 ms until three arrival times exist; the estimator never
                            // returns less than 1000. Arrivals at 0, 1000 and 3000 give a mean gap
                            // of 1500, so a fix older than 3000 ms is stale.
                            long avgTimeInterval = 1000;
                            if (mPassiveGPSGapTimeEstimater.isValid()) {
                                avgTimeInterval = mPassiveGPSGapTimeEstimater.getAvgTimeInterval();
                            }
                            isRecentGetGPS = SystemClock.elapsedRealtime() - mLastReceiveGpsLocationTime < 2 * avgTimeInterval;
                        }
                        // 需要每个条件都满足
                        isNowUseGPS = isFixedSatelliteEnough && isSNRSatelliteEnough && isRecentGetGPS && isAccuracyEnough;

                        if (MegrezLogUtils.isLogEnable()) {
                        }
                        // Got fires only on a false-to-true change while in the losing state, and
                        // lost only on a true-to-false change while not losing, so repeated events
                        // with the same verdict send nothing.
                        if (isGpsInLosingStatus && !isLastTimeUseGPS && isNowUseGPS) {
                            notifyGpsSignalGot();
                            isGpsInLosingStatus = false;
                        } else if (!isGpsInLosingStatus && isLastTimeUseGPS && !isNowUseGPS) {
                            notifyGpsSignalLost();
                            isGpsInLosingStatus = true;
                        }
                        // Updated after the edge checks, which need the previous event's verdict.
                        isLastTimeUseGPS = isNowUseGPS;
                        MegrezLogUtils.d(TAG + "after sync,isNowUseGPS:" + isNowUseGPS + " isLastTime:" + isLastTimeUseGPS);
                        break;
                    default:
                        break;
                }
            } catch (Throwable e) {
                MegrezLogUtils.log(e);
            }
        }

        // After this, the next satellite events treat recency and accuracy as met until new fixes
        // arrive, because the time is zero and the last fix is null.
        public void resetGpsInfo() {
            mLastReceiveGpsLocationTime = 0;
            mLastGpsLocation = null;
            mPassiveGPSGapTimeEstimater.reset();
            mGpsLocCache.reset();
        }

        @SuppressLint("MissingPermission")
        private void updateSatelliteInfo() {
            try {
                // Passing null makes the framework return a newly allocated GpsStatus.
                GpsStatus gpsStatus = mLocationManager.getGpsStatus(null);
                if (gpsStatus != null) {

                    Iterator<GpsSatellite> iter = gpsStatus.getSatellites().iterator();
                    if (iter != null) {
                        int fixedNum = 0;
                        int viewedNum = 0;
                        int snrNum = 0;
                        try {
                            while (iter.hasNext()) {
                                GpsSatellite s = iter.next();
                                if (s == null) {
                                    // A null satellite ends the scan without storing anything, so
                                    // the previous event's counts stay in effect.
                                    return;
                                }
                                // 计算可用卫星
                                // 判断gps的snr>25的数量
                                boolean isUsedInFix = s.usedInFix();
                                if (isUsedInFix) {
                                    fixedNum++;
                                }
                                viewedNum++;
                                // Counts any satellite with SNR above 25, whether or not it is
                                // used in the fix.
                                if (s.getSnr() > 25) {
                                    snrNum++;
                                }

                            }
                        } catch (Throwable ignored) {
                        }
                        // If iteration throws partway, the partial counts gathered so far are
                        // stored.
                        mGpsViewedCount = viewedNum;
                        mGpsGoodSNRCount = snrNum;
                        mGpsFixedCount = fixedNum;
                    }
                }
            } catch (Throwable e) {
                MegrezLogUtils.log(e);
            }
        }

    };

    /**
     * Sliding window of arrival timestamps whose adjacent gaps are averaged.
     */
    private static class TimeIntervalEstimater {
        public LinkedList<Long> mTimeQueue = new LinkedList<>();
        private static final int MAX_VALUE = 5;
        private static final int NUMBER_VALID_TO_ESTIMATE = 3;
        private static final long DEFAULT_GPS_TIME_INTERVAL = 1500;

        public void putTime(long appElapseTime) {
            // Trims only when the size is already above five, so the window holds up to six
            // timestamps.
            if (mTimeQueue.size() > MAX_VALUE) {
                mTimeQueue.removeFirst();
            }
            mTimeQueue.addLast(appElapseTime);
        }

        public boolean isValid() {
            return mTimeQueue.size() >= NUMBER_VALID_TO_ESTIMATE;
        }

        // 获取平均的时间间隔
        public long getAvgTimeInterval() {
            // Below three samples it returns 1500, but the status listener checks isValid first
            // and uses 1000 instead.
            if (mTimeQueue.size() < NUMBER_VALID_TO_ESTIMATE) {
                return DEFAULT_GPS_TIME_INTERVAL;
            }
            long totalAvg = 0;
            // Adjacent differences add up to last minus first; dividing by size minus one gives
            // the mean gap, e.g. 0, 1200, 2600 gives 2600 / 2 = 1300.
            for (int i = 1; i < mTimeQueue.size(); i++) {
                totalAvg += (mTimeQueue.get(i) - mTimeQueue.get(i - 1));
            }
            totalAvg = totalAvg / (mTimeQueue.size() - 1);
            MegrezLogUtils.d(TAG + "totalAvg:" + totalAvg + " size:" + mTimeQueue.size());
            // A mean gap of 1000 ms or less is raised to 1000, so the recency window is at least
            // 2000 ms.
            if (totalAvg > 1000) {
                //TODO 数字不能写死
                return totalAvg;
            } else {
                return 1000;
            }
        }

        public void reset() {
            mTimeQueue.clear();
        }
    }

    /**
     * Recent fix accuracies, used to tell whether the newest fix is the worst of them.
     */
    private GpsLocCache mGpsLocCache = new GpsLocCache();

    private static class GpsLocCache {
        public LinkedList<Float> mQueue = new LinkedList<>();
        private static final int MAX_VALUE = 5;

        public void putLoc(Location loc) {
            // Fixes without accuracy neither enter nor shift the window, which, like the time
            // window, keeps up to six values.
            if (loc != null && loc.hasAccuracy()) {
                if (mQueue.size() > MAX_VALUE) {
                    mQueue.removeFirst();
                }
                mQueue.addLast(loc.getAccuracy());
            }
        }

        /**
         * True when accuracy is at least every cached value, including ties and an empty cache.
         */
        public boolean isMaxAccuracyNum(float accuracy) {
            for (Float mLocation : mQueue) {
                if (accuracy < mLocation) {
                    return false;
                }
            }
            return true;
        }

        public void reset() {
            mQueue.clear();
        }
    }
}
