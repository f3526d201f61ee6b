/*
 * Interceptor that moves container details from private request headers into the JSON body. It
 * reads the "neo_kernel_type" and "neo_user_agent" headers and removes them from the outgoing
 * request. When a kernel type is present and the body is a JSON object, it writes both values into
 * that object's "nbParams" member.
 */
package com.meituan.android.neohybrid.app.base.network;

import android.text.TextUtils;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.meituan.android.neohybrid.protocol.utils.DataConverter;
import com.sankuai.meituan.retrofit2.Interceptor2;
import com.sankuai.meituan.retrofit2.Request;
import com.sankuai.meituan.retrofit2.RequestBody;
import com.sankuai.meituan.retrofit2.Header;
import com.sankuai.meituan.retrofit2.raw.RawResponse;

import java.io.IOException;

/**
 * 将内核类型和UA写入JSON请求体的nbParams中
 */
public final class NeoKernelInterceptor implements Interceptor2 {
    @Override
    public final RawResponse intercept(Chain chain) throws IOException {
        Request request = chain.request();
        Request.Builder newBuilder = request.newBuilder();
        // Header names match exactly, including case. Only the first header with each name is
        // read.
        String type = "";
        for (int i = 0; i < request.headers().size(); i++) {
            Header header = request.headers().get(i);
            if (header.getName().equals("neo_kernel_type")) {
                type = request.headers().get(i).getValue();
                newBuilder.removeHeader("neo_kernel_type");
                break;
            }
        }

        String userAgent = "";
        for (int i = 0; i < request.headers().size(); i++) {
            Header header = request.headers().get(i);
            if (header.getName().equals("neo_user_agent")) {
                userAgent = request.headers().get(i).getValue();
                newBuilder.removeHeader("neo_user_agent");
                break;
            }
        }

        RequestBody requestBody = request.body();
        // With no kernel type, or a body that is not JSON, the body goes out unchanged; the
        // private headers are still removed.
        if (!TextUtils.isEmpty(type) && DataConverter.isJsonBody(request)) {
            JsonElement bodyElement = DataConverter.readJsonBody(request.body());
            // A JSON array or primitive body is left as it is.
            if (bodyElement instanceof JsonObject) {
                JsonObject jsonObject = (JsonObject) bodyElement;
                // An existing nbParams object is kept and gets the new keys added. For example,
                // body {"a":1}, type "webview" and UA "X" give
                // {"a":1,"nbParams":{"nbContainer":"webview","userAgent":"X"}}.
                if (!jsonObject.has("nbParams")) {
                    jsonObject.add("nbParams", new JsonObject());
                }
                jsonObject.getAsJsonObject("nbParams").addProperty("nbContainer", type);
                jsonObject.getAsJsonObject("nbParams").addProperty("userAgent", userAgent);
                requestBody = DataConverter.toRequestBody(bodyElement);
            }
        }

        return chain.proceed(newBuilder.body(requestBody).build());
    }
}
