/*
 * Picture quality option that maps each level to a float factor between 0.8 and 1.
 */
package com.meituan.msi.api.component.camera.cameralmode.options;

import android.text.TextUtils;

public enum PictureQuality {
    LOW(0.8f),
    NORMAL(0.95f),
    HIGH(1f),
    ORIGINAL(1f);

    private float value;

    PictureQuality(float val) {
        value = val;
    }

    public final float getValue() {
        return value;
    }

    /**
     * Both "high" and "original" return HIGH, so ORIGINAL is never returned here; null, empty or
     * unmatched text returns NORMAL (0.95).
     */
    public static PictureQuality fromString(String s) {
        PictureQuality defaultValue = NORMAL;
        if (TextUtils.isEmpty(s)) {
            return defaultValue;
        }
        switch (s) {
            case "low":
                return LOW;
            case "normal":
                return NORMAL;
            case "high":
            case "original":
                return HIGH;
        }
        return defaultValue;
    }


}
