package com.meituan.android.edfu.mbar.camera.decode;

import androidx.annotation.Keep;

/**
 * One code the detector read: its content and its code type.
 */
@Keep
public class MBarResult {
    public String result;
    public float type;
}
