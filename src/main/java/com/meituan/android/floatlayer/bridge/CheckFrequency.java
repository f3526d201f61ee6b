/*
 * Bridge handler that the web page calls to ask whether a float layer may be shown now. exec reads
 * the params object, requires five non-empty strings and passes them to FloatLayerManager's
 * frequency check. doCallback turns the result of that check into a success or error callback.
 */
package com.meituan.android.floatlayer.bridge;

import android.content.Context;
import android.text.TextUtils;

import com.dianping.titans.js.jshandler.BaseJsHandler;
import com.meituan.android.floatlayer.core.FloatLayerManager;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * js作为meituanfloatlayer的一个扩展方法, 暴露给外界使用
 * 作用: 校验当前浮层是否能够显示
 */
public class CheckFrequency extends BaseJsHandler {

    public static final String KEY = "floatlayer.checkFrequency";

    /**
     * On success the result code itself is written as statusCode; on failure the code and message
     * go to the error callback. If put throws JSONException, neither callback is made.
     */
    private void doCallback(boolean isSuccess, int code, String message){
        try {
            if (isSuccess){
                JSONObject result= new JSONObject();
                result.put("statusCode",code);
                jsCallback(result);
            }else{
                jsCallbackError(code,message);
            }
        } catch (JSONException e) {

        }
    }

    @Override
    public void exec() {
        JSONObject paramsJson = jsBean().argsJson.optJSONObject("params");
        Context context = jsHost().getContext();
        if(paramsJson == null || context == null) {
            // Error 1001 covers both a missing params object and a missing host context.
            doCallback(false,1001,"参数校验不通过");
            return;
        }
        // optString yields an empty string for a missing key, so the emptiness check below catches
        // absent keys as well as blank ones. realCid is passed as cid, taskId as pushId and
        // floatType as type.
        String biz = paramsJson.optString("biz");
        String cid = paramsJson.optString("realCid");
        String pushId = paramsJson.optString("taskId");
        String floatPosition = paramsJson.optString("floatPosition");
        String type = paramsJson.optString("floatType");
        if (TextUtils.isEmpty(biz) || TextUtils.isEmpty(cid) || TextUtils.isEmpty(pushId) || TextUtils.isEmpty(floatPosition) || TextUtils.isEmpty(type)) {
            doCallback(false,1001,"参数校验不通过");
            return;
        }

        //检测展示频次，结果码为1表示通过
        FloatLayerManager.getInstance().checkFrequency(biz, cid, pushId, floatPosition,type, result -> doCallback(result.code == 1,result.code, result.message));
    }

    @Override
    public String getSignature() {
        return "eVDNJl8d8clHh+f8nqW1+tjjdPmmQyITl+dH4+Ir1HT+TE4Reu7E4Fm/7PRyQDY6Ulaj0i1D7+ZDIXirOXNX9Q==";
    }
}
