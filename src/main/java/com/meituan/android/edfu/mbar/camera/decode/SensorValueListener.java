package com.meituan.android.edfu.mbar.camera.decode;

/**
 * Receives the first three axis values of a sensor event, without the sensor type.
 */
public interface SensorValueListener {
    /**
     * sensor 返回值
     *
     * @param x 关键 1
     * @param y 关键 2
     * @param z 关键 3
     */
    void onSensorValues(float x, float y, float z);
}
