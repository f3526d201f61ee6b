/*
 * Turns the outcome of a model prediction into an ExecuteMLModelResponse for an ApiCallback. On
 * success it copies name and version, lifts the output into a result field, and converts that
 * org.json object to a Gson JsonObject through its string form. Null results and conversion errors
 * report code 10002, and predictor failures report 10004; modelName only labels the null-result
 * message.
 */
package com.meituan.android.common.aidata.msi;

import androidx.annotation.Nullable;

import com.google.gson.JsonObject;
import com.meituan.android.common.aidata.ai.mlmodel.predictor.Predictor;
import com.meituan.android.common.aidata.utils.GsonUtils;
import com.meituan.msi.api.ApiCallback;
import com.meituan.msi.blue.base.ExecuteMLModelResponse;

import org.json.JSONObject;

public final class ModelPredictCallback implements Predictor {
    public final ApiCallback callback;
    public final String modelName;

    public ModelPredictCallback(String modelName, ApiCallback callback) {
        this.modelName = modelName;
        this.callback = callback;
    }

    @Override
    public void onSuccess(@Nullable JSONObject jsonObject) {
        if (jsonObject == null) {
            callback.onFail(10002, "predict result is null for " + modelName);
            return;
        }
        try {
            JSONObject predictResult = new JSONObject();
            if (jsonObject.has("name")) predictResult.put("name", jsonObject.optString("name"));
            if (jsonObject.has("version")) predictResult.put("version", jsonObject.optString("version"));
            // When output is an object that holds result, only the inner value is kept:
            // {output:{result:[0.9]}} gives {result:[0.9]}. Any other output is stored whole as
            // result. Without output, no result key is written.
            if (jsonObject.has("output")) {
                Object output = jsonObject.opt("output");
                if (output instanceof JSONObject && ((JSONObject) output).has("result")) {
                    predictResult.put("result", ((JSONObject) output).opt("result"));
                } else {
                    predictResult.put("result", output);
                }
            }
            ExecuteMLModelResponse executeMLModelResponse = new ExecuteMLModelResponse();
            JsonObject resultJO = GsonUtils.getGson().fromJson(predictResult.toString(), JsonObject.class);
            executeMLModelResponse.modelResult = resultJO;
            callback.onSuccess(executeMLModelResponse);
        } catch (Exception e) {
            callback.onFail(10002, "convert model predict result error: " + e);
        }
    }

    @Override
    public void onFailed(@Nullable Exception e) {
        callback.onFail(10004, "model predict failed: " + e);
    }
}
