/*
 * Maps a retrofit2 response from the query call onto a ResponseCallback. Transport errors report
 * -1 unless the call was canceled. A null response, a non-200 HTTP status and a null body report
 * 1, 2 and 3. Otherwise the body is parsed as JSON into an HttpResult, and success is decided by
 * the JSON code field.
 */
package com.meituan.android.common.aidata.net;

import android.text.TextUtils;

import com.dianping.sdk.pike.metrics.HttpResult;
import com.sankuai.meituan.retrofit2.Call;
import com.sankuai.meituan.retrofit2.Response;
import com.sankuai.meituan.retrofit2.ResponseBody;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Http response handler
 *
 */
public final class PersonaResponseHandler implements com.sankuai.meituan.retrofit2.Callback<ResponseBody> {
    public final PersonaApiClient service;
    public final ResponseCallback callback;
    /**
     * This is compared with the code field inside the JSON body; the HTTP status is checked
     * separately.
     */
    public final int successCode;

    public PersonaResponseHandler(PersonaApiClient api, ResponseCallback callback) {
        this.service = api;
        this.callback = callback;
        successCode = 200;
    }

    @Override
    public void onFailure(Call<ResponseBody> call, Throwable throwable) {
        if (this.callback != null) {
            // A canceled call reports nothing, so the caller gets no callback at all.
            if (call != null && call.isCanceled()) return;
            this.callback.onFail(-1, throwable.toString());
        }
    }

    @Override
    public void onResponse(final Call<ResponseBody> call, final Response<ResponseBody> response) {
        if (callback == null) return;
        if (response == null) {
            callback.onFail(1, "response is null");
            return;
        }
        if (response.code() != 200) {
            callback.onFail(2, "response code is not 200");
            return;
        }
        final ResponseBody result = response.body();
        if (result == null) {
            callback.onFail(3, "response body is null");
            return;
        }
        final String bodyString = result.string();
        final HttpResult httpResult = new HttpResult(1);
        // An empty body, or one that fails to parse, leaves the HttpResult as constructed; it is
        // then judged by its code like any other.
        if (!TextUtils.isEmpty(bodyString)) {
            try {
                JSONObject json = new JSONObject(bodyString);
                // "msg" takes precedence, "message" is the fallback
                String msg = json.optString("msg", "");
                httpResult.msg = TextUtils.isEmpty(msg) ? json.optString("message", "") : msg;
                // A missing code gives -1, so {"msg":"ok"} leads to onFail(-1, "ok"). Only a body
                // carrying code 200 reaches onSuccess.
                httpResult.code = json.optInt("code", -1);
                // data is kept as text, so an object or array value becomes its JSON string.
                httpResult.data = json.optString("data", "");
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        if (httpResult.code == successCode) {
            callback.onSuccess(httpResult);
        } else {
            callback.onFail(httpResult.code, httpResult.msg);
        }
    }
}
