package com.meituan.android.edfu.camerainterface.cameraOrientation;

import android.content.Context;
import android.view.Display;

/**
 * Stand-in for the edfu camera SDK's orientation detector (a device sensor, not rebuilt here): it
 * keeps its display; no sensor reports, so the callback is not called.
 */
public class OrientationDetector {
    public final Context context;
    public final OrientationCallback callback;
    public Display display;
    public boolean started;

    public OrientationDetector(Context context, OrientationCallback callback) {
        this.context = context;
        this.callback = callback;
    }

    public void start() {
        started = true;
    }

    public void start(Display display) {
        setDisplay(display);
        start();
    }

    public void stop() {
        started = false;
    }

    public void setDisplay(Display display) {
        this.display = display;
    }

    /** Told of the device's, the sensor's and the camera's orientation changes. */
    public interface OrientationCallback {
        default void onOrientationChanged(int deviceOrientation) {
        }

        default void onSensorOrientationChanged(int sensorOrientation) {
        }

        default void onFacingChanged(int facing) {
        }
    }
}
