/*
 * Bridge handler that registers a business with FloatLayerManager. exec reads the params object,
 * passes its biz string to initBiz and reports statusCode 1. A missing params object or host
 * context gives error 1001.
 */
package com.meituan.android.floatlayer.bridge;

import android.content.Context;

import com.dianping.titans.js.jshandler.BaseJsHandler;
import com.meituan.android.floatlayer.core.FloatLayerManager;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * js作为meituanfloatlayer的一个扩展方法, 暴露给外界使用
 * 作用: 初始化FloatLayer
 */
public class InitFloatLayer extends BaseJsHandler {
    public static final String KEY = "floatlayer.initWithParams";

    private void doCallback(boolean isSuccess){
        try {
            if (isSuccess){
                JSONObject result= new JSONObject();
                result.put("statusCode",1);
                jsCallback(result);
            }else{
                jsCallbackError(1001,"参数校验不通过");
            }
        } catch (JSONException e) {

        }
    }
    @Override
    public void exec() {
        JSONObject paramsJson = jsBean().argsJson.optJSONObject("params");
        Context context = jsHost().getContext();
        if(paramsJson == null || context == null) {
            doCallback(false);
            return;
        }

        // biz is not checked for emptiness, so a missing key reaches initBiz as an empty string.
        String biz = paramsJson.optString("biz");
        String bg  = paramsJson.optString("bg");
        String token = paramsJson.optString("token");
        FloatLayerManager.getInstance().initBiz(biz);
        // Success is reported as soon as initBiz returns, without checking any result from it.
        doCallback(true);

    }

    @Override
    public String getSignature() {
        return "JzIggBCu7kyeqb/tL3a9abqoCIZdw2IYlO1/q73Nf8VOvHxHe8PTNfUacpkoDZZlHYoAPML1okecVKlihcPEoQ==";
    }
}
