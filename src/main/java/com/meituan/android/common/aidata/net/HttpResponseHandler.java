/*
 * Turns okhttp's callback into ResponseCallback outcomes. Transport failures, non-200 HTTP
 * statuses and null bodies fail with the local codes. A 200 body is read as a JSON envelope whose
 * "code", "msg" or "message", and "data" fill an HttpResult. Only an envelope code of 200 reaches
 * onSuccess.
 */
package com.meituan.android.common.aidata.net;

import android.text.TextUtils;

import com.dianping.sdk.pike.metrics.HttpResult;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;
import okhttp3.ResponseBody;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Parses the gateway envelope of an okhttp response, like PersonaResponseHandler does for the
 * retrofit one. Local error codes: -1 for a transport failure, 2 for a non-200 HTTP status, 3 for
 * a null body.
 */
public final class HttpResponseHandler implements Callback {
    public final HttpCaller caller;
    public final ResponseCallback callback;

    public HttpResponseHandler(HttpCaller caller, ResponseCallback callback) {
        this.caller = caller;
        this.callback = callback;
    }

    @Override
    public void onFailure(Call call, IOException e) {
        // A cancelled call gets no onFail, so a caller that cancelled hears nothing back.
        if (callback == null || (call != null && call.isCanceled())) return;
        callback.onFail(-1, String.valueOf(e));
    }

    @Override
    public void onResponse(Call call, Response response) throws IOException {
        if (callback == null) return;
        if (response.code() != 200) {
            // The unread body is closed so okhttp can release the connection.
            if (response.body() != null) response.body().close();
            callback.onFail(2, "response code is not 200");
            return;
        }
        ResponseBody body = response.body();
        if (body == null) {
            callback.onFail(3, "response body is null");
            return;
        }
        // string() reads the whole body into memory and closes it.
        String bodyString = body.string();
        HttpResult httpResult = new HttpResult(1);
        if (!TextUtils.isEmpty(bodyString)) {
            try {
                JSONObject json = new JSONObject(bodyString);
                String msg = json.optString("msg", "");
                // A non-empty "msg" wins; {"message":"bad"} with no "msg" gives "bad".
                httpResult.msg = TextUtils.isEmpty(msg) ? json.optString("message", "") : msg;
                // A missing "code" gives -1, the same code onFailure uses for transport errors.
                httpResult.code = json.optInt("code", -1);
                httpResult.data = json.optString("data", "");
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        if (httpResult.code == 200) {
            callback.onSuccess(httpResult);
        } else {
            callback.onFail(httpResult.code, httpResult.msg);
        }
    }
}
