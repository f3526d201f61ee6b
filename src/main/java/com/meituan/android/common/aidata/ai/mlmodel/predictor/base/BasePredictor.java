/*
 * Base for predictors that turn prepared feature input into tensors and then run inference.
 * predict records a timing mark, builds the TensorData list with AiTensorParser and hands it to
 * the subclass's doPredict. Subclasses report outcomes through notifySuccess and notifyError,
 * which both do nothing when the callback is null.
 */
package com.meituan.android.common.aidata.ai.mlmodel.predictor.base;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.meituan.android.common.aidata.ai.mlmodel.MLContext;
import com.meituan.android.common.aidata.ai.mlmodel.predictor.AiTensorParser;
import com.meituan.android.common.aidata.ai.mlmodel.predictor.ResultCallback;
import com.meituan.android.common.aidata.ai.mlmodel.predictor.bean.FeatureInputs;
import com.meituan.android.common.aidata.ai.mlmodel.predictor.bean.TensorData;
import com.meituan.android.common.aidata.ai.mlmodel.predictor.exception.TensorParseException;
import com.meituan.android.common.aidata.raptoruploader.BlueException;

import java.util.List;
import java.util.Map;

import org.json.JSONArray;

public abstract class BasePredictor implements Predictor {

    @Override
    public void predict(
            @NonNull MLContext mlc,
            @NonNull Map<String, JSONArray> inputMap,
            @Nullable List<FeatureInputs.Feature> outputFeatureList,
            @Nullable List<FeatureInputs.Feature> featureList,
            String inputJson,
            @Nullable ResultCallback callback
    ) {
        try {

            // 记录 预加工结束
            mlc.recordDuration("createTensorInputList");
            // 入参拼装
            List<TensorData> tensorInputs = AiTensorParser.parse(inputMap,
                    outputFeatureList, inputJson);
            // 推理
            doPredict(mlc, tensorInputs, featureList, callback);
        } catch (TensorParseException e) {
            // Only TensorParseException is caught, whether it comes from parsing or from
            // doPredict, and it reaches the callback as a BlueException. If parsing fails,
            // doPredict is never reached, and any other exception propagates to the caller of
            // predict.
            notifyError(callback, e);
        }
    }

    /**
     * Implementations run inference on the parsed inputs and report through notifySuccess or
     * notifyError. The callback passed in may be null.
     */
    public abstract void doPredict(
            @NonNull MLContext mlc,
            @NonNull List<TensorData> inputs,
            @Nullable List<FeatureInputs.Feature> featureList,
            @Nullable ResultCallback callback
    );

    public final void notifySuccess(@Nullable ResultCallback callback, Object outputs) {
        if (callback != null) {
            callback.onSuccess(outputs);
        }
    }

    public final void notifyError(
            @Nullable ResultCallback callback, BlueException error) {
        if (callback != null) {
            callback.onError(error);
        }
    }

}
