/*
 * Enum of two camera capture modes, each tagged with a fixed int code.
 */
package com.meituan.elsa.bean.clipper;

public enum CameraMode {
    //视频
    VIDEO(0),

    //LivePhoto
    LIVE_PHOTO(1);

    private final int value;

    CameraMode(int value) {
        this.value = value;
    }
}
