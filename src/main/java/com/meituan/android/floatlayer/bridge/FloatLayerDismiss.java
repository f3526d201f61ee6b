/*
 * Bridge handler that closes a float layer when the web page asks. exec reads an entity object
 * from the top-level arguments and looks up the business instance registered under its biz. It
 * then rebuilds a FloatLayerEntity from the entity fields, asks that instance to dismiss it and
 * reports statusCode 1. Missing arguments give error 1001, and an unknown biz gives 1002.
 */
package com.meituan.android.floatlayer.bridge;

import android.content.Context;

import com.dianping.titans.js.jshandler.BaseJsHandler;
import com.meituan.android.floatlayer.core.FloatLayerBiz;
import com.meituan.android.floatlayer.core.FloatLayerManager;
import com.meituan.android.floatlayer.entity.FloatLayerEntity;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * js作为meituanfloatlayer的一个扩展方法, 暴露给外界使用
 * 作用: 传入浮层实体，关闭浮层
 */
public class FloatLayerDismiss extends BaseJsHandler {

    public static final String KEY = "floatlayer.dimissFloatLayer";

    /**
     * Success always sends statusCode 1, whatever code is passed; failure forwards the code and
     * message.
     */
    private void doCallback(boolean isSuccess, int code, String message){
        try {
            if (isSuccess){
                JSONObject result= new JSONObject();
                result.put("statusCode",1);
                jsCallback(result);
            }else{
                jsCallbackError(code,message);
            }
        } catch (JSONException e) {

        }
    }

    @Override
    public void exec() {
        JSONObject paramsJson = jsBean().argsJson;
        Context context = jsHost().getContext();

        if(paramsJson == null || context == null) {
            doCallback(false,1001,"参数校验不通过");
            return;
        }

        //检查参数
        JSONObject entityParams = paramsJson.optJSONObject("entity");
        if (entityParams == null){
            doCallback(false,1001,"参数校验不通过");
            return;
        }

        String biz =  entityParams.optString("biz");
        FloatLayerBiz floatLayerBiz = FloatLayerManager.getInstance().getBiz(biz);
        if (floatLayerBiz == null){
            doCallback(false,1002,"未初始化业务实例");
            return;
        }

        // Only biz is checked. The other fields default to empty strings when absent, and the cid
        // key is passed as the token argument.
        String pushId = entityParams.optString("pushId");
        String msgId = entityParams.optString("messageId");
        String token = entityParams.optString("cid");
        String extra = entityParams.optString("extra");
        FloatLayerEntity entity = new FloatLayerEntity(biz,pushId,msgId,token,extra);
        floatLayerBiz.dismiss(entity);

        // Success is reported right after dismiss returns; no result from the dismissal is
        // awaited.
        doCallback(true,1,"");

    }

    @Override
    public String getSignature() {
        return "Hsq2b4cqFag9jgTZc4mbZqGn6sBAjEfbg2Rwyd/OUuKhfbXxK1DvjzD4bi7PL1boC5lTCtAt9kqXpPtEMc2a9g==";
    }
}
