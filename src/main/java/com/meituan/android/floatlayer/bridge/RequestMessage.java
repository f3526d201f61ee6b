/*
 * Serves the page-side request for float-layer messages. exec validates the "params" object and
 * the host context, then looks up the FloatLayerBiz registered under params.biz through the
 * FloatLayerManager singleton. It forwards slotId, the info object as a JSON string and cid to
 * that instance's requestMessage, then sets knb-tagged knb, action and display callbacks on it.
 * doCallback reports statusCode 1 on success, 1002 when no biz instance exists for the name, and
 * 1001 when params or context is missing.
 */
package com.meituan.android.floatlayer.bridge;

import android.content.Context;

import com.dianping.titans.js.jshandler.BaseJsHandler;
import com.meituan.android.floatlayer.bridge.callback.ActionCallback;
import com.meituan.android.floatlayer.bridge.callback.DisplayCallback;
import com.meituan.android.floatlayer.bridge.callback.KnbCallback;
import com.meituan.android.floatlayer.core.FloatLayerBiz;
import com.meituan.android.floatlayer.core.FloatLayerManager;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * desc  请求浮层消息
 */
public class RequestMessage extends BaseJsHandler {

    public static final String KEY = "floatlayer.requestMessage";

    public RequestMessage() {
    }

    @Override
    public void exec() {
        JSONObject jsParam = jsBean().argsJson;
        JSONObject params = jsParam.optJSONObject("params");
        Context context = jsHost().getContext();
        if (params != null && context != null) {
            // optString returns an empty string for absent keys, so biz, cid and slotId are never
            // null; an absent biz is looked up as the empty string.
            String biz = params.optString("biz");
            String cid = params.optString("cid");
            String slotId = params.optString("slotId");
            JSONObject info = params.optJSONObject("info");

            //获取FloatLayerBiz 如果没有初始化则提示初始化错误
            FloatLayerBiz floatLayerBiz = FloatLayerManager.getInstance().getBiz(biz);
            if (floatLayerBiz != null) {
                // The request is issued before this call sets its callbacks, so at that moment the
                // instance still holds the callbacks from any earlier call. info is passed as its
                // JSON text, or as null when the key is absent or not an object.
                floatLayerBiz.requestMessage(slotId, info == null ? null : info.toString(), cid);
                //设置相关的Callback
                floatLayerBiz.setKnbCallback(new KnbCallback("knb"));
                // New callback objects are created on every call and tagged "knb", the same tag
                // WillPageAppear uses; the MSI adapter tags its callbacks "msi".
                floatLayerBiz.setActionCallback(new ActionCallback("knb"));
                floatLayerBiz.setDisplayCallback(new DisplayCallback("knb"));
                doCallback(true, 1, "");
            } else {
                //提示初始化失败
                doCallback(false, 1002, "未初始化业务实例");
            }
            // The return keeps the 1001 fallback below from also firing once a success or 1002
            // reply has been sent.
            return;
        }
        //参数解析失败
        doCallback(false, 1001, "参数校验不通过");
    }

    /**
     * On success, statusCode is written as given (always 1 from exec). On failure, statusCode and
     * message become the error code and text. A JSONException from put is ignored, which leaves
     * the page without any reply.
     */
    private void doCallback(boolean isSuccess, int statusCode, String message) {
        try {
            if (isSuccess) {
                JSONObject jsonObject;
                jsonObject = new JSONObject();
                jsonObject.put("statusCode", statusCode);
                jsCallback(jsonObject);
            } else {
                jsCallbackError(statusCode, message);
            }
        } catch (JSONException ignore) {
        }
    }

    /**
     * 签名
     * @return 签名
     */
    @Override
    public String getSignature() {
        return "ZaWDI87rm49QDJHnIgY7VV3/nHIshz0Kj0Ey44t0AS3/W455rJLzWKKxq403n2/E0oTENeOsxCsW1NGOzf0TDw==";
    }
}
