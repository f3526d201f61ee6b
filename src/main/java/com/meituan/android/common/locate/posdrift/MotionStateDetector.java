/*
 * Decides whether the device is still from sliding windows of the last windowSize accelerometer
 * and gyroscope samples. Once both windows are full, each accelerometer sample recomputes a GLRT
 * statistic, and isStationary reports stillness while it stays at or below 60000. A gap over 10 s
 * in either stream clears both windows. The static settings are shared by all instances and
 * rewritten by each constructor.
 */
package com.meituan.android.common.locate.posdrift;

import com.facebook.react.uimanager.u;

import java.util.ArrayList;

public final class MotionStateDetector {
    public double lastAccTime = -1.0;
    public double lastGyrTime = -1.0;
    public double glrt = 100000.0;
    public static int windowSize;
    public static double gravity;
    public static double sigmaAccelerator2;
    public static double sigmaGyroscope2;
    public ArrayList<float[]> accelerator_data;
    public ArrayList<float[]> gyroscope_data;

    public MotionStateDetector() {
        windowSize = 10;
        gravity = 9.8;
        sigmaAccelerator2 = Math.pow(0.01,2);
        // The gyroscope sigma equals π/180.
        sigmaGyroscope2 = Math.pow(0.0017453292519943296,2);
        init();
    }

    /**
     * Averages over the window, per sample, the squared accelerometer deviation from gravity ×
     * acc_sum/norm over its variance, plus the squared gyroscope rate over its variance. For
     * example, a steady 0.5 deviation on one axis gives 0.25/1e-4 = 2500.
     */
    static private double calculateGLRT(final ArrayList<float[]> acc, final ArrayList<float[]> gyr) {
        float[] acc_sum = u.w(acc, windowSize);
        double norm = u.x(acc_sum);
        double glrt = 0.0;
        double[] acc_tmp = new double[3];
        for (int i = 0; i < windowSize; i++) {
            for (int j = 0; j < 3; j++) {
                acc_tmp[j] = (acc.get(i)[j] - gravity * acc_sum[j] / norm);
            }
            for (int j = 0; j < 3; j++) {
                glrt += acc_tmp[j] * acc_tmp[j] / sigmaAccelerator2
                        + gyr.get(i)[j] * gyr.get(i)[j] / sigmaGyroscope2;
            }
        }
        glrt = glrt / windowSize;
        return glrt;
    }

    public final void reInit() {

        accelerator_data.clear();
        gyroscope_data.clear();
        // After a gap reset, the large value makes isStationary report moving until both windows
        // refill.
        glrt = 100000.0;
        lastAccTime = -1.0;
        lastGyrTime = -1.0;
    }

    public final void addAccelerometerData(long timestamp, float [] raw) {
        double time = (double) timestamp / 1e9;
        // Timestamps are treated as nanoseconds. A positive previous time is required, so the
        // first sample never triggers a reset.
        if (lastAccTime > 0 && time - lastAccTime > 10.0) reInit();
        lastAccTime = time;
        if (accelerator_data.size() == windowSize) {
            accelerator_data.remove(0);
        }
        accelerator_data.add(raw);
        // The statistic is only recomputed here, so gyroscope samples alone never change it.
        if (accelerator_data.size() == windowSize && gyroscope_data.size() == windowSize) {
            glrt = calculateGLRT(accelerator_data, gyroscope_data);
        }
    }

    public final void addGyroscopeData(long timestamp, float [] raw) {
        double time = (double) timestamp / 1e9;
        if (lastGyrTime > 0 && time - lastGyrTime > 10.0) reInit();
        lastGyrTime = time;
        if (gyroscope_data.size() == windowSize) {
            gyroscope_data.remove(0);
        }
        gyroscope_data.add(raw);
    }

    public final void init() {
        accelerator_data = new ArrayList<>();
        gyroscope_data = new ArrayList<>();
        // A new detector starts at 0 and reports stationary before any statistic exists. This
        // differs from the reset value.
        glrt = 0.0;
    }

    public final boolean isStationary() {
        return glrt > 60000.0 ? false : true;
    }
}
