package com.meituan.android.common.aidata.ai.mlmodel.predictor.bean;

/** One predictor a model bundle declares: its name and model type. */
public class PredictorBean {
    public String name;
    public String type;
}
