/*
 * Implements the blue MSI bridge adaptor by turning container requests into AIData calls: starting
 * and stopping business services, running a model, fetching features, and managing CEP
 * subscriptions. Loosely typed request fields are serialized with the shared Gson and reparsed as
 * org.json objects before they reach AIData. Results go back through the supplied ApiCallback,
 * with code 10001 for rejected input. CEP listeners live in the static cepCallbacks map keyed by
 * subscriber and container id, which BlueMsiModule also walks to drop every subscription of a
 * released container.
 */
package com.meituan.android.common.aidata.msi;

import android.text.TextUtils;

import androidx.annotation.Nullable;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.meituan.android.common.aidata.AIData;
import com.meituan.android.common.aidata.cep.CepEvent;
import com.meituan.android.common.aidata.cep.CepListener;
import com.meituan.android.common.aidata.data.rule.DataRule;
import com.meituan.android.common.aidata.feature.FeatureRequest;
import com.meituan.android.common.aidata.feature.FeatureSet;
import com.meituan.android.common.aidata.utils.GsonHolder;
import com.meituan.android.common.aidata.utils.JsonUtils;
import com.meituan.msi.api.ApiCallback;
import com.meituan.msi.bean.ApiContext;
import com.meituan.msi.bean.EmptyResponse;
import com.meituan.msi.blue.base.ExecuteMLModelParam;
import com.meituan.msi.blue.base.GetFeatureParam;
import com.meituan.msi.blue.base.IBaseBizAdaptor;
import com.meituan.msi.blue.base.StartCEPSubscriberParam;
import com.meituan.msi.blue.base.StartServiceWithBizParam;
import com.meituan.msi.blue.base.StopCEPSubscriberParam;
import com.meituan.msi.blue.base.StopServiceWithBizParam;
import com.meituan.passport.standard.PassportUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ConcurrentHashMap;

import org.apache.flink.cep.mlink.bean.StreamData;
import org.json.JSONObject;

public class BlueMsiApi extends IBaseBizAdaptor {

    /**
     * The key holds subscriberID first and containerID second; an entry exists from a successful
     * start until a stop with the same pair or the release of its container.
     */
    public static final ConcurrentHashMap<StringPair, CepListener> cepCallbacks = new ConcurrentHashMap<>();

    @Override
    public final void prepare() {
    }

    /**
     * 启动
     */
    @Override
    public final void runStartServiceWithBiz(StartServiceWithBizParam param, ApiCallback callback) {
        // A null param still starts a service, using an empty business name; success is reported
        // as soon as the AIData call returns, without inspecting any result.
        String service = "";
        if (param != null) {
            service = param.bizName;
        }
        AIData.startServiceWithBiz(service);
        callback.onSuccess(EmptyResponse.INSTANCE);
    }

    /**
     * 停止
     *
     * @param param    停止参数
     * @param callback 停止回调
     */
    @Override
    public final void runStopServiceWithBiz(StopServiceWithBizParam param, ApiCallback callback) {
        // Same handling as the start path: a null param becomes an empty business name.
        String service = "";
        if (param != null) {
            service = param.bizName;
        }
        AIData.stopServiceWithBiz(service);
        callback.onSuccess(EmptyResponse.INSTANCE);
    }

    /**
     * 执行单个模型
     *
     * @param param    输入参数
     * @param callback 返回回调
     */
    @Override
    public final void runExecuteMLModel(ExecuteMLModelParam param, ApiCallback callback) {
        String modelName = null;
        if (param != null) {
            modelName = param.bundleName;
        }
        // Passing this check means param is non-null, because a null param leaves modelName null.
        if (modelName == null || modelName.isEmpty()) {
            callback.onFail(10001, "invalid model predict param");
            return;
        }

        FeatureSet featureParam = null;
        // A conversion failure leaves featureParam null, and the model still runs without feature
        // parameters.
        try {
            featureParam = toFeatureParam(param.jsFeatureParam);
        } catch (Exception e) {
            e.toString();
        }

        JSONObject modelOutParam = null;
        // outFeature is optional; when it is absent or does not convert to a JSON object,
        // modelOutParam stays null and the overload without out-params is used.
        if (param.outFeature != null) {
            try {
                modelOutParam = JsonUtils.toJSONObjectOrDefault(GsonHolder.getGson().toJson(param.outFeature), null);
            } catch (Exception e) {
                e.toString();
            }
        }
        ModelPredictCallback modelPredictCallback = new ModelPredictCallback(modelName, callback);
        if (modelOutParam == null) {
            AIData.executeMLModel(modelName, featureParam, modelPredictCallback);
        } else {
            AIData.executeMLModel(modelOutParam, modelName, featureParam, modelPredictCallback);
        }
    }

    /**
     * 获取特征
     *
     * @param param    获取特征参数
     * @param callback 获取回调
     */
    @Override
    public final void runGetFeature(GetFeatureParam param, ApiCallback callback) {
        List<Object> configList = null;
        if (param != null) {
            configList = param.configList;
        }
        // Passing this check also means param is non-null.
        if (configList == null || configList.isEmpty()) {
            callback.onFail(10001, "invalid getFeature param");
            return;
        }

        List<FeatureRequest> featureParams = new ArrayList<>(configList.size());
        FeatureRequest featureParam;
        // Each entry is serialized and reparsed; entries without a featureName, or that fail to
        // convert, are skipped. Example: [{"featureName":"f1"},{"x":1}] yields one request for f1
        // with needRealTimeProduce false.
        for (Object feature : configList) {
            try {
                JSONObject configJson = JsonUtils.toJSONObject(GsonHolder.getGson().toJson(feature));
                String featureName = configJson.optString("featureName", null);
                if (!TextUtils.isEmpty(featureName)) {
                    featureParam = new FeatureRequest();
                    featureParam.featureName = featureName;
                    featureParam.needRealTimeProduce = configJson.optBoolean("needRealTimeProduce", false);
                    featureParams.add(featureParam);
                }
            } catch (Exception e) {
                e.toString();
            }
        }
        // A non-empty list whose entries were all skipped fails here, with its own message.
        if (featureParams.isEmpty()) {
            callback.onFail(10001, "invalid getFeature configList param");
            return;
        }

        FeatureSet featureCallback = null;
        // An absent or unconvertible jsFeatureParam gives a null FeatureSet, which is passed on to
        // AIData.getFeature as is.
        try {
            featureCallback = toFeatureParam(param.jsFeatureParam);
        } catch (Exception e) {
            e.toString();
        }
        AIData.getFeature(featureParams, featureCallback, new GetFeatureCallback(callback));
    }

    /**
     * Wraps the serialized object in OutParams so that a lookup by model name returns the matching
     * nested object; e.g. {"m1":{"a":1}} gives {"a":1} for "m1" and null for any other name.
     * Conversion exceptions propagate to the caller.
     */
    @Nullable
    public final FeatureSet toFeatureParam(@Nullable Object data) throws Exception {
        if (data == null) {
            return null;
        }
        JSONObject jsonObject = JsonUtils.toJSONObject(GsonHolder.getGson().toJson(data));
        return new OutParams(jsonObject);
    }

    /**
     * cep订阅
     *
     * @param param    cep订阅参数
     * @param callback 订阅回调
     */
    @Override
    public final void runStartCEPSubscriber(
            final ApiContext apiContext, final StartCEPSubscriberParam param, final ApiCallback<EmptyResponse> callback) {
        // containerID is not checked; a null one is still used in the map key and in dispatched
        // events.
        if (param == null || param.subscriberID == null
                || param.featureArray == null || param.featureArray.isEmpty()) {
            callback.onFail(10001, "invalid startCEPSubscriber param");
            return;
        }
        DataRule dataRule = new DataRule(param.featureArray, null);
        // The listener turns each CEP match into a blue event of type cepEvent. Its eventData
        // carries the container, subscriber, feature and CEP ids, plus a content object with the
        // match count, the matched stream records and the event's return value.
        final CepListener cepListener = new CepListener() {
            @Override
            public void onCepMatched(String featureName, String cepModelName, List<StreamData> streamDataList,
                          int matchNum, final CepEvent event) {
                JSONObject json = event.getReturnValue();
                JsonObject response = new JsonObject();
                response.addProperty("times", matchNum);
                // events is added only when the match list is non-empty; single records that fail
                // to parse are left out, and the dispatch still goes ahead.
                if (!PassportUtils.isNullOrEmpty(streamDataList)) {
                    JsonArray jsonArray = new JsonArray(streamDataList.size());
                    JsonParser parser = new JsonParser();
                    for (StreamData data : streamDataList) {
                        if (data != null) {
                            try {
                                JsonElement jsonElement = parser.parse(data.toJson().toString());
                                jsonArray.add(jsonElement);
                            } catch (Exception e) {
                                e.toString();
                            }
                        }
                    }
                    response.add("events", jsonArray);
                }
                // returnValue is omitted when it is absent or cannot be parsed.
                if (json != null) {
                    try {
                        JsonElement jsonElement = new JsonParser().parse(json.toString());
                        response.add("returnValue", jsonElement);
                    } catch (Exception e) {
                        e.toString();
                    }
                }
                JsonObject data = new JsonObject();
                data.addProperty("containerID", param.containerID);
                data.addProperty("subscriberID", param.subscriberID);
                data.addProperty("feature", featureName);
                data.addProperty("cepId", cepModelName);
                data.add("content", response);
                JsonObject json1 = new JsonObject();
                json1.addProperty("eventType", "cepEvent");
                json1.add("eventData", data);
                apiContext.dispatchBlueEvent(json1);
            }
        };
        // Because subscribing happens before the map entry is replaced, an older listener for the
        // same pair is unsubscribed only after the new one is active.
        AIData.subscribeCepServiceCallback(dataRule, cepListener);
        // A second start with the same (subscriberID, containerID) replaces and unsubscribes the stored listener.
        CepListener previous = cepCallbacks.put(new StringPair(param.subscriberID, param.containerID), cepListener);
        if (previous != null) {
            AIData.unsubscribeCepServiceCallback(previous);
        }
        callback.onSuccess(EmptyResponse.INSTANCE);
    }

    /**
     * cep取消订阅
     *
     * @param param    取消订阅参数
     * @param callback 取消订阅回调
     */
    @Override
    public final void runStopCEPSubscriber(StopCEPSubscriberParam param, ApiCallback callback) {
        // Only a null param is rejected; null ids are used as they are. Whatever remove returns,
        // including null, is passed to unsubscribe, and success is reported either way.
        if (param == null) {
            callback.onFail(10001, "invalid stopCEPSubscriber param");
            return;
        }
        String subscriberID = param.subscriberID;
        String containerID = param.containerID;
        AIData.unsubscribeCepServiceCallback(cepCallbacks.remove(new StringPair(subscriberID, containerID)));
        callback.onSuccess(EmptyResponse.INSTANCE);
    }

}
