package com.meituan.msi.api.screen;

import com.meituan.msi.annotations.MsiSupport;

/** A screen brightness, 0 (darkest) to 1 (brightest): set by setScreenBrightness, answered by getScreenBrightness. */
@MsiSupport
public class ScreenBrightnessValue {
    public float value;
}
