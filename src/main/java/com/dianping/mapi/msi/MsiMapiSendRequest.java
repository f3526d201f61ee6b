/*
 * Serves an MSI sendRequest bridge call through the mapi DataService. It obtains the service from
 * MapiServiceHolder, builds an MApiRequest from the bridge parameters, runs it, and answers the
 * ApiCallback. On success, a DPObject result becomes a SendRequestResponse carrying data, headers
 * and status code. Each failure goes through sendFailure as a JSON string with a numeric code:
 * 1401 to 1405 mark local problems, and 500 marks a failed request.
 */
package com.dianping.mapi.msi;

import android.text.TextUtils;

import com.dianping.archive.DPObject;
import com.dianping.dataservice.DataService;
import com.dianping.dataservice.RequestHandler;
import com.dianping.dataservice.http.impl.HttpResponseImpl;
import com.dianping.dataservice.mapi.MApiRequest;
import com.dianping.dataservice.mapi.MApiResponse;
import com.dianping.mapi.msi.utils.MapiRequestBuilder;
import com.dianping.mapi.msi.utils.ParamUtils;
import com.dianping.model.SimpleMsg;
import com.meituan.msi.api.ApiCallback;
import com.meituan.msi.bean.ApiContext;
import com.meituan.msi.mapi.base.IBaseBizAdaptor;
import com.meituan.msi.mapi.base.SendRequestParam;
import com.meituan.msi.mapi.base.SendRequestResponse;

import org.json.JSONException;
import org.json.JSONObject;

public class MsiMapiSendRequest extends IBaseBizAdaptor {

    @Override
    public final void doSendRequest(ApiContext apiContext, SendRequestParam param, ApiCallback<SendRequestResponse> callback) {
        // The activity is passed so the service provider can be created on first use; a null
        // service stops here with 1401 before any request is built.
        final DataService mapiService = MapiServiceHolder.InstanceHolder.INSTANCE.getMapiService(apiContext.getActivity());
        if (mapiService == null) {
            sendFailure(1401,
                    "请调用桥方法前保证 Service loader 可用或手动注入 mapi service",
                    callback);
            return;
        }
        final MApiRequest mApiRequest;
        try {
            mApiRequest = MapiRequestBuilder.buildRequest(param);
        } catch (Throwable e) {
            e.printStackTrace();
            sendFailure(1402,
                    "构造 Request 失败: " + e.getMessage(),
                    callback);
            return;
        }
        mapiService.exec(mApiRequest, new RequestHandler<MApiRequest, MApiResponse>() {

            @Override
            public void onRequestFinish(MApiRequest request, MApiResponse response) {
                // A null or non-DPObject result is reported as 1403. An exception from mapping the
                // result, or from onSuccess itself, becomes 1404, so the callback may see onFail
                // after onSuccess.
                try {
                    if (response.result() == null) {
                        sendFailure(1403, "Response 格式非法", callback);
                    } else if (response.result() instanceof DPObject) {
                        SendRequestResponse sendRequestResponse = toSendResponse(response);
                        callback.onSuccess(sendRequestResponse);
                    } else {
                        sendFailure(1403, "Response 格式非法", callback);
                    }
                } catch (Throwable e) {
                    e.printStackTrace();
                    sendFailure(1404,
                            "回调成功结果失败：" + e.getMessage(),
                            callback);
                }
            }

            @Override
            public void onRequestFailed(com.dianping.dataservice.mapi.MApiRequest mApiRequest, MApiResponse mApiResponse) {
                try {
                    // The content here is itself a JSON string from buildErrorJson, nested as a
                    // string value inside the failure JSON.
                    sendFailure(500, buildErrorJson(mApiResponse), callback);
                } catch (Throwable e) {
                    e.printStackTrace();
                    sendFailure(1405,
                            "回调失败结果失败：" + e.getMessage(),
                            callback);
                }
            }

        });
    }

    private SendRequestResponse toSendResponse(MApiResponse mApiResponse) {
        // The cast assumes the mapi service returns HttpResponseImpl; any other type throws
        // ClassCastException, which the caller reports as 1404.
        HttpResponseImpl httpResponse = (HttpResponseImpl) mApiResponse;
        DPObject dpo = (DPObject) httpResponse.result();
        SendRequestResponse sendRequestResponse = new SendRequestResponse();
        SendRequestResponse.Result result = new SendRequestResponse.Result();
        String resultStr = MapiRequestBuilder.valueOrJoin(dpo.getString("data"), dpo.getRawData());
        // data 为空时改用 datalist 字段
        if (TextUtils.isEmpty(resultStr)) {
            resultStr = dpo.getString("datalist");
        }
        result.data = resultStr;
        result.responseHeaders = ParamUtils.toMap(httpResponse.headers());
        result.statusCode = httpResponse.statusCode();
        sendRequestResponse.result = result;
        return sendRequestResponse;
    }

    private String buildErrorJson(MApiResponse response) {
        JSONObject result = new JSONObject();
        try {
            SimpleMsg simpleMsg = response.message();
            if (simpleMsg != null) {
                // With a server message, its code, name, text, level and detail fill the JSON;
                // without one, the HTTP status is repeated as errorCode and networkCode.
                result.put("statusCode", response.statusCode());
                result.put("errorCode", simpleMsg.getCode());
                result.put("title", simpleMsg.getName());
                result.put("content", simpleMsg.getMessage());
                result.put("flag", simpleMsg.getLevel());
                result.put("data", simpleMsg.getDetail());
            } else {
                result.put("statusCode", response.statusCode());
                result.put("errorCode", response.statusCode());
                result.put("networkCode", response.statusCode());
                result.put("content", "error msg object is null");
            }
        } catch (Throwable e) {
            // A failed put keeps the fields added so far, so a partial object is still returned.
            e.printStackTrace();
        }
        return result.toString();
    }

    public final void sendFailure(int errorCode, String content, ApiCallback<SendRequestResponse> callback) {
        JSONObject jsonObject = new JSONObject();
        try {
            // The same code goes both into the JSON and into onFail's first argument.
            jsonObject.put("statusCode", errorCode);
            jsonObject.put("content", content);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        callback.onFail(errorCode, jsonObject.toString());
    }
}
