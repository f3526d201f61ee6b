/*
 * Reports an operator's outcome: a nullable result with its executed inputs, or a nullable
 * exception.
 */
package com.meituan.android.common.aidata.ai.mlmodel.operator;

import androidx.annotation.Nullable;

import java.util.List;

import org.json.JSONArray;

/**
 * Operator执行后返回数据的回调接口
 */
public interface OperatorCallback {
    void onSuccess(@Nullable JSONArray result, List<String> executedInputs);
    void onFailed(@Nullable Exception e);
}
