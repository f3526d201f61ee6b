package com.meituan.android.edfu.cardscanner.inspect;

import androidx.annotation.Keep;

/**
 * Extra values handed to the native detector with a frame.
 */
@Keep
public class ExtraInfo {
    public float[] fData;
}
