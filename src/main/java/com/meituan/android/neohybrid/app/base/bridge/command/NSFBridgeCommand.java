/*
 * Handles the "nsf" bridge action, which returns data for the page's configured NSF path. The
 * requested nsf_path must be non-empty and equal to the path in the page's NSFConfig. The
 * container, cast to ResourceCache, is then checked for a response stored under
 * "nsf_response_data_" plus the path. If one is there, its options are copied into bridge options
 * and its code, message and data are returned at once. Otherwise an NsfResultHandler is stored
 * under "nsf_request_callback_" plus the path, and the caller gets 201 pending.
 */
package com.meituan.android.neohybrid.app.base.bridge.command;

import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.google.gson.JsonObject;
import com.meituan.android.neohybrid.framework.container.ResourceCache;
import com.meituan.android.neohybrid.protocol.bridge.NeoBridge;
import com.meituan.android.neohybrid.protocol.config.NSFConfig;
import com.meituan.android.neohybrid.protocol.context.NeoContext;

public class NSFBridgeCommand extends NeoBridge {

    public static final int BASE_VALUE = 0;

    @Override
    public final JsonObject handleRequest(NeoContext context, JsonObject params) {
        // 校验NSF path是否为空
        String nsfUrl = params.get("nsf_path").getAsString();
        // The checks run in a fixed order: 400 for an empty path, then 403 when the page declares
        // no path, then 404 on a mismatch.
        if (TextUtils.isEmpty(nsfUrl)) {
            return buildResponse(400, "Bad Request", null);
        }

        // 校验当前页面是否声明nsf path
        NSFConfig nsfConfig = (NSFConfig) context.getConfigManager().getConfig("nsf");
        if (TextUtils.isEmpty(nsfConfig.getNsf())) {
            return buildResponse(403, "Forbidden", null);
        }

        // 校验nsf path是否与配置匹配
        if (!nsfUrl.equals(nsfConfig.getNsf())) {
            return buildResponse(404, "Not Found", null);
        }

        // 是否有预拉数据, 有的话直接返回, 没有的话注册回调并给出pending
        Object responseData = ((ResourceCache) context.getContainer()).get("nsf_response_data_" + nsfUrl);
        // Only a JsonObject counts as prepared data; null or any other cached type falls through
        // to the pending branch.
        if (responseData instanceof JsonObject) {
            JsonObject jsonObject = (JsonObject) responseData;
            applyResponseMeta(jsonObject, true);
            Object[] response = splitResponse(jsonObject);
            // response holds the Integer code, String message and JsonObject data in that order,
            // matching what splitResponse builds.
            return buildResponse((int) response[0], (String) response[1], (JsonObject) response[2]);
        } else {
            // The handler is built with this command and cached under the same path suffix as the
            // data key.
            NsfResultHandler resultHandler = new NsfResultHandler(this);
            ((ResourceCache) context.getContainer()).put("nsf_request_callback_" + nsfUrl, resultHandler);
            return buildResponse(201, "pending", null);
        }
    }

    public final void applyResponseMeta(JsonObject responseData, Boolean isPreparedData) {
        // neo_network_duration is read from the options object as a string and parsed as a long,
        // defaulting to 0 when absent; data_source defaults to the empty string. The options
        // object itself must be present.
        long networkDuration = Long.parseLong(responseData.get("options").getAsJsonObject().has("neo_network_duration") ? responseData.get("options").getAsJsonObject().get("neo_network_duration").getAsString() : "0");
        putOption("network_duration", networkDuration);
        putOption("is_prepared_data", isPreparedData);
        String dataSource = responseData.get("options").getAsJsonObject().has("data_source") ? responseData.get("options").getAsJsonObject().get("data_source").getAsString() : "";
        putOption("data_source", dataSource);
    }

    public final Object[] splitResponse(JsonObject responseData) {
        // A missing code becomes 502. A non-primitive message is sent as its JSON text, so {"a":1}
        // becomes the string {"a":1}. A missing or non-object data becomes an empty object.
        int code =
                responseData.has("code") ? responseData.get("code").getAsInt() : 502;
        String message =
                responseData.has("message") && responseData.get("message") != null
                        ? (responseData.get("message").isJsonPrimitive() ? responseData.get("message").getAsString() : responseData.get("message").toString())
                        : "";
        JsonObject data =
                responseData.has("data") && responseData.get("data").isJsonObject()
                        ? responseData.getAsJsonObject("data")
                        : new JsonObject();
        return new Object[]{code, message, data};
    }

    @NonNull
    @Override
    public final String getAction() {
        return "nsf";
    }
}
