package com.meituan.android.common.aidata.ai.mlmodel.predictor.bean;

/**
 * Element type of a model tensor's data.
 */
public enum DataType {
    FLOAT32,
    INT32
}
