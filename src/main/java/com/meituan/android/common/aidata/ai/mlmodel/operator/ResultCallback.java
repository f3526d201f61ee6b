/*
 * Like OperatorCallback, except that success reports one executed input string.
 */
package com.meituan.android.common.aidata.ai.mlmodel.operator;

import androidx.annotation.Nullable;

import org.json.JSONArray;

public interface ResultCallback {
    void onSuccess(@Nullable JSONArray result, String executedInput);
    void onFailed(@Nullable Exception e);
}
