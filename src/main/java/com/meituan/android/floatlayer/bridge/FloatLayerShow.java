/*
 * Bridge handler that has native code show a float layer. exec checks the arguments, resolves the
 * business instance for entity.biz and builds a FloatLayerEntity plus a FloatLayerLayout from
 * layout.bottom. It then calls show on that instance before reporting success with statusCode 1.
 */
package com.meituan.android.floatlayer.bridge;

import android.content.Context;

import com.dianping.titans.js.jshandler.BaseJsHandler;
import com.meituan.android.base.ui.DisplayUtils;
import com.meituan.android.floatlayer.core.FloatLayerBiz;
import com.meituan.android.floatlayer.core.FloatLayerManager;
import com.meituan.android.floatlayer.entity.FloatLayerEntity;
import com.meituan.android.floatlayer.entity.FloatLayerLayout;
import com.sankuai.common.utils.NumberUtils;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * js作为meituanfloatlayer的一个扩展方法, 暴露给外界使用
 * 作用: 传入浮层实体，由native主动展示
 */
public class FloatLayerShow extends BaseJsHandler {

    public static final String KEY = "floatlayer.showFloatLayer";


    /**
     * The code argument is written as statusCode on success, and exec passes 1 there; failures
     * forward the code and message to the error callback.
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


        // The biz lookup comes before the layout check, so a request with an unknown biz and no
        // layout reports 1002, not 1001.
        String biz =  entityParams.optString("biz");
        FloatLayerBiz floatLayerBiz = FloatLayerManager.getInstance().getBiz(biz);
        if (floatLayerBiz == null){
            doCallback(false,1002,"未初始化业务实例");
            return;
        }

        String pushId = entityParams.optString("pushId");
        String msgId = entityParams.optString("messageId");
        String token = entityParams.optString("cid");
        String extra = entityParams.optString("extra");
        FloatLayerEntity entity = new FloatLayerEntity(biz,pushId,msgId,token,extra);


        // layout is read from the top-level arguments, next to entity, not from inside it.
        JSONObject layout = paramsJson.optJSONObject("layout");

        if (layout == null){
            doCallback(false,1001,"参数校验不通过");
            return;
        }

        // The string is parsed with 0 passed as the fallback, and the dp value is converted to
        // pixels with the host context before it reaches show.
        String bottom = layout.optString("bottom");
        int b = NumberUtils.parseInt(bottom, 0);
        FloatLayerLayout floatLayerLayout = new FloatLayerLayout(DisplayUtils.dp2px(context,b));
        floatLayerBiz.show(entity, floatLayerLayout);

        doCallback(true,1,"");

    }

    @Override
    public String getSignature() {
        return "NhHs8Jm7K4YvKZq6G0sBYOu6Z8fMuLK1bATEMSoqBlHsQGzzqy4P0izrTqLasbOl8S+Gi3EhV7lav83zg4Ccnw==";
    }
}
