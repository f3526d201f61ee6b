package com.meituan.android.common.aidata.feature;

/** A feature a prediction uses, by name. */
public class Feature {
    public String name;
}
