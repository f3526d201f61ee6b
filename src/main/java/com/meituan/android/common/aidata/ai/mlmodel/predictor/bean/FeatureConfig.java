package com.meituan.android.common.aidata.ai.mlmodel.predictor.bean;

import com.meituan.android.common.aidata.ai.mlmodel.preprocess.PreprocessItem;

import java.util.List;

/** A model bundle's feature settings: the preprocessing steps its inputs go through. */
public class FeatureConfig {
    public List<PreprocessItem> preprocessList;
}
