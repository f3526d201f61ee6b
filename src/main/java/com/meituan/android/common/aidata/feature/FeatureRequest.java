package com.meituan.android.common.aidata.feature;

/**
 * One feature asked of the feature engine: its name, whether it is wanted, whether it must be
 * produced in real time rather than read from the cache, and the table key its results are kept
 * under.
 */
public final class FeatureRequest {
    public String featureName;
    public boolean enabled;
    public boolean needRealTimeProduce;
    public String key;
}
