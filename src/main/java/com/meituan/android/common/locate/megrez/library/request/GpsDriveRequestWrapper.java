/*
 * Runs a megrez request only while GPS is lost. A GPS status listener is registered on start and
 * keeps the newest fix that passes the start-location check, along with the last nonzero speed.
 * When GPS drops, it seeds the request config with that fix as a start location, then starts the
 * real request and its report output. When GPS returns, both are stopped and the started flag is
 * cleared. Stop and error also stop both if they are running.
 */
package com.meituan.android.common.locate.megrez.library.request;

import android.location.Location;

import com.meituan.android.common.locate.megrez.library.RequestConfig;
import com.meituan.android.common.locate.megrez.library.gps.GpsDetectorProvider;
import com.meituan.android.common.locate.megrez.library.gps.GpsStatusListener;
import com.meituan.android.common.locate.megrez.library.utils.MegrezLogUtils;
import com.meituan.android.common.locate.megrez.library.utils.Utils;

public class GpsDriveRequestWrapper extends BaseRequestWrapper {
    private static String TAG = "GpsDriveRequestWrapper ";
    /**
     * Set only when onGpsLost starts the request and cleared only by onGpsGot. While set, it
     * blocks a second start and allows the stop calls.
     */
    private boolean isMegrezStarted;
    private Location mLastAvailLocation;
    /**
     * Zero until a fix reports a nonzero speed, and reset to zero after each start. A start
     * therefore seeds speed 0 unless a moving fix arrives first.
     */
    private double mLastAvailSpeed;

    public GpsDriveRequestWrapper(MegrezRequestController managers, RequestListener listener, RequestConfig requestConfig) {
        super(managers, listener, requestConfig);
        this.isMegrezStarted = false;
    }

    private void tryStartMegrezRequest() {
        MegrezLogUtils.d(TAG + "startRealMegrezRequest");
        if (!isMegrezStarted) {
            startRealMegrezRequest();
            startReportOut();
            MegrezLogUtils.d(TAG + "start request ok");
        }
    }

    private void tryStopMegrezRequest() {
        if (isMegrezStarted) {
            stopRealMegrezRequest();
            stopReportOut();
        }
    }

    private void updateLastAvailGpsLocation(Location location) {
        if (location != null) {
            // A zero or absent speed keeps the previous value, so a brief halt does not erase the
            // last moving speed.
            if (location.hasSpeed() && location.getSpeed() != 0) {
                mLastAvailSpeed = location.getSpeed();
                MegrezLogUtils.d(TAG + "is valid speed" + mLastAvailSpeed);
            }
            // Fixes that fail the check are ignored, so this field holds the newest passing fix or
            // null.
            if (Utils.isValidInertStartLocation(location)) {
                MegrezLogUtils.d(TAG + "is valid tryStart loc" + ",recordit");
                mLastAvailLocation = location;
            }
        }
    }

    @Override
    public void onStart() {
        // Nothing starts here; the request only begins when the listener reports GPS loss.
        GpsDetectorProvider.getInstance().addGpsStatusListener(mGpsListener);
    }

    @Override
    public void onError(int error) {
        tryStopMegrezRequest();
    }

    @Override
    public void onStop() {
        // The listener is removed before stopping, so a late onGpsLost cannot restart the request
        // afterwards.
        GpsDetectorProvider.getInstance().removeGpsStatusListener(mGpsListener);
        tryStopMegrezRequest();
    }

    private GpsStatusListener mGpsListener = new GpsStatusListener() {
        @Override
        public void onNewGpsLocationGot(Location loc) {
            updateLastAvailGpsLocation(loc);
        }

        // When GPS is lost, start the megrez request from the last usable GPS fix
        @Override
        public void onGpsLost() {
            if (isMegrezStarted) {
                MegrezLogUtils.d(TAG + "onGpsLost megrez has started.not continue");
                return;
            }

            if (mLastAvailLocation == null) {
                MegrezLogUtils.d(TAG + "mLastAvailLocation NULL,not continue");
                return;
            }

            if (Utils.isValidInertStartLocation(mLastAvailLocation)) {
                RequestConfig requestConfig = buildStartLocationConfig(mLastAvailLocation, mLastAvailSpeed);
                if (requestConfig == null) {
                    MegrezLogUtils.d(TAG + "not valid requestConfig");
                    return;
                }
                // The config is refreshed before the start so the request uses this start
                // location.
                refreshCurrentRequestConfig(requestConfig);
                tryStartMegrezRequest();
                isMegrezStarted = true;
                // Clearing the fix means a later GPS loss needs a fresh valid fix before it can
                // start again.
                mLastAvailLocation = null;
                mLastAvailSpeed = 0;
            }
        }

        @Override
        public void onGpsGot() {
            MegrezLogUtils.d(TAG + "onGpsGot");
            if (!isMegrezStarted) {
                MegrezLogUtils.d(TAG + "onGpsLost megrez NOT started.not continue");
                return;
            }
            // Clearing the flag lets the next GPS loss start the request again.
            isMegrezStarted = false;
            stopRealMegrezRequest();
            stopReportOut();
        }
    };

    private RequestConfig buildStartLocationConfig(Location location, double speed) {
        RequestConfig targetRequestConfig = null;
        if (location != null && Utils.isValidInertStartLocation(location)) {
            // The result stays null when the location is null or fails the check, and onGpsLost
            // then skips the start.
            targetRequestConfig = super.getRequestConfig();
            RequestConfig.StartLocation startLocation = new RequestConfig.StartLocation();
            startLocation.setLatitude(location.getLatitude());
            startLocation.setLongitude(location.getLongitude());

            startLocation.setSpeed(speed);
            float worldsAngle = location.getBearing();
            // map bearing from [0, 360) into (-180, 180]
            if (worldsAngle > 180.0F) {
                // For example, a bearing of 270 becomes -90, while 180 and below are unchanged.
                worldsAngle = worldsAngle - 360.0F;
            }
            startLocation.setHeading(worldsAngle);
            startLocation.setCep(1.0);
            MegrezLogUtils.d(TAG + "build tryStart loc" + location.getAltitude()
                    + "," + location.getLongitude());
            targetRequestConfig.setStartLocation(startLocation);
        }
        return targetRequestConfig;
    }

}
