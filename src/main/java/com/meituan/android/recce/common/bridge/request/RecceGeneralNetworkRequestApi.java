/*
 * Exposes a bridge call that turns script-side arguments into an HTTP request through
 * CommonRequestRetrofitService. networkRequest normalizes the URL, flattens the JSON body and
 * headers into string values, converts the timeout from seconds to milliseconds and picks the
 * tunnel. It then hands a RequestCallback to the builder, which forwards the text result or the
 * exception message to the bridge callback. RequestCallback accepts only results tagged with
 * REQ_SHARK.
 */
package com.meituan.android.recce.common.bridge.request;

import android.text.TextUtils;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.meituan.android.recce.bridge.RecceCustomApi;
import com.meituan.android.recce.bridge.RecceInterface;
import com.meituan.android.recce.bridge.RecceInterfaceCallback;
import com.meituan.android.recce.common.bridge.request.exception.RecceRequestException;
import com.meituan.android.recce.common.bridge.request.utils.NetworkConfigUtils;

import java.util.HashMap;
import java.util.Map;

public class RecceGeneralNetworkRequestApi extends RecceCustomApi {
    /**
     * Tag attached to every request built here and checked by RequestCallback before it reports a
     * result as success.
     */
    private static final int REQ_SHARK = 0xAABBCC;

    /**
     * Flattens a JSON object into string values: null becomes an empty string, arrays and objects
     * their JSON text, and primitives their string form; a null argument yields an empty map.
     * Example: {"a":null,"b":[1],"c":2} gives a as "", b as "[1]" and c as "2".
     */
    private HashMap<String, String> convertJsonToMap(JsonObject kvObject) {
        HashMap<String, String> kvMap = new HashMap<>();
        if (kvObject != null) {
            for (Map.Entry<String, JsonElement> entry : kvObject.entrySet()) {
                JsonElement jsonElement = entry.getValue();
                if (jsonElement instanceof JsonNull) {
                    kvMap.put(entry.getKey(), "");
                } else {
                    if (jsonElement instanceof JsonArray || jsonElement instanceof JsonObject) {
                        kvMap.put(entry.getKey(), jsonElement.toString());
                    } else {
                        kvMap.put(entry.getKey(), jsonElement.getAsString());
                    }
                }
            }
        }

        return kvMap;
    }

    @RecceInterface(paramsList = {"url", "params", "headers", "config", "config.timeout", "config.enable_shark", "method"},
            resultList = {})
    public void networkRequest(String url, JsonObject bodyObj, JsonObject headers,
                               JsonObject config, Integer method, RecceInterfaceCallback cb) {
        // An empty or null url fails at once through the callback, if there is one, and nothing is
        // sent.
        if (TextUtils.isEmpty(url)) {
            if (cb != null) {cb.onFail("request path is null");}
            return;
        }
        if (!url.startsWith(RequestConstants.Request.SCHEME_HTTPS)
                && !url.startsWith(RequestConstants.Request.SCHEME_HTTP)) {
            url = NetworkConfigUtils.getHost() + url;
        }
        HashMap<String, Object> params = new HashMap<>();
        // Body fields are flattened by the same rules as convertJsonToMap, but into an
        // Object-valued map for formBody.
        if (bodyObj != null) {
            for (Map.Entry<String, JsonElement> entry : bodyObj.entrySet()) {
                JsonElement jsonElement = entry.getValue();
                if (jsonElement instanceof JsonNull) {
                    params.put(entry.getKey(), "");
                } else {
                    if (jsonElement instanceof JsonArray || jsonElement instanceof JsonObject) {
                        params.put(entry.getKey(), jsonElement.toString());
                    }else {
                        params.put(entry.getKey(), jsonElement.getAsString());
                    }
                }
            }
        }

        HashMap<String, String> kvMap = convertJsonToMap(headers);
        long timeout = -1L;
        // The timeout arrives in seconds and is sent in milliseconds: 1.5 becomes 1500. A value of
        // zero, a negative value or no value leaves -1, so limitTime is never called.
        if (config != null && config.get("timeout") != null) {
            double timeoutValue = config.get("timeout").getAsFloat(); // seconds
            if (timeoutValue > 0) {
                timeout = (long)(timeoutValue * 1000);
            }
        }
        // The tunnel stays on unless config carries an enableShark value that reads as false.
        boolean enable_shark = true;
        if (config != null && config.get("enableShark") != null) {
            enable_shark = config.get("enableShark").getAsBoolean();
        }
        RequestCallback callback = new RequestCallback(cb);
        CommonRequestRetrofitService.Builder builder = CommonRequestRetrofitService.newRequest(callback)
                .tag(REQ_SHARK)
                .enableShark(enable_shark)
                .url(url)
                .headers(kvMap)
                .httpMethod(method)
                .formBody(params);
        if (timeout > 0) {
            builder.limitTime(timeout);
        }
        builder.request();
    }

    private static class RequestCallback implements RecceRequestCallback<String> {

        private RecceInterfaceCallback callback;

        public RequestCallback(RecceInterfaceCallback cb) {
            this.callback = cb;
        }

        @Override
        public void onRequestSucc(int requestTag, String result) {
            // Without a bridge callback, both success and failure are dropped.
            if (callback == null) return;
            if (requestTag == REQ_SHARK) {
                callback.onSuccess(result);
            }else {
                callback.onFail("unkonw tag; tag=" + requestTag);
            }
        }

        @Override
        public void onRequestFail(int requestTag, RecceRequestException ex) {
            if (callback == null) return;
            if (requestTag == REQ_SHARK) {
                callback.onFail(ex.getMessage());
            }else {
                callback.onFail("unkonw tag; tag=" + requestTag);
            }
        }
    }

}
