/*
 * Handles the page-side call that reports a banner impression. exec reads the "params" object from
 * the call arguments, and only when both it and the host context are present does it convert it
 * with JsonUtils2 and pass it to FloatLayerReporter.reportBannerShow. doCallback then answers the
 * page with statusCode 1, or with error 1001 when either input is missing.
 */
package com.meituan.android.floatlayer.bridge;

import android.content.Context;

import com.dianping.titans.js.jshandler.BaseJsHandler;
import com.meituan.android.floatlayer.FloatLayerReporter;
import com.sankuai.common.utils.JsonUtils2;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * desc 数据上报
 */
@Deprecated
public class ReportBannerShow extends BaseJsHandler {

    public static final String KEY = "floatlayer.reportBannerShow";

    public ReportBannerShow() {
    }

    @Override
    public void exec() {
        JSONObject jsParam = jsBean().argsJson;
        JSONObject params = jsParam.optJSONObject("params");
        Context context = jsHost().getContext();
        // A missing host context is treated the same as missing params, so nothing is reported and
        // the page receives error 1001.
        if (params != null && context != null) {

            //对上报数据上报
            FloatLayerReporter.reportBannerShow(
                    JsonUtils2.parseJson(params.toString())
            );
            doCallback(true);
            // The return stops the 1001 failure callback below from also being sent after a
            // successful report.
            return;
        }
        //参数校验不通过
        doCallback(false);
    }

    private void doCallback(boolean isSuccess) {
        // A JSONException from put is swallowed, and in that case the page receives no callback at
        // all.
        try {
            if (isSuccess) {
                JSONObject jsonObject;
                jsonObject = new JSONObject();
                jsonObject.put("statusCode", 1);
                jsCallback(jsonObject);
            } else {
                jsCallbackError(1001, "参数校验不通过");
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
