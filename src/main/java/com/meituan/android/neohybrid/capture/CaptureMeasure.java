/*
 * Capture size, quality and gzip flag, filled either by Gson from the bridge JSON or by
 * newMeasure. isLegal decides whether the values describe a usable capture. Fields absent from the
 * JSON keep their defaults of 0 and false.
 */
package com.meituan.android.neohybrid.capture;

import com.google.gson.annotations.SerializedName;
import com.meituan.android.paybase.utils.JsonBean;

@JsonBean
public class CaptureMeasure {

    @SerializedName("capture_width")
    private int captureWidth;

    @SerializedName("capture_height")
    private int captureHeight;

    @SerializedName("capture_quality")
    private int captureQuality;

    @SerializedName("enable_gzip")
    private boolean captureGzip;

    static {
        com.meituan.android.paladin.Paladin.record("bb99873a93e0e34542329052849da17b");
    }

    public int getCaptureWidth() {
        return captureWidth;
    }

    public int getCaptureHeight() {
        return captureHeight;
    }

    public boolean isCaptureGzip() {
        return captureGzip;
    }

    public int getCaptureQuality() {
        return captureQuality;
    }

    /**
     * Builds a measure directly in code, without JSON, and stores the values unchecked; callers
     * use isLegal to validate them.
     */
    public static CaptureMeasure newMeasure(int width, int height, int quality, boolean openGzip) {
        CaptureMeasure captureMeasure = new CaptureMeasure();
        captureMeasure.captureWidth = width;
        captureMeasure.captureHeight = height;
        captureMeasure.captureQuality = quality;
        captureMeasure.captureGzip = openGzip;
        return captureMeasure;
    }


    public boolean isLegal() {

        // 截屏尺寸 <= 0 或者 质量 <0 或者 质量>100 不合法
        if (getCaptureWidth() <= 0 || getCaptureHeight() <= 0 || getCaptureQuality() < 0 || getCaptureQuality() > 100) {
            // e.g. 300x200 with quality 100 is legal, while quality 101, quality -1, or width 0
            // (also the value when the JSON omits width) is not.
            return false;
        }

        return true;
    }
}
