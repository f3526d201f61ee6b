package com.meituan.msi.api.capturescreen;

import com.meituan.msi.annotations.MsiSupport;

/** What to capture: the whole screen ("full", the default) or a part ("part", the area in px). */
@MsiSupport
public class CaptureScreenParam {
    public String mode = "full";
    public Area area;

    @MsiSupport
    public static class Area {
        public int left;
        public int top;
        public int width;
        public int height;
    }
}
