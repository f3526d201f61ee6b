package com.meituan.android.common.aidata.ai.mlmodel.predictor.base;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.meituan.android.common.aidata.ai.mlmodel.MLContext;
import com.meituan.android.common.aidata.ai.mlmodel.predictor.ResultCallback;
import com.meituan.android.common.aidata.ai.mlmodel.predictor.bean.FeatureInputs;

import java.util.List;
import java.util.Map;

import org.json.JSONArray;

// NOW：预测器
public interface Predictor {

    /*
    NOW：推理
     */
    void predict(
            @NonNull MLContext mlc,
            @NonNull Map<String, JSONArray> map,
            @Nullable List<FeatureInputs.Feature> outputFeatureList,
            @Nullable List<FeatureInputs.Feature> featureList,
            String inputJson,
            @Nullable ResultCallback callback
    );
}
