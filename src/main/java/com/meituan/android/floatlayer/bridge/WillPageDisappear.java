/*
 * Handles the page-side call by which a business hides its float layer as the page goes away. exec
 * validates the "params" object and the host context, looks up the FloatLayerBiz for params.biz
 * and calls its willPageDisappear. Unlike the appear handler, it sets no callbacks. doCallback
 * answers with statusCode 1 on success, 1002 for a biz that has no instance, or 1001 for missing
 * params or context.
 */
package com.meituan.android.floatlayer.bridge;

import android.content.Context;

import com.dianping.titans.js.jshandler.BaseJsHandler;
import com.meituan.android.floatlayer.core.FloatLayerBiz;
import com.meituan.android.floatlayer.core.FloatLayerManager;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * desc  业务主动控制浮层隐藏
 */
public class WillPageDisappear extends BaseJsHandler {

    public static final String KEY = "floatlayer.willPageDisappear";

    public WillPageDisappear() {
    }

    @Override
    public void exec() {
        JSONObject jsParam = jsBean().argsJson;
        JSONObject params = jsParam.optJSONObject("params");
        Context context = jsHost().getContext();
        if (params != null && context != null) {
            String biz = params.optString("biz");
            //获取FloatLayerBiz 如果没有初始化则提示初始化错误
            FloatLayerBiz floatLayerBiz = FloatLayerManager.getInstance().getBiz(biz);
            // A biz name with no instance in FloatLayerManager, including the empty string
            // returned by optString for an absent key, yields 1002.
            if (floatLayerBiz != null) {
                floatLayerBiz.willPageDisappear();
                doCallback(true, 1, "");
            } else {
                doCallback(false, 1002, "未初始化业务实例");
            }
            return;
        }
        //参数解析失败
        doCallback(false, 1001, "参数校验不通过");
    }

    /**
     * Success ignores statusCode and always writes 1. A JSONException leaves the page without any
     * reply.
     */
    private void doCallback(boolean isSuccess, int statusCode, String message) {
        try {
            if (isSuccess) {
                JSONObject jsonObject;
                jsonObject = new JSONObject();
                jsonObject.put("statusCode", 1);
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
        return "G5+I03Rg7QHtiY3rAHBRYF0wXj/uY8oMttZzLo0wbTfFcv1ixyy1gMnzkvZ5Ds5smRmN6nI2E/rZBJskojuY/A==";
    }
}
