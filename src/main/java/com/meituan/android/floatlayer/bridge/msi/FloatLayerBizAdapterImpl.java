/*
 * Implements the MSI float-layer API by turning each request's loosely typed parameters, which
 * arrive as Gson LinkedTreeMap objects, into calls on the FloatLayerManager singleton or on a
 * FloatLayerBiz instance looked up by biz name. initWithParams registers a biz. Dismiss, request,
 * show and the page appear and disappear methods need that biz to be registered already and fail
 * with 1002 otherwise. Missing or malformed input fails with 1001, including, where a try block
 * surrounds the reads, any exception thrown while casting them. reportBannerData and
 * checkFrequency are extra mtapp-scoped methods that answer through MsiContext instead of an
 * ApiCallback; checkFrequency answers later, from the frequency check result.
 */
package com.meituan.android.floatlayer.bridge.msi;

import android.text.TextUtils;

import com.google.gson.internal.LinkedTreeMap;
import com.meituan.android.base.ui.ScreenUtils;
import com.meituan.android.floatlayer.FloatLayerReporter;
import com.meituan.android.floatlayer.bridge.callback.ActionCallback;
import com.meituan.android.floatlayer.bridge.callback.AppearCallback;
import com.meituan.android.floatlayer.bridge.callback.DisplayCallback;
import com.meituan.android.floatlayer.bridge.callback.KnbCallback;
import com.meituan.android.floatlayer.callback.FrequencyCheckCallback;
import com.meituan.android.floatlayer.core.FloatLayerBiz;
import com.meituan.android.floatlayer.core.FloatLayerManager;
import com.meituan.android.floatlayer.entity.FloatLayerEntity;
import com.meituan.android.floatlayer.entity.FloatLayerLayout;
import com.meituan.android.floatlayer.entity.FloatlayerMessage;
import com.meituan.android.floatlayer.util.BannerReporter;
import com.meituan.msi.annotations.MsiApiMethod;
import com.meituan.msi.api.ApiCallback;
import com.meituan.msi.bean.EmptyResponse;
import com.meituan.msi.bean.MsiContext;
import com.meituan.msi.mtapp.floatlayer.AddMessageListenerParam;
import com.meituan.msi.mtapp.floatlayer.AddMessageListenerResponse;
import com.meituan.msi.mtapp.floatlayer.DimissFloatLayerParam;
import com.meituan.msi.mtapp.floatlayer.DimissFloatLayerResponse;
import com.meituan.msi.mtapp.floatlayer.IFloatlayerBizAdaptor;
import com.meituan.msi.mtapp.floatlayer.InitWithParamsParam;
import com.meituan.msi.mtapp.floatlayer.InitWithParamsResponse;
import com.meituan.msi.mtapp.floatlayer.LoadMessageParam;
import com.meituan.msi.mtapp.floatlayer.LoadMessageResponse;
import com.meituan.msi.mtapp.floatlayer.ReportBannerShowParam;
import com.meituan.msi.mtapp.floatlayer.ReportBannerShowResponse;
import com.meituan.msi.mtapp.floatlayer.RequestMessageParam;
import com.meituan.msi.mtapp.floatlayer.RequestMessageResponse;
import com.meituan.msi.mtapp.floatlayer.ShowFloatLayerParam;
import com.meituan.msi.mtapp.floatlayer.ShowFloatLayerResponse;
import com.meituan.msi.mtapp.floatlayer.WillPageAppearParam;
import com.meituan.msi.mtapp.floatlayer.WillPageAppearResponse;
import com.meituan.msi.mtapp.floatlayer.WillPageDisappearParam;
import com.meituan.msi.mtapp.floatlayer.WillPageDisappearResponse;
import com.sankuai.common.utils.JsonUtils2;
import com.sankuai.common.utils.NumberUtils;

import java.util.Map;

public class FloatLayerBizAdapterImpl extends IFloatlayerBizAdaptor {
    @Override
    public void initWithParams(MsiContext msiContext, InitWithParamsParam params, ApiCallback<InitWithParamsResponse> callback) {
        //校验参数是否全部
        if (params == null || params.params == null || TextUtils.isEmpty(params.params.biz)) {
            callback.onFail(1001, "参数校验不通过");
            return;
        }
        //浮层的初始化逻辑
        FloatLayerManager.getInstance().initBiz(params.params.biz);

        // Only a non-empty biz is checked; after initBiz is called, success is returned without
        // any further condition.
        callback.onSuccess(new InitWithParamsResponse());
    }

    @Override
    public void loadMessage(MsiContext msiContext, LoadMessageParam param, ApiCallback<LoadMessageResponse> callback) {
        //校验参数是否全部
        if (param == null || param.params == null || !(param.layout instanceof LinkedTreeMap)) {
            callback.onFail(1001, "参数校验不通过");
            return;
        }

        try {
            //解析底部Bottom
            String bottom = ((LinkedTreeMap<String, String>) param.layout).get("bottom");
            //解析参数
            LinkedTreeMap<String, Object> paramsJson = (LinkedTreeMap<String, Object>) param.params;
            // The message map is changed in place below (position, and taskId for non-zero
            // positions) before it is handed on.
            Map<String, Object> message = (Map<String, Object>) paramsJson.get("message");

            //获取biz
            String biz = (String) message.get("biz");

            //position需为数值，取整后写回message
            Object position = paramsJson.get("position");
            // Gson stores untyped JSON numbers as Double, so an integer position such as 2 arrives
            // as 2.0. A string or an absent position is rejected with 1001.
            if (!(position instanceof Double)) {
                //参数解析失败
                callback.onFail(1001, "参数校验不通过");
                return;
            }
            // intValue truncates toward zero, so 2.0 becomes 2 and 1.9 becomes 1. The int replaces
            // the Double in message so that later JSON conversion sees an integer.
            int positionValue = ((Double) position).intValue();
            message.put("position", positionValue);
            String taskId = (String) paramsJson.get("taskId");
            //taskId不存在为错误数据
            if (TextUtils.isEmpty(taskId)) {
                //参数解析失败
                callback.onFail(1001, "参数校验不通过");
                return;
            }
            //position为0时直接交给管理类处理消息
            if (positionValue == 0) {
                // For position 0, message is converted through JSON into a FloatlayerMessage and
                // given directly to the manager, with no activity, layout or callback. Here taskId
                // is set on the object rather than in the map.
                FloatlayerMessage floatlayerMessage = JsonUtils2.fromJson(
                        JsonUtils2.toJson(message), FloatlayerMessage.class);
                floatlayerMessage.taskId = taskId;
                FloatLayerManager.getInstance().handleMessage(floatlayerMessage);
            } else {
                // For non-zero positions, taskId travels inside the message map. bottom from
                // layout is parsed as an integer dp count, with 0 as the parse default, and turned
                // into pixels against the request's activity for FloatLayerLayout. A new
                // msi-tagged KnbCallback goes with the message.
                message.put("taskId", taskId);
                int bottomPx = NumberUtils.parseInt(bottom, 0);
                FloatLayerManager.getInstance().loadMessage(
                        msiContext.getActivity(),
                        message,
                        new FloatLayerLayout(ScreenUtils.dp2px(msiContext.getActivity(), bottomPx)),
                        new KnbCallback("msi"));
            }

            // Success here means the message was handed to the manager on either branch.
            callback.onSuccess(new LoadMessageResponse());

        } catch (Exception e) { //捕获所有异常，回调回去
            //参数解析失败
            callback.onFail(1001, "参数校验不通过");
        }
    }

    @Override
    @Deprecated
    public void addMessageListener(MsiContext msiContext, AddMessageListenerParam param, ApiCallback<AddMessageListenerResponse> callback) {
    }

    @Override
    public void dimissFloatLayer(MsiContext msiContext, DimissFloatLayerParam param, ApiCallback<DimissFloatLayerResponse> callback) {
        // entity must be a map. Inside the try, biz, pushId and messageId are read directly and
        // may be null when absent, while extra and cid fall back to empty strings.
        if (param == null || !(param.entity instanceof LinkedTreeMap)) {
            //参数解析失败
            callback.onFail(1001, "参数校验不通过");
            return;
        }
        try {
            String biz = ((LinkedTreeMap<String, String>) param.entity).get("biz");
            String pushId = ((LinkedTreeMap<String, String>) param.entity).get("pushId");
            String messageId = ((LinkedTreeMap<String, String>) param.entity).get("messageId");
            String extra = getStringOrDefault((LinkedTreeMap<String, String>) param.entity, "extra", "");
            String cid = getStringOrDefault((LinkedTreeMap<String, String>) param.entity, "cid", "");

            //获取FloatLayerBiz 如果没有初始化则提示初始化错误
            FloatLayerBiz floatLayerBiz = FloatLayerManager.getInstance().getBiz(biz);
            if (floatLayerBiz != null) {
                // The entity is built from the five values read above and passed to the biz
                // instance to dismiss; no layout is involved, unlike showFloatLayer.
                FloatLayerEntity entity = new FloatLayerEntity(biz, pushId, messageId, cid, extra);
                floatLayerBiz.dismissFloatLayer(entity);
                callback.onSuccess(new DimissFloatLayerResponse());
            } else {
                //提示初始化失败
                callback.onFail(1002, "未初始化业务实例");
            }

        } catch (Exception e) {
            //参数解析失败
            callback.onFail(1001, "参数校验不通过");
        }
    }

    @Override
    public void reportBannerShow(MsiContext msiContext, ReportBannerShowParam param, ApiCallback<ReportBannerShowResponse> callback) {
        // params must be a map. It is converted to JSON text and parsed back with JsonUtils2
        // before being reported, the same path ReportBannerShow takes with the page's JSON.
        if (param == null || !(param.params instanceof LinkedTreeMap)) {
            //参数解析失败
            callback.onFail(1001, "参数校验不通过");
            return;
        }
        FloatLayerReporter.reportBannerShow(
                JsonUtils2.parseJson(JsonUtils2.toJson(param.params))
        );
        callback.onSuccess(new ReportBannerShowResponse());

    }

    @Override
    public void requestMessage(MsiContext msiContext, RequestMessageParam param, ApiCallback<RequestMessageResponse> callback) {
        // params is only checked for null here. A value that is not a LinkedTreeMap fails the cast
        // inside the try and is reported as 1001.
        if (param == null || param.params == null) {
            //参数解析失败
            callback.onFail(1001, "参数校验不通过");
            return;
        }

        try {
            String biz = ((LinkedTreeMap<String, String>) param.params).get("biz");
            String cid = ((LinkedTreeMap<String, String>) param.params).get("cid");
            String slotId = ((LinkedTreeMap<String, String>) param.params).get("slotId");
            LinkedTreeMap<String, String> info = ((LinkedTreeMap<String, LinkedTreeMap<String, String>>) param.params).get("info");

            //获取FloatLayerBiz 如果没有初始化则提示初始化错误
            FloatLayerBiz floatLayerBiz = FloatLayerManager.getInstance().getBiz(biz);
            if (floatLayerBiz != null) {
                // info is turned back into a JSON string, or passed as null when absent. Unlike
                // the page-side RequestMessage handler, no callbacks are set here.
                floatLayerBiz.requestMessage(slotId, info == null ? null : JsonUtils2.toJson(info), cid);
                callback.onSuccess(new RequestMessageResponse());
            } else {
                //提示初始化失败
                callback.onFail(1002, "未初始化业务实例");
            }

        } catch (Exception e) {
            //参数解析失败
            callback.onFail(1001, "参数校验不通过");
        }

    }

    @Override
    public void showFloatLayer(MsiContext msiContext, ShowFloatLayerParam param, ApiCallback<ShowFloatLayerResponse> callback) {
        // entity and layout must both be maps before anything is read.
        if (param == null || !(param.entity instanceof LinkedTreeMap) || !(param.layout instanceof LinkedTreeMap)) {
            //参数解析失败
            callback.onFail(1001, "参数校验不通过");
            return;
        }
        try {
            String biz = ((LinkedTreeMap<String, String>) param.entity).get("biz");
            String pushId = ((LinkedTreeMap<String, String>) param.entity).get("pushId");
            String messageId = ((LinkedTreeMap<String, String>) param.entity).get("messageId");
            String extra = getStringOrDefault((LinkedTreeMap<String, String>) param.entity, "extra", "");
            String cid = getStringOrDefault((LinkedTreeMap<String, String>) param.entity, "cid", "");
            //获取FloatLayerBiz 如果没有初始化则提示初始化错误
            FloatLayerBiz floatLayerBiz = FloatLayerManager.getInstance().getBiz(biz);
            // The biz lookup happens before layout is read, so a biz with no instance yields 1002
            // even when bottom is unusable.
            if (floatLayerBiz == null) {
                //提示初始化失败
                callback.onFail(1002, "未初始化业务实例");
                return;
            }
            //解析底部Bottom
            String bottom = ((LinkedTreeMap<String, String>) param.layout).get("bottom");

            // bottom is an integer dp count, with 0 as the parse default. For example, "16" is
            // converted by ScreenUtils.dp2px against the request's activity into the pixel offset
            // stored in FloatLayerLayout.
            int bottomPx = NumberUtils.parseInt(bottom, 0);
            FloatLayerEntity entity = new FloatLayerEntity(biz, pushId, messageId, cid, extra);
            floatLayerBiz.showFloatLayer(entity, new FloatLayerLayout(ScreenUtils.dp2px(msiContext.getActivity(), bottomPx)));
            callback.onSuccess(new ShowFloatLayerResponse());
        } catch (Exception e) {
            //参数解析失败
            callback.onFail(1001, "参数校验不通过");
        }

    }

    @Override
    public void willPageAppear(MsiContext msiContext, WillPageAppearParam param, ApiCallback<WillPageAppearResponse> callback) {
        //校验参数是否全部
        if (param == null || !(param.params instanceof LinkedTreeMap)) {
            callback.onFail(1001, "参数校验不通过");
            return;
        }
        String biz = ((LinkedTreeMap<String, String>) param.params).get("biz");
        String cid = ((LinkedTreeMap<String, String>) param.params).get("cid");

        //获取FloatLayerBiz 如果没有初始化则提示初始化错误
        FloatLayerBiz floatLayerBiz = FloatLayerManager.getInstance().getBiz(biz);
        if (floatLayerBiz != null) {
            // msiContext is null-checked before its activity is taken, so a null context hands a
            // null activity to the biz.
            floatLayerBiz.willPageAppear(cid, msiContext != null ? msiContext.getActivity() : null);
            // After the page notice, four msi-tagged callbacks are set, matching the knb-tagged
            // ones set by the page-side WillPageAppear handler.
            floatLayerBiz.setAppearCallback(new AppearCallback("msi"));

            //设置相关的Callback
            floatLayerBiz.setKnbCallback(new KnbCallback("msi"));
            floatLayerBiz.setActionCallback(new ActionCallback("msi"));
            floatLayerBiz.setDisplayCallback(new DisplayCallback("msi"));

            callback.onSuccess(new WillPageAppearResponse());
        } else {
            //提示初始化失败
            callback.onFail(1002, "未初始化业务实例");
        }
    }

    @Override
    public void willPageDisappear(MsiContext msiContext, WillPageDisappearParam param, ApiCallback<WillPageDisappearResponse> callback) {
        //校验参数是否全部
        if (param == null || !(param.params instanceof LinkedTreeMap)) {
            callback.onFail(1001, "参数校验不通过");
            return;
        }
        try {

            String biz = ((LinkedTreeMap<String, String>) param.params).get("biz");

            //获取FloatLayerBiz 如果没有初始化则提示初始化错误
            FloatLayerBiz floatLayerBiz = FloatLayerManager.getInstance().getBiz(biz);
            if (floatLayerBiz != null) {
                // Only the biz's willPageDisappear is called; unlike willPageAppear, no callbacks
                // are set.
                floatLayerBiz.willPageDisappear();
                callback.onSuccess(new WillPageDisappearResponse());
            } else {
                //提示初始化失败
                callback.onFail(1002, "未初始化业务实例");
            }

        } catch (Exception e) {
            //参数解析失败
            callback.onFail(1001, "参数校验不通过");
        }
    }

    @MsiApiMethod(name = "reportBannerData", request = ReportBannerShowParam.class, response = EmptyResponse.class, scope = "mtapp")
    public void reportBannerData(ReportBannerShowParam params, MsiContext msiContext) {
        //校验参数是否全部
        if (params == null || params.params == null) {
            msiContext.onError(1001, "参数校验不通过");
            return;
        }
        try {
            // All nine fields are read with getStringOrDefault, so a field that is missing or not
            // a string is reported as an empty string rather than rejected. Only a null params, or
            // a params that is not a map and fails the cast, yields 1001.
            BannerReporter.reportBannerData(
                    getStringOrDefault((LinkedTreeMap<String, String>) params.params, "dataType", ""),
                    getStringOrDefault((LinkedTreeMap<String, String>) params.params, "taskId", ""),
                    getStringOrDefault((LinkedTreeMap<String, String>) params.params, "biz", ""),
                    getStringOrDefault((LinkedTreeMap<String, String>) params.params, "pushId", ""),
                    getStringOrDefault((LinkedTreeMap<String, String>) params.params, "messageId", ""),
                    getStringOrDefault((LinkedTreeMap<String, String>) params.params, "floatPosition", ""),
                    getStringOrDefault((LinkedTreeMap<String, String>) params.params, "realCid", ""),
                    getStringOrDefault((LinkedTreeMap<String, String>) params.params, "floatStyle", ""),
                    getStringOrDefault((LinkedTreeMap<String, String>) params.params, "sceneType", "")
            );
            // The reply goes through MsiContext with the shared EmptyResponse instance, since this
            // method is registered with EmptyResponse as its response type.
            msiContext.onSuccess(EmptyResponse.INSTANCE);
        } catch (Exception e) {
            //参数解析失败
            msiContext.onError(1001, "参数校验不通过");
        }
    }

    @MsiApiMethod(name = "checkFrequency", request = ReportBannerShowParam.class, response = EmptyResponse.class, scope = "mtapp")
    public void checkFrequency(ReportBannerShowParam params, MsiContext msiContext) {
        //校验参数是否全部
        if (params == null || params.params == null) {
            msiContext.onError(1001, "参数校验不通过");
            return;
        }
        try {
            //校验参数不完整,直接回调不通过
            String biz = getStringOrDefault((LinkedTreeMap<String, String>) params.params, "biz", "");
            String realCid = getStringOrDefault((LinkedTreeMap<String, String>) params.params, "realCid", "");
            String taskId = getStringOrDefault((LinkedTreeMap<String, String>) params.params, "taskId", "");
            String floatPosition = getStringOrDefault((LinkedTreeMap<String, String>) params.params, "floatPosition", "");
            String floatType = getStringOrDefault((LinkedTreeMap<String, String>) params.params, "floatType", "");

            // For example, a floatPosition sent as the number 2 arrives as the Double 2.0.
            // getStringOrDefault turns it into "", so the request is rejected here.
            if (TextUtils.isEmpty(biz) || TextUtils.isEmpty(realCid) || TextUtils.isEmpty(taskId) || TextUtils.isEmpty(floatPosition) || TextUtils.isEmpty(floatType)) {
                msiContext.onError(1001, "参数校验不通过");
                return;
            }

            //调用频控单例方法检测频控，频控结果在FrequencyCheckCallback回调中执行
            FloatLayerManager.getInstance().checkFrequency(biz, realCid, taskId, floatPosition, floatType, result ->
                    handleResult(msiContext, result));

        } catch (Exception e) {
            //参数解析失败
            msiContext.onError(1001, "参数校验不通过");
        }
    }

    /**
     * Reads the value as an Object so that a non-String value stored in a map typed as String is
     * caught by instanceof rather than failing a cast. A null map or any other throwable also
     * yields defaultStr.
     */
    private String getStringOrDefault(Map<String, String> map, String key, String defaultStr) {
        try {
            Object o = map.get(key);
            if (o instanceof String) {
                return (String) o;
            }
        } catch (Throwable ignore) {
        }
        return defaultStr;
    }

    /**
     * Result code 1 is the only success. Any other code is passed on unchanged as the MSI error
     * code, together with the result's message.
     */
    private static void handleResult(MsiContext msiContext, FrequencyCheckCallback.FrequencyCheckResult result) {
        int code = result.code;
        if (code == 1) {
            msiContext.onSuccess(EmptyResponse.INSTANCE);
        } else {
            msiContext.onError(code, result.message);
        }
    }
}
