package com.meituan.android.edfu.cardscanner.detector;

import androidx.annotation.Keep;

/**
 * What the native card detector returns for one frame: its result code and, on success, the
 * cropped card as ARGB_8888 bytes of width x height.
 */
@Keep
public class DetectResult {
    public int resultCode;
    public byte[] crop;
    public int width;
    public int height;
}
