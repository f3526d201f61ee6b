package com.meituan.msi.api.sensor.event;

import com.meituan.msi.annotations.MsiSupport;

/** A motion reading on the three axes (accelerometer, gyroscope). */
@MsiSupport
public class VelocityChangeEvent {
    public float x;
    public float y;
    public float z;
}
