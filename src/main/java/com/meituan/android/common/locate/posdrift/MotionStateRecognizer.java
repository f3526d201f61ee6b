/*
 * Classifies motion from accelerometer and gyroscope windows of ten samples using the same GLRT
 * statistic. The result is a five-element one-hot array. Index 4 means no statistic is available
 * yet, index 0 means below the 60000 threshold and index 1 means at or above it. Indices 2 and 3
 * are never set. A gap over 10 s in either sensor stream clears both windows, and the statics are
 * shared across instances.
 */
package com.meituan.android.common.locate.posdrift;

import com.facebook.react.uimanager.u;

import java.util.ArrayList;

public class MotionStateRecognizer {
    private double accTimeStamp = -1.0;
    private double gyrTimeStamp = -1.0;
    /**
     * Negative marks that no statistic has been computed since init or the last reset.
     */
    private double GLRT = -1.0;
    private static int window_size;
    private static double local_gravity;
    private static double sigma_accelerator_2;
    private static double sigma_gyroscope_2;
    private static final double GLRTThread = 60000.0;
    /**
     * Maximum gap in seconds between successive samples of one sensor before both windows are
     * cleared.
     */
    private static final double ReInitThread = 10.0;
    private ArrayList<float[]> accelerator_data;
    private ArrayList<float[]> gyroscope_data;

    // The gravity argument is not used; a fixed local gravity applies.
    public MotionStateRecognizer(double gravity) {
        window_size = 10;
        local_gravity = 9.8;
        sigma_accelerator_2 = Math.pow(0.01, 2);
        sigma_gyroscope_2 = Math.pow(0.0017453292519943296, 2);
        init();
    }

    /**
     * Each sample adds its squared accelerometer deviation from local_gravity × acc_sum/norm over
     * the accelerometer variance, plus its squared gyroscope rate over the gyroscope variance, and
     * the sum is divided by window_size.
     */
    private double calculateGLRT(ArrayList<float[]> acc, ArrayList<float[]> gyr) {
        float[] acc_sum = u.w(acc, window_size);
        double norm = u.x(acc_sum);
        double glrt = 0.0;
        double[] acc_tmp = new double[3];
        for (int i = 0; i < window_size; i++) {
            for (int j = 0; j < 3; j++) {
                acc_tmp[j] = (acc.get(i)[j] - local_gravity * acc_sum[j] / norm);
            }
            for (int j = 0; j < 3; j++) {
                glrt += acc_tmp[j] * acc_tmp[j] / sigma_accelerator_2
                        + gyr.get(i)[j] * gyr.get(i)[j] / sigma_gyroscope_2;
            }
        }
        glrt = glrt / window_size;
        return glrt;
    }


    private void reInit() {

        accelerator_data.clear();
        gyroscope_data.clear();
        // Resetting to -1 makes getMotionState report the unknown state until both windows are
        // full again.
        GLRT = -1.0;
        accTimeStamp = -1.0;
        gyrTimeStamp = -1.0;
    }

    public void add_accelerator_data(long timestamp, float[] raw) {
        double time = timestamp /1000000000d;
        // The first sample, or the first after a reset, has no positive previous time and so
        // cannot trigger another reset.
        if (accTimeStamp > 0 && time - accTimeStamp > ReInitThread) reInit();
        accTimeStamp = time;
        if (accelerator_data.size() == window_size) {
            accelerator_data.remove(0);
        }
        accelerator_data.add(raw);
        // Recomputed only on accelerometer arrival, and only once both windows hold exactly
        // window_size samples.
        if (accelerator_data.size() == window_size && gyroscope_data.size() == window_size)
            GLRT = calculateGLRT(accelerator_data, gyroscope_data);
    }

    public void add_gyroscope_data(long timestamp, float[] raw) {
        double time = (double) timestamp / 1e9;
        if (gyrTimeStamp > 0 && time - gyrTimeStamp > ReInitThread) reInit();

        gyrTimeStamp = time;
        if (gyroscope_data.size() == window_size) {
            gyroscope_data.remove(0);
        }

        // The gyroscope side never recomputes GLRT. A new rate is seen at the next accelerometer
        // sample.
        gyroscope_data.add(raw);
    }

    public void init() {
        accelerator_data = new ArrayList<>();
        gyroscope_data = new ArrayList<>();
        GLRT = -1.0;
    }

    public double[] getMotionState() {
        double output[] = new double[5];
        // For example, a GLRT of 2500 yields {1,0,0,0,0}, while 70000 yields {0,1,0,0,0}.
        if (GLRT < 0) {
            output[0] = 0.0;
            output[1] = 0.0;
            output[2] = 0.0;
            output[3] = 0.0;
            output[4] = 1.0;
        } else if (GLRT < GLRTThread) {
            output[0] = 1.0;
            output[1] = 0.0;
            output[2] = 0.0;
            output[3] = 0.0;
            output[4] = 0.0;
        } else {
            output[0] = 0.0;
            output[1] = 1.0;
            output[2] = 0.0;
            output[3] = 0.0;
            output[4] = 0.0;
        }
        return output;
    }
}
