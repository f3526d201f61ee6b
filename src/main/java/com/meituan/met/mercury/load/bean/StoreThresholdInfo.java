package com.meituan.met.mercury.load.bean;

import androidx.annotation.Keep;

/** The storage limits of one business's resources, in bytes and in count. */
@Keep
public class StoreThresholdInfo {
    public long maxSize;
    public int maxCount;
}
