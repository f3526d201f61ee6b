/*
 * Runs ML feature operators by handing them to a JavaScript bundle and exposes the operator names
 * listed in that bundle's config. operate packs the operator name, feature and parameters into one
 * JSON request. It then loads the bundle's script through the AlitaEngine singleton and runs the
 * returned task with that request as its only argument. The script's reply is parsed into a list
 * and passed to OperatorUtil.setResult. Each failure along the way (building the request, loading,
 * an empty task key, or an unusable reply) is reported to the same callback through
 * OperatorUtil.setError.
 */
package com.sankuai.waimai.alita.core.mlmodel.operator.producer.js;

import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.sankuai.waimai.alita.core.engine.AlitaEngine;
import com.sankuai.waimai.alita.core.engine.JsEngineCallback;
import com.sankuai.waimai.alita.core.jsexecutor.AlitaJSValue;
import com.sankuai.waimai.alita.core.mlmodel.operator.ListOperatorCallback;
import com.sankuai.waimai.alita.core.mlmodel.operator.OperatorProducer;
import com.sankuai.waimai.alita.core.mlmodel.operator.Operator;
import com.sankuai.waimai.alita.core.utils.AlitaLogger;
import com.sankuai.waimai.alita.bundle.model.AlitaBundle;
import com.sankuai.waimai.alita.core.mlmodel.operator.util.OperatorUtil;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public final class JsOperatorProducer implements OperatorProducer {
    /**
     * Shared by getOpNames, operate and the nested engine callbacks; getOpNames returns null when
     * it is null.
     */
    public AlitaBundle bundle;

    public JsOperatorProducer(@NonNull AlitaBundle alitaBundle) {
        bundle = alitaBundle;
    }

    @Override
    @Nullable
    public final List<String> getOpNames() {
        // Returns null, not an empty list, when the bundle, its config or the name string is
        // missing or empty.
        if (bundle != null && bundle.getOperatorConfig() != null) {
            String opNameString = bundle.getOperatorConfig().getOpNameString();
            if (!TextUtils.isEmpty(opNameString)) {
                List<String> opList = new ArrayList<>();
                // Empty pieces are dropped, so "a,,b" gives [a, b]; a string of only commas such
                // as ",," yields an empty list rather than null.
                String[] onlineOpNameArr = opNameString.split(",");
                for (String opName : onlineOpNameArr) {
                    if (!TextUtils.isEmpty(opName)) {
                        opList.add(opName);
                    }
                }
                return opList;
            }
        }
        return null;
    }

    @Override
    public final void operate(@NonNull final Object feature, @NonNull final Operator operator, @Nullable final ListOperatorCallback callback) {
        AlitaLogger.debug("AlitaJSOperatorProducer.operate(): opName = ", operator.name);
        boolean isOperatorConfigAvailable = false;
        final JSONObject json = new JSONObject();
        // An empty operator name skips building the request, leaving the flag false so the
        // callback gets the "not available" error below.
        if (!TextUtils.isEmpty(operator.name)) {
            try {
                json.putOpt("opName", operator.name);
                // A List feature is copied element by element into a JSONArray so the script sees
                // an array; any other object is stored as is.
                if (feature instanceof List) {
                    JSONArray jsonArray = new JSONArray();
                    for (Object obj : (List) feature) {
                        jsonArray.put(obj);
                    }
                    json.putOpt("feature", jsonArray);
                } else {
                    json.putOpt("feature", feature);
                }
                JSONArray jsonArray = new JSONArray();
                final ArrayList<Object> params = operator.params;
                if (params != null) {
                    // Null parameters are skipped, which shifts positions: params [1, null, 2]
                    // reach the script as opParams [1, 2].
                    for (Object obj : params) {
                        if (obj != null) {
                            jsonArray.put(obj);
                        }
                    }
                }
                json.putOpt("opParams", jsonArray);
                // Set only after every putOpt succeeded; a JSONException from any put lands in the
                // catch and leaves it false.
                isOperatorConfigAvailable = true;
                AlitaLogger.debug("AlitaJSOperatorProducer.operate(): params = ", jsonArray.toString());
            } catch (Exception e) {
                AlitaLogger.debug("AlitaJSOperatorProducer.operate(): make params failed, e = ", e.toString());
            }
        }
        AlitaLogger.info("AlitaJSOperatorProducer.operate(): isOperatorConfigAvailable = ", isOperatorConfigAvailable);
        if (isOperatorConfigAvailable) {
            AlitaLogger.debug("AlitaJSOperatorProducer.operate(): loadScript : bundle = ", bundle.getName());
            // Loading is asynchronous; json is final so both callbacks can capture the finished
            // request.
            AlitaEngine.getInstance().loadScript(bundle, new JsEngineCallback() {
                @Override
                public final void onSuccess(@Nullable String taskKey, @Nullable AlitaJSValue nullableReturnValue) {
                    AlitaLogger.info("AlitaJSOperatorProducer.operate.loadScript.onSuccess(): loadScript success : bundle = ", bundle.getName(), ", taskKey = ", taskKey);
                    // A missing task key is routed to this outer onFailed, which reports it
                    // through setError like a load failure.
                    if (!TextUtils.isEmpty(taskKey)) {
                        final ArrayList<Object> args = new ArrayList<>();
                        // The whole request object is the single argument, so the script reads
                        // opName, feature and opParams from it.
                        args.add(json);

                        AlitaLogger.info("AlitaJSOperatorProducer.operate(): runTask : bundle = ", bundle.getName(), ", taskKey = ", taskKey,
                                ", arg[0] = ", ((JSONObject) args.get(0)).toString());

                        AlitaEngine.getInstance().runTask(taskKey, args, new JsEngineCallback() {
                            @Override
                            public final void onSuccess(@Nullable String taskKey, @Nullable AlitaJSValue nullableReturnValue) {
                                AlitaLogger.info("AlitaJSOperatorProducer.operate.runTask.onSuccess(): runTask success : bundle = ",
                                        bundle.getName(), ", taskKey = ", taskKey, ", result = ", nullableReturnValue != null ? nullableReturnValue.stringValue() : "null");
                                if (nullableReturnValue != null) {
                                    try {
                                        // The reply must be a JSON object string whose "data" is
                                        // an array; for example {"data":[1,"x"]} yields the list
                                        // [1, "x"].
                                        JSONObject resultJsonObject = new JSONObject(nullableReturnValue.stringValue());
                                        JSONArray resultJsonArray = resultJsonObject.optJSONArray("data");
                                        ArrayList<Object> resultList = null;
                                        // A missing or non-array "data" leaves resultList null and
                                        // is treated as failure, while "data":[] yields an empty
                                        // list that is passed on as a success.
                                        if (resultJsonArray != null) {
                                            resultList = new ArrayList<>();
                                            for (int i = 0, size = resultJsonArray.length(); i < size; i++) {
                                                resultList.add(resultJsonArray.get(i));
                                            }
                                        }
                                        if (resultList != null) {
                                            OperatorUtil.setResult(callback, resultList);
                                        } else {
                                            // Calls this inner callback's onFailed, so the message
                                            // is logged with the task key before reaching
                                            // setError.
                                            onFailed(new Exception("result list is empty"));
                                        }
                                    } catch (Exception exception) {
                                        // Any parse error, including a reply that is not a JSON
                                        // object, is reported with this one message and the
                                        // original exception is dropped.
                                        onFailed(new Exception("result is not json array"));
                                    }
                                } else {
                                    onFailed(new Exception("result is null"));
                                }
                            }

                            @Override
                            public final void onFailed(@Nullable Exception exception) {
                                AlitaLogger.info("AlitaJSOperatorProducer.operate.runTask.onFailed(): runTask failed : bundle = ",
                                        bundle.getName(), ", taskKey = ", taskKey, ", e = ", exception != null ? exception.toString() : "null");
                                // The exception may be null here and is passed to setError as it
                                // arrives.
                                OperatorUtil.setError(callback, exception);
                            }
                        });
                    } else {
                        onFailed(new Exception("taskKey is empty"));
                    }
                }

                @Override
                public final void onFailed(@Nullable Exception exception) {
                    AlitaLogger.info("AlitaJSOperatorProducer.operate.loadScript.onFailed(): loadScript failed : bundle = ",
                            bundle.getName(), ", e = ", exception != null ? exception.toString() : "null");
                    OperatorUtil.setError(callback, exception);
                }
            });
        } else {
            // Reached for an empty operator name or a failed request build; no script is loaded in
            // that case.
            OperatorUtil.setError(callback, new Exception("operator config is not available"));
        }
    }

}
