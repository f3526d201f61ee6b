package com.meituan.android.common.aidata.data.rule;

import java.util.ArrayList;
import java.util.List;

/** The features a subscriber wants CEP matches of, and the business they belong to. */
public class DataRule {
    public final List<String> features;
    public final String bizName;

    public DataRule(List<String> features, String bizName) {
        this.features = features == null ? new ArrayList<>() : new ArrayList<>(features);
        this.bizName = bizName;
    }
}
