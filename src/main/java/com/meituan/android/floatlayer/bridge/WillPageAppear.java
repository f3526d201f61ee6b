/*
 * Handles the page-side notice that a page is about to appear. exec validates the "params" object
 * and the host context, and resolves the FloatLayerBiz for params.biz through the
 * FloatLayerManager singleton. It calls willPageAppear with params.cid and the host activity, then
 * sets knb-tagged appear, knb, action and display callbacks on that instance. Results go back
 * through doCallback: statusCode 1 on success, 1002 when no biz instance exists, and 1001 when
 * params or context is missing.
 */
package com.meituan.android.floatlayer.bridge;

import android.content.Context;

import com.dianping.titans.js.jshandler.BaseJsHandler;
import com.meituan.android.floatlayer.bridge.callback.ActionCallback;
import com.meituan.android.floatlayer.bridge.callback.AppearCallback;
import com.meituan.android.floatlayer.bridge.callback.DisplayCallback;
import com.meituan.android.floatlayer.bridge.callback.KnbCallback;
import com.meituan.android.floatlayer.core.FloatLayerBiz;
import com.meituan.android.floatlayer.core.FloatLayerManager;

import org.json.JSONException;
import org.json.JSONObject;

public class WillPageAppear extends BaseJsHandler {

    public static final String KEY = "floatlayer.willPageAppear";

    public WillPageAppear() {
    }

    @Override
    public void exec() {
        JSONObject jsParam = jsBean().argsJson;
        JSONObject params = jsParam.optJSONObject("params");
        Context context = jsHost().getContext();
        if (params != null && context != null) {
            // Absent keys come back from optString as empty strings rather than null, so cid and
            // biz are always non-null here.
            String cid = params.optString("cid");
            String biz = params.optString("biz");
            //获取FloatLayerBiz 如果没有初始化则提示初始化错误
            FloatLayerBiz floatLayerBiz = FloatLayerManager.getInstance().getBiz(biz);
            if (floatLayerBiz != null) {
                    // The page notice is sent before the four callbacks are set in this call, so
                    // the instance only gets this call's callbacks after willPageAppear returns.
                    floatLayerBiz.willPageAppear(cid, jsHost().getActivity());
                    floatLayerBiz.setAppearCallback(new AppearCallback("knb"));

                    //设置相关的Callback
                    floatLayerBiz.setKnbCallback(new KnbCallback("knb"));
                    floatLayerBiz.setActionCallback(new ActionCallback("knb"));
                    floatLayerBiz.setDisplayCallback(new DisplayCallback("knb"));
                // The status code passed here has no effect on the success reply, because
                // doCallback writes 1 regardless.
                doCallback(true, 1, "");
            } else {
                //提示初始化失败
                doCallback(false, 1002, "未初始化业务实例");
            }
            return;
        }
        //参数解析失败
        doCallback(false, 1001, "参数校验不通过");
    }

    /**
     * statusCode is used only for errors; on success the reply always carries statusCode 1,
     * whatever the argument. A JSONException from put is ignored and the page then gets no reply.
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
        return "rAL14CRjVEnswCDIk3aaU0c+EsAxVPOD9IUbEt8xOcLO2VMIeLkcuX/qzxjfkFuuZaZBGdvn2mTTLXA9TEJ1TQ==";
    }
}
