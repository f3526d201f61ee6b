package com.meituan.msi.api.compass;

import com.meituan.msi.annotations.MsiSupport;

/** The heading (0..360 degrees from north), its accuracy, and the raw readings it came from (_mt). */
@MsiSupport
public class CompassChangeEvent {
    public float direction;
    public String accuracy;
    public MtResponse _mt;

    @MsiSupport
    public static class MtResponse {
        public float[] accelerometerValues;
        public float[] magneticValues;
        public float[] angleValues;
    }
}
