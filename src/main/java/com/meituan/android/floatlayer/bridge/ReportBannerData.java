/*
 * Bridge handler that forwards banner data from the web page to BannerReporter. exec takes the
 * params object, parses its JSON text again with JsonUtils2, passes the result to
 * BannerReporter.report and then reports statusCode 1.
 */
package com.meituan.android.floatlayer.bridge;

import android.content.Context;

import com.dianping.titans.js.jshandler.BaseJsHandler;
import com.meituan.android.floatlayer.util.BannerReporter;
import com.sankuai.common.utils.JsonUtils2;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * js作为meituanfloatlayer的一个扩展方法, 暴露给外界使用
 * 作用: 上报Banner数据
 */
public class ReportBannerData extends BaseJsHandler {

    public static final String KEY = "floatlayer.reportBannerData";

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
        // Only the presence of params and of the host context is checked; the fields inside params
        // are not validated here.
        JSONObject paramsJson = jsBean().argsJson.optJSONObject("params");
        Context context = jsHost().getContext();
        if(paramsJson == null || context == null) {
            doCallback(false);
            return;
        }

        // The org.json object is turned into text and parsed again, so the reporter receives the
        // form that JsonUtils2.parseJson produces.
        BannerReporter.report(JsonUtils2.parseJson(paramsJson.toString()));
        doCallback(true);
    }

    @Override
    public String getSignature() {
        return "TDpwb/e2YYlI305UFIuu+6m0LCYuw8/NVfzVQEcdDmV46ic+QLzRpHm9TsX9YBwdwe2QhIALLuwaGemNtsMErA==";
    }
}
