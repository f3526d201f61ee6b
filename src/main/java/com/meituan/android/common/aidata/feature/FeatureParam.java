package com.meituan.android.common.aidata.feature;

/** One feature asked of the data engine by name, read from the cache or produced in real time. */
public final class FeatureParam {
    public String name;
    public boolean isRealTime;
}
