package com.meituan.msi.api.gyroscope;

import com.meituan.msi.annotations.MsiSupport;

/** How often readings reach the page: "game" (20 ms), "ui" (60 ms) or "normal" (200 ms, the default). */
@MsiSupport
public class GyroscopeParam {
    public String interval = "normal";
}
