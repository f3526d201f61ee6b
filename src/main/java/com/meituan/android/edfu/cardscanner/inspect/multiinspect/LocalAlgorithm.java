/*
 * Lists the detection algorithms with the integer ids used as keys in MultiInspectResult, and maps
 * an id back to its constant.
 */
package com.meituan.android.edfu.cardscanner.inspect.multiinspect;

import androidx.annotation.Keep;

/**
 * 检测算法
 */
@Keep
public enum LocalAlgorithm {
    /**
     * NONE is what parse returns for any id it does not recognise; parse never matches it by its
     * value of -1.
     */
    NONE(-1),
    CLASSIFY(0), BLUR(1), REMARK(2), PLATE_COMPLETE(3),
    CAR_TAIL_COMPLETE(4), DISTANCE_SUITABLE(5), HORIZONTAL_CENTER(6),
    VERTICAL_CENTER(7), OCCLUSION(8), IMAGE_QUALITY(9), DRIVER(10),
    CAMERA_CALIBRATOR(11), CO_DRIVER(12), BACK_SEAT(13), FACE(14), CERT(15);
    public int value;

    LocalAlgorithm(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }

    /**
     * Checks ids in order from CLASSIFY to CERT. Values 0 to 15 map to their constants, and
     * everything else, including -1, gives NONE. Example: parse(15) returns CERT, and parse(16)
     * returns NONE.
     */
    public static LocalAlgorithm parse(int value) {
        if (value == CLASSIFY.value) {
            return CLASSIFY;
        } else if (value == BLUR.value) {
            return BLUR;
        } else if (value == REMARK.value) {
            return REMARK;
        } else if (value == PLATE_COMPLETE.value) {
            return PLATE_COMPLETE;
        } else if (value == CAR_TAIL_COMPLETE.value) {
            return CAR_TAIL_COMPLETE;
        } else if (value == DISTANCE_SUITABLE.value) {
            return DISTANCE_SUITABLE;
        } else if (value == HORIZONTAL_CENTER.value) {
            return HORIZONTAL_CENTER;
        } else if (value == VERTICAL_CENTER.value) {
            return VERTICAL_CENTER;
        } else if (value == OCCLUSION.value) {
            return OCCLUSION;
        } else if (value == IMAGE_QUALITY.value) {
            return IMAGE_QUALITY;
        } else if (value == DRIVER.value) {
            return DRIVER;
        } else if (value == CAMERA_CALIBRATOR.value) {
            return CAMERA_CALIBRATOR;
        } else if (value == CO_DRIVER.value) {
            return CO_DRIVER;
        } else if (value == BACK_SEAT.value) {
            return BACK_SEAT;
        } else if (value == FACE.value) {
            return FACE;
        } else if (value == CERT.value) {
            return CERT;
        }
        return NONE;
    }
}
