package com.meituan.android.common.aidata.ai.mlmodel.predictor;

import androidx.annotation.Nullable;

import org.json.JSONObject;

/** Told the outcome of one model prediction. */
public interface Predictor {
    void onSuccess(@Nullable JSONObject result);

    void onFailed(@Nullable Exception e);
}
