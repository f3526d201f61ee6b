/*
 * Watches the device's satellite status and tells the base detector when the GPS signal is gained
 * or lost, and passes on each location that arrives through the passive provider. The constructor
 * builds a status sub-detector and starts a retrying job that registers both a GPS status listener
 * and a passive location listener on the given looper. Each satellite-status event runs
 * updateSatelliteInfo, which turns the visible satellites' SNR values into an average and a
 * good-satellite count and asks GNSSModelApply whether to use GNSS. A change in that decision,
 * gated by isGpsInLosingStatus, fires notifyGpsSignalGot or notifyGpsSignalLost. A five-minute
 * watchdog and incoming locations re-register the status listener when status events stop, and
 * mLatestLocation, written by the location listener, supplies speed and time to the decision.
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
import android.os.Handler;
import android.os.Looper;

import com.meituan.android.common.locate.megrez.library.gps.algo.GNSSModelApply;
import com.meituan.android.common.locate.megrez.library.gps.algo.GNSSSpeedInfo;
import com.meituan.android.common.locate.megrez.library.utils.MegrezLogUtils;
import com.meituan.android.common.locate.megrez.library.utils.TimerJob;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;

import java.util.Iterator;

/**
 * Monitors satellites, provides signals loss and got events.
 * There is no methods provided to query satellites info.
 */
public class NewGpsDetector extends AbsGpsDetector {
    /**
     * When PatchProxy.isSupport accepts a call, each method here hands it to accessDispatch and
     * returns without running its own body.
     */
    public static ChangeQuickRedirect changeQuickRedirect;

    /**
     * Prefixed to every log line from this class, and also returned by getTags.
     */
    private static final String TAG = "NewGpsDetector " ;

    /**
     * Assigned in the instance initializer, which runs before the constructor body, so it is set
     * before doRegisterGps first uses it.
     */
    private LocationListener mPassiveGPSListener;

    /**
     * Stays null when the constructor gets a null context, in which case no registration is ever
     * attempted.
     */
    private GpsStatusChangeDetector mGpsStatusDetector;

    /**
     * Also null for a null context; nothing in this class reaches it in that case, because no
     * registration job is started.
     */
    private LocationManager mLocationManager;

    // gps信号修改相关数据，下面两个值在同一次update之间有可能出现变化
    private boolean isLastTimeUseGPS = false;
    /**
     * Starts true, so the first positive decision after construction fires a signal-got event;
     * only updateSatelliteInfo changes it.
     */
    private boolean isGpsInLosingStatus = true;

    /**
     * Retry job for the first registration; it is stopped after a run where neither registration
     * hit a permission error.
     */
    private TimerJob mGpsRegisterRetry;

    /**
     * Null until the first passive fix; until then the decision gets a speed and time of zero.
     */
    private Location mLatestLocation;

    public NewGpsDetector(Context context,Looper looper) {
        if (PatchProxy.isSupport(new Object[]{context, looper}, this, changeQuickRedirect, false, "409171ee8ae365a1d766878222f9dde2", 4611686018427387904L, new Class[]{Context.class, Looper.class}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{context, looper}, this, changeQuickRedirect, false, "409171ee8ae365a1d766878222f9dde2", new Class[]{Context.class, Looper.class}, Void.TYPE);
            return;
        }

        MegrezLogUtils.d(TAG + "init start");
        if (context != null) {
            Looper finalLooper;
            // With no looper given, listener callbacks and the timers' looper fall back to the
            // main thread.
            if (looper == null) {
                finalLooper = Looper.getMainLooper();
            }else {
                finalLooper = looper;
            }

            mLocationManager = (LocationManager)context.getSystemService(Context.LOCATION_SERVICE);

            // Must exist before the retry job starts, because the job's runnable calls
            // mGpsStatusDetector.doRegisterGpsStatus.
            mGpsStatusDetector = new GpsStatusChangeDetector(finalLooper);

            //should retry

            startRegisterGpsOnInitTask(finalLooper);



            MegrezLogUtils.d(TAG + "init finish");
        }
    }

    /**
     * Builds and starts a TimerJob with a 10 s interval and setMaxRetryTime(5) that tries both
     * registrations on each run. The two tries are independent, so a permission failure in the
     * status listener does not stop the passive location listener from being registered, and the
     * reverse.
     */
    private void startRegisterGpsOnInitTask(final Looper finalLooper) {
        if (PatchProxy.isSupport(new Object[]{finalLooper}, this, changeQuickRedirect, false, "2b9534b9aebb11ba21ffe378e404a748", 4611686018427387904L, new Class[]{Looper.class}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{finalLooper}, this, changeQuickRedirect, false, "2b9534b9aebb11ba21ffe378e404a748", new Class[]{Looper.class}, Void.TYPE);
            return;
        }

        mGpsRegisterRetry = new TimerJob()
                .setRunnable(new Runnable() {
                    public static ChangeQuickRedirect changeQuickRedirect;

                    @Override
                    public void run() {
                        if (PatchProxy.isSupport(new Object[0], this, changeQuickRedirect, false, "2cb0bb0f83e60209f70c16fb7f2e4189", 4611686018427387904L, new Class[0], Void.TYPE)) {
                            PatchProxy.accessDispatch(new Object[0], this, changeQuickRedirect, false, "2cb0bb0f83e60209f70c16fb7f2e4189", new Class[0], Void.TYPE);
                            return;
                        }

                        // Collects a SecurityException from either registration, reported as
                        // PermissionLoseException.
                        boolean isPermissionError = false;

                        try {
                            mGpsStatusDetector.doRegisterGpsStatus();
                        } catch (PermissionLoseException e) {
                            MegrezLogUtils.d(TAG + "permission error,just wait to retry");
                            isPermissionError = true;
                        }

                        // Runs even when the status registration above failed.
                        try {
                            doRegisterGps(finalLooper);
                            MegrezLogUtils.d(TAG + "gps status register ok");
                        } catch (PermissionLoseException e) {
                            MegrezLogUtils.d(TAG + "permission error,just wait to retry");
                            // Always sets the flag to true.
                            isPermissionError = isPermissionError || true;
                        }

                        // Other failures are logged and swallowed inside the do methods, so they
                        // count as success here and also stop the retries.
                        if (!isPermissionError) {
                            mGpsRegisterRetry.stop();
                            MegrezLogUtils.d(TAG + "no permission error,success gps register");
                        }
                    }
                })
                .setInterval(10 * 1000)
                .setMaxRetryTime(5);

        mGpsRegisterRetry.start();
    }


    @SuppressLint("MissingPermission")
    private void doRegisterGps(Looper looper) throws PermissionLoseException {
        if (PatchProxy.isSupport(new Object[]{looper}, this, changeQuickRedirect, false, "b5199145eb36ca996146207131e17ae9", 4611686018427387904L, new Class[]{Looper.class}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{looper}, this, changeQuickRedirect, false, "b5199145eb36ca996146207131e17ae9", new Class[]{Looper.class}, Void.TYPE);
            return;
        }

        // gps
        try {
            mLocationManager.removeUpdates(mPassiveGPSListener);
        } catch (Throwable throwable) {
            MegrezLogUtils.log(throwable);
        }

        try {
            mLocationManager.requestLocationUpdates(LocationManager.PASSIVE_PROVIDER, 0, 0,
                    mPassiveGPSListener, looper);
        } catch (SecurityException e) {
            MegrezLogUtils.log(e);
            throw new PermissionLoseException();
        } catch (Throwable throwable) {
            MegrezLogUtils.log(throwable);
        }

    }

    /**
     * 更新卫星信息，即更新是否信号丢失或收到
     */
    @SuppressLint("MissingPermission")
    private void updateSatelliteInfo() {
        if (PatchProxy.isSupport(new Object[0], this, changeQuickRedirect, false, "d2d8cb733010cc8b59d12c0ea3cc2f63", 4611686018427387904L, new Class[0], Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[0], this, changeQuickRedirect, false, "d2d8cb733010cc8b59d12c0ea3cc2f63", new Class[0], Void.TYPE);
            return;
        }

        // Reads the current satellite snapshot, reduces it to an average SNR and a count of
        // satellites above 25, and turns the model's verdict into at most one got or lost event
        // per call.
        try {
            GpsStatus gpsStatus = mLocationManager.getGpsStatus(null);
            if (gpsStatus != null) {
                Iterator<GpsSatellite> iterator = gpsStatus.getSatellites().iterator();
                if (iterator != null) {
                    // Integer average; any remainder is dropped by integer division.
                    int avgSnr = 0;
                    int sumSnr = 0;
                    int snrSize = 0;
                    int gpsSatelliteQuality = 0;
                    while (iterator.hasNext()) {
                        GpsSatellite gpsSatellite = iterator.next();
                        // A single null satellite ends the whole update without changing either
                        // flag.
                        if (gpsSatellite == null) {
                            return;
                        }
                        snrSize++;
                        float snr = gpsSatellite.getSnr();
                        // The compound assignment casts the float sum back to int each step, so
                        // fractions are lost as it adds. Example: SNRs 30.7, 20.5, 10.9 give sums
                        // 30, 50, 60, an average of 60/3 = 20, and a good count of 1.
                        sumSnr += snr;
                        // Strictly above 25, so a satellite at exactly 25.0 is not counted.
                        if (snr > 25.0f) {
                            gpsSatelliteQuality++;
                        }
                    }
                    // An empty satellite list leaves both average and count at 0, and they still
                    // go to the model.
                    if (snrSize != 0) {
                        avgSnr = sumSnr / snrSize;
                    }
                    MegrezLogUtils.d(TAG + " avgSnr:" + avgSnr + " goodSnrCount:" + gpsSatelliteQuality);


                    boolean shouldUseGps = false;
                    // Only a model result of 0 means use GPS; every other value means do not use
                    // GPS.
                    switch (GNSSModelApply.GNSSOrInertialSwitch(avgSnr, gpsSatelliteQuality, mLatestLocation != null ? new GNSSSpeedInfo(mLatestLocation.getSpeed(), mLatestLocation.getTime()) : new GNSSSpeedInfo(0.0, 0L))) {
                        case 0:
                            shouldUseGps = true;
                            break;
                        default:
                            break;
                    }

                    // Got fires only when signal is marked lost, the previous decision was not GPS
                    // and the current one is. Lost fires only in the mirror case. Example:
                    // starting from losing=true and last=false, a use-GPS decision fires got and
                    // sets losing=false and last=true; a later no-GPS decision fires lost and sets
                    // losing=true and last=false; a repeated decision fires nothing.
                    if (isGpsInLosingStatus//gps当前可能还是超时无信号
                            && !isLastTimeUseGPS //算法会决策出使用gps定位且上次未使用GPS
                            && shouldUseGps) { //策略决策要用gps
                        notifyGpsSignalGot();
                        isGpsInLosingStatus = false;
                    } else if (!isGpsInLosingStatus//gps当前不是信号丢失的
                            && isLastTimeUseGPS //上次用gps
                            && !shouldUseGps) { //且这次不用GPS
                        notifyGpsSignalLost();
                        isGpsInLosingStatus = true;
                    }

                    //Note 变量设置必须放到以上逻辑之后 更新
                    isLastTimeUseGPS = shouldUseGps;
                }
            }
        } catch (Throwable throwable) {
            // Any failure, including a permission error from getGpsStatus, is logged and leaves
            // both flags as they were.
            MegrezLogUtils.log(throwable);
        }
    }

    @Override
    public String getTags() {
        return TAG;
    }

    /**
     * Owns the GPS status listener and a watchdog that re-registers it when status events stop
     * arriving.
     */
    private class GpsStatusChangeDetector {
        public static ChangeQuickRedirect changeQuickRedirect;

        private GpsStatus.Listener mGpsStatusListener;

        private Handler handler;

        /**
         * Time of the last status event of any kind; the initial 0 makes it look stale until the
         * first event.
         */
        private long mLastGpsStatusUpdateTimestamp = 0;
        private TimerJob mGpsStatusListenerWatcher;

        public GpsStatusChangeDetector(Looper looper) {
            if (PatchProxy.isSupport(new Object[]{NewGpsDetector.this, looper}, this, changeQuickRedirect, false, "49473360cc379916be145c0015abfd0e", 4611686018427387904L, new Class[]{NewGpsDetector.class, Looper.class}, Void.TYPE)) {
                PatchProxy.accessDispatch(new Object[]{NewGpsDetector.this, looper}, this, changeQuickRedirect, false, "49473360cc379916be145c0015abfd0e", new Class[]{NewGpsDetector.class, Looper.class}, Void.TYPE);
                return;
            }

            mGpsStatusListener = new GpsStatus.Listener() {
                public static ChangeQuickRedirect changeQuickRedirect;

                @Override
                public void onGpsStatusChanged(int event) {
                    if (PatchProxy.isSupport(new Object[]{new Integer(event)}, this, changeQuickRedirect, false, "1de933dd09bdb46bf5c227323a1ab46f", 4611686018427387904L, new Class[]{Integer.TYPE}, Void.TYPE)) {
                        PatchProxy.accessDispatch(new Object[]{new Integer(event)}, this, changeQuickRedirect, false, "1de933dd09bdb46bf5c227323a1ab46f", new Class[]{Integer.TYPE}, Void.TYPE);
                        return;
                    }

                    // Any event, not only satellite status, counts as proof that the listener is
                    // alive.
                    mLastGpsStatusUpdateTimestamp = System.currentTimeMillis();

                    // The watchdog's own check compares against the timestamp set above, so it
                    // re-registers only after five minutes with no events, whenever its timer
                    // runs.
                    mGpsStatusListenerWatcher.startAtNextInterval();

                    try {
                        switch (event) {
                            case GpsStatus.GPS_EVENT_STARTED:
                                MegrezLogUtils.d(TAG + " gps event started");
                                break;
                            case GpsStatus.GPS_EVENT_STOPPED:
                                MegrezLogUtils.d(TAG + " gps event stopped");
                                try {
                                    // Logs whether the GPS provider is enabled when the engine
                                    // stops; a failure here is only logged.
                                    MegrezLogUtils.d(TAG + " gps switch:" + mLocationManager.isProviderEnabled(LocationManager.GPS_PROVIDER));
                                } catch (Exception ex) {
                                    MegrezLogUtils.log(ex);
                                }
                                break;
                            case GpsStatus.GPS_EVENT_FIRST_FIX:
                                MegrezLogUtils.d(TAG + " gps event first fix");
                                break;
                            // Only satellite-status events lead to a use-GPS decision; the others
                            // are only logged.
                            case GpsStatus.GPS_EVENT_SATELLITE_STATUS:
                                updateOuterSatelliteInfo();
                                break;
                        }
                    } catch (Throwable throwable) {
                        MegrezLogUtils.log(throwable);
                    }
                }

            };

            handler = new Handler(looper);

            //in order to silence if there is not gps status changing
            mGpsStatusListenerWatcher = new TimerJob()
                    .setInterval(5 * 60 * 1000)
                    .setRunnable(new Runnable() {
                        public static ChangeQuickRedirect changeQuickRedirect;

                        @Override
                        public void run() {
                            if (PatchProxy.isSupport(new Object[0], this, changeQuickRedirect, false, "b345b5bbd95b919a80100b585cdc8b3f", 4611686018427387904L, new Class[0], Void.TYPE)) {
                                PatchProxy.accessDispatch(new Object[0], this, changeQuickRedirect, false, "b345b5bbd95b919a80100b585cdc8b3f", new Class[0], Void.TYPE);
                                return;
                            }
                            // Five minutes or more since the last status event; with the initial
                            // timestamp of 0, the first run before any event qualifies.
                            if (System.currentTimeMillis() - mLastGpsStatusUpdateTimestamp >= 5 * 60 * 1000) {
                                MegrezLogUtils.d(TAG + "timer invoke tryRegisterGpsStatus");
                                tryRegisterGpsStatus();
                            }
                        }
                    });
            mGpsStatusListenerWatcher.startAtNextInterval();
        }

        /**
         * Throttle stamp shared by the watchdog and notifyNewLocation, so the two together
         * re-register at most once per 30 s.
         */
        private long mLastRegisterGpsTime = 0;
        @SuppressLint("MissingPermission")
        public void tryRegisterGpsStatus() {
            if (PatchProxy.isSupport(new Object[0], this, changeQuickRedirect, false, "67c46561d2f91373648d3f957c93d037", 4611686018427387904L, new Class[0], Void.TYPE)) {
                PatchProxy.accessDispatch(new Object[0], this, changeQuickRedirect, false, "67c46561d2f91373648d3f957c93d037", new Class[0], Void.TYPE);
                return;
            }
            // The stamp is set before the attempt, so failed attempts are throttled too. Example:
            // calls at 0 s and 20 s run once; a call at 31 s runs again.
            if (System.currentTimeMillis() - mLastRegisterGpsTime >= 30 * 1000) {
                mLastRegisterGpsTime = System.currentTimeMillis();
                try {
                    doRegisterGpsStatus();
                } catch (PermissionLoseException e) {
                }
                MegrezLogUtils.d(TAG + "tryRegisterGpsStatus ok");
            }
       }

        @SuppressLint("MissingPermission")
        private void doRegisterGpsStatus() throws PermissionLoseException {
            if (PatchProxy.isSupport(new Object[0], this, changeQuickRedirect, false, "769100266bb19193705f8a4be4f85c78", 4611686018427387904L, new Class[0], Void.TYPE)) {
                PatchProxy.accessDispatch(new Object[0], this, changeQuickRedirect, false, "769100266bb19193705f8a4be4f85c78", new Class[0], Void.TYPE);
                return;
            }
            // status
            try {
                mLocationManager.removeGpsStatusListener(mGpsStatusListener);
            } catch (Throwable throwable) {
                MegrezLogUtils.log(throwable);
            }
            try {
                mLocationManager.addGpsStatusListener(mGpsStatusListener);
            } catch (SecurityException securityException) {
                MegrezLogUtils.log(securityException);
                throw new PermissionLoseException();
            } catch (Throwable throwable) {
                MegrezLogUtils.log(throwable);
            }
        }

        /**
         * A location arriving after at least 6 s (2 × 3000 ms) without status events triggers a
         * re-registration, which is still subject to the 30 s throttle.
         */
        public void notifyNewLocation(Location location) {
            if (PatchProxy.isSupport(new Object[]{location}, this, changeQuickRedirect, false, "26721eb837ff1c3003a26e3c83b1d96b", 4611686018427387904L, new Class[]{Location.class}, Void.TYPE)) {
                PatchProxy.accessDispatch(new Object[]{location}, this, changeQuickRedirect, false, "26721eb837ff1c3003a26e3c83b1d96b", new Class[]{Location.class}, Void.TYPE);
                return;
            }
            if (System.currentTimeMillis() - mLastGpsStatusUpdateTimestamp >= 2 * 3000) { //6s
                MegrezLogUtils.d(TAG + "notifyNewLocation invoke register gps status");
                tryRegisterGpsStatus();
            }
        }

       /**
        * Passes satellite-status events to the outer class's decision logic.
        */
       private void updateOuterSatelliteInfo() {
            if (PatchProxy.isSupport(new Object[0], this, changeQuickRedirect, false, "eacd07df7ca8126c627cc05808f08439", 4611686018427387904L, new Class[0], Void.TYPE)) {
                PatchProxy.accessDispatch(new Object[0], this, changeQuickRedirect, false, "eacd07df7ca8126c627cc05808f08439", new Class[0], Void.TYPE);
                return;
            }
            updateSatelliteInfo();
        }
    }

    /**
     * Checked marker for a SecurityException during registration, which lets the retry job tell
     * permission failures from errors that are only logged.
     */
    private static class PermissionLoseException extends Exception {
        public static ChangeQuickRedirect changeQuickRedirect;
    }

    {
        // Set in an instance initializer so the listener exists before any constructor code
        // registers it.
        mPassiveGPSListener = new LocationListener() {
            public static ChangeQuickRedirect changeQuickRedirect;

            @Override
            public void onLocationChanged(Location location) {
                if (PatchProxy.isSupport(new Object[]{location}, this, changeQuickRedirect, false, "45c83ea326bdd108944c6b25eb7225f7", 4611686018427387904L, new Class[]{Location.class}, Void.TYPE)) {
                    PatchProxy.accessDispatch(new Object[]{location}, this, changeQuickRedirect, false, "45c83ea326bdd108944c6b25eb7225f7", new Class[]{Location.class}, Void.TYPE);
                    return;
                } else {
                    MegrezLogUtils.d(TAG + "new passive gps got");
                    // Stored before the notifications, so the next satellite update uses this
                    // fix's speed and time.
                    mLatestLocation = location;
                    notifyNewGPSLocationGot(location);
                    // Each location also lets the status sub-detector check whether status events
                    // have gone quiet.
                    mGpsStatusDetector.notifyNewLocation(location);
                }
            }

            // Provider status and enable or disable callbacks are ignored; signal state comes only
            // from satellite-status events.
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
    }
}
