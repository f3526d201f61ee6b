package com.meituan.android.common.aidata.ai.mlmodel.predictor.bean;

/** The inputs a model takes. */
public class FeatureInputs {

    /** One model input: its name, shape and element type. */
    public static class Feature {
        public String name;
        public int[] shape;
        public DataType dataType;
    }
}
