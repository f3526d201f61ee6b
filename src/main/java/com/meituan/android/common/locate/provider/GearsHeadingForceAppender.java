/*
 * Keeps a shared heading reading taken from the accelerometer and magnetometer and stamps it onto
 * locations. A listener registered with OrientalSensorManager in onStart, and removed in onStop,
 * stores copies of the latest samples. On each query calculateMatrix turns the two samples into a
 * rotation matrix and orientation angles, and the azimuth is converted from radians to degrees.
 * The synchronized start and stop methods pass through to the inherited increase and decrease
 * counters. appendHeadingInfo writes the result into a location's extras under "heading".
 */
package com.meituan.android.common.locate.provider;

import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorManager;
import android.os.Bundle;

import com.meituan.android.common.locate.MtLocation;
import com.meituan.android.common.locate.sensor.OrientalSensorManager;
import com.meituan.android.common.locate.util.TraceUtil;
import com.meituan.android.common.locate.util.UsedCountManager;

public class GearsHeadingForceAppender extends UsedCountManager {
    private static final String TAG = "GearsHeadingForceAppender ";
    private static final String BUNDLE_KEY_HEADING = "heading";
    private MtLocation latestStartLocation = null;
    /**
     * Latest accelerometer values; null until the first sample arrives, and calculateMatrix fails
     * while either reading is still null.
     */
    private float[] accelVals;
    private float[] magVals;
    private boolean isStarted = false;

    private static GearsHeadingForceAppender INSTANCE;
    /**
     * A 4x4 buffer, one of the sizes SensorManager.getRotationMatrix accepts; it and
     * orientationVals are reused on every call, so later calls overwrite them.
     */
    private float[] rotationMatrix = new float[16];
    /**
     * Azimuth, pitch and roll in radians; all zeros until a calculation succeeds, and left at the
     * previous values when one fails.
     */
    private float[] orientationVals = new float[3];
    private OrientalSensorManager.MtSensorEventListener mMtSensorEventListener = new OrientalSensorManager.MtSensorEventListener() {
        @Override
        public final long getSamplingPeriodMs() {
            return 0;
        }

        @Override
        public final void onSensorChanged(SensorEvent event) {
            if (event == null) {
                return;
            }
            if (event.sensor.getType() == Sensor.TYPE_ACCELEROMETER) {
                // The values are copied because the sensor framework may reuse the event's array
                // for later samples.
                accelVals = event.values.clone();
            } else if (event.sensor.getType() == Sensor.TYPE_MAGNETIC_FIELD) {
                magVals = event.values.clone();
            }
        }

        @Override
        public final void onAccuracyChanged(Sensor sensor, int accuracy) {
        }

        @Override
        public final int getState() {
            return 17;
        }

    };

    private GearsHeadingForceAppender() {
    }

    /**
     * Returns false without touching orientationVals when a reading is missing or
     * getRotationMatrix rejects the inputs; null is passed because no inclination matrix is
     * needed.
     */
    private boolean calculateMatrix() {
        if (null == accelVals) {
            return false;
        }

        if (null == magVals) {
            return false;
        }
        boolean result = SensorManager.getRotationMatrix(rotationMatrix, null, accelVals, magVals);
        if (!result) {
            return false;
        }
        SensorManager.getOrientation(rotationMatrix, orientationVals);
        return true;
    }

    /**
     * The success flag is ignored, so callers may get stale or zero angles; the returned array is
     * the shared buffer, not a copy.
     */
    private float[] getAzimuthList() {
        this.calculateMatrix();
        return orientationVals;
    }

    public static synchronized GearsHeadingForceAppender getInstance() {
        if (INSTANCE == null) {
            INSTANCE = new GearsHeadingForceAppender();
        }
        return INSTANCE;
    }

    public void appendHeadingInfo(MtLocation loc) {
        if (loc == null) {
            return;
        }
        Bundle extras = loc.getExtras();
        if (extras == null) {
            extras = new Bundle();
            loc.setExtras(extras);
        }
        // An existing extras Bundle is kept and only the heading key is set; the value is in
        // degrees between -180 and 180.
        extras.putFloat(BUNDLE_KEY_HEADING, this.getCurrentHeading());
    }

    public synchronized float[] getCurrentAzimuthList() {
        return getAzimuthList();
    }

    public synchronized float getCurrentHeading() {
        calculateMatrix();
        if (this.orientationVals == null) {
            return 0;
        }
        float result = 0;
        // Example: an azimuth of -1.5708 rad gives -90.0 degrees.
        result = toAngle(orientationVals[0]);

        return result;
    }

    /**
     * Maps a heading in -180..180 to 0..360 by adding 360 once to negatives; for example -90
     * becomes 270 and 45 stays 45.
     */
    public static float convertHeading2Bearing(float mHeading) {
        if (mHeading < 0) {
            mHeading += 360;
        }
        return mHeading;
    }

    @Override
    public void onStart() {
        // The trace section uses this object's hashCode as its cookie, so the end call in onStop
        // closes the same section.
        TraceUtil.beginAsyncSection("mtLocateOrientation", this.hashCode());
        OrientalSensorManager.getInstance(ContextProvider.getContext()).registerSensorEventListener(mMtSensorEventListener);
    }

    @Override
    public void onStop() {
        OrientalSensorManager.getInstance(ContextProvider.getContext()).unregisterSensorEventListener(mMtSensorEventListener);
        TraceUtil.endAsyncSection("mtLocateOrientation", this.hashCode());
    }

    public synchronized void start() {
        super.increase();
    }

    public synchronized void stop() {
        super.decrease();
    }

    public static float toAngle(float azimuth) {
        return (float) (azimuth * 180 / Math.PI);
    }

    public static float toRadians(float angle) {
        return (float) (angle * Math.PI / 180);
    }

    @Override
    public String getName() {
        return TAG;
    }
}
