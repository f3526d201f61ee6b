package com.meituan.android.common.locate.megrez.library.model;

/** The rate at which one sensor is sampled: samples per second and the listener's interval in microseconds. */
public class SensorConfig {
    public final int type;
    public final double sample;
    public final int interval;

    public SensorConfig(int type, double sample) {
        this.type = type;
        this.sample = sample;
        this.interval = (int) (1000000 / sample);
    }
}
