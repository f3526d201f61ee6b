package com.meituan.android.common.aidata.ai.mlmodel.preprocess;

/** One preprocessing step of a model's inputs: the feature and the operators it goes through. */
public class PreprocessItem {
    public FeatureConfig feature;
}
