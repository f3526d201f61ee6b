package com.meituan.android.edfu.mbar.camera.decode;

import androidx.annotation.Keep;

/**
 * One code the detector read: its content and its code type.
 */
@Keep
public class MBarResult {
    public String result;
    public float type;
    /** Corners of the code in the frame, and how sure the detector is. */
    public float x0;
    public float y0;
    public float x1;
    public float y1;
    public float confidence;
    /** 1 when the native detector read it. */
    public int isNative;
}
