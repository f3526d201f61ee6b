/*
 * Fetches page data when the page saves its state and hands the result to the page through the
 * container's ResourceCache. If the "nsf" config has no nsf URL, nothing happens. If the config
 * carries a preset response, that is delivered at once as code 200. Otherwise a POST is sent with
 * the configured headers and params plus a trace id. The preset, success and failure paths each
 * end in sendResponse, which caches the reply under a key built from the nsf URL and passes it to
 * a bridge callback cached for that URL.
 */
package com.meituan.android.neohybrid.app.base.plugin.command;

import android.text.TextUtils;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.meituan.android.neohybrid.app.base.service.NetworkServiceImpl;
import com.meituan.android.neohybrid.framework.container.ResourceCache;
import com.meituan.android.neohybrid.framework.context.NeoAppContext;
import com.meituan.android.neohybrid.protocol.callback.BridgeCallback;
import com.meituan.android.neohybrid.protocol.config.NSFConfig;
import com.meituan.android.neohybrid.protocol.context.NeoContext;
import com.meituan.android.neohybrid.protocol.lifecycle.EmptyPageLifecycle;
import com.meituan.android.neohybrid.protocol.services.NetworkService;
import com.meituan.android.neohybrid.protocol.utils.GsonProvider;
import com.meituan.msc.modules.devtools.DevToolsUtils;
import com.sankuai.meituan.retrofit2.Call;
import com.sankuai.meituan.retrofit2.Callback;
import com.sankuai.meituan.retrofit2.Response;
import com.sankuai.meituan.retrofit2.ResponseBody;
import com.sankuai.meituan.retrofit2.Header;

import java.util.List;

public final class NsfLifecycle extends EmptyPageLifecycle {

    @Override
    public final void onSaveState(final NeoContext neoContext) {
        final NeoAppContext neoAppContext = neoContext.getFrameworkContext();
        final NSFConfig nsfConfig = (NSFConfig) neoContext.getNeoContainer().getPluginConfig("nsf");
        final String nsf = nsfConfig.getNsf();
        if (TextUtils.isEmpty(nsf)) {
            return;
        }
        neoAppContext.getServiceManager().getLogger().log("#start nsf=" + nsf, NSFPlugin.class.getSimpleName());
        //假数据响应
        if (!TextUtils.isEmpty(nsfConfig.getNsfResponse())) {
            // Preset replies carry data_source "preset" in their options, network replies carry
            // "network".
            JsonObject nsfResponseDataJsonObject = GsonProvider.get().fromJson(nsfConfig.getNsfResponse(), JsonObject.class);
            JsonObject optionsJsonObject = new JsonObject();
            optionsJsonObject.addProperty("data_source", "preset");
            sendResponse(neoContext, nsf, 200, "", optionsJsonObject, nsfResponseDataJsonObject);
            return;
        }
        //请求头构造
        JsonObject requestHeadersJsonObject = TextUtils.isEmpty(nsfConfig.getNsfHeaders()) ? new JsonObject() :
                GsonProvider.get().fromJson(nsfConfig.getNsfHeaders(), JsonObject.class);
        // The trace id goes out as a request header and is also the data-store key that each
        // callback path removes; on success, a JsonElement found there is added to the reply as
        // neo_response_headers.
        final String traceId = DevToolsUtils.createTraceId();
        requestHeadersJsonObject.addProperty("neo_request_trace_id", traceId);
        //请求参数构造
        JsonObject requestParamsJsonObject = TextUtils.isEmpty(nsfConfig.getNsfParams()) ? new JsonObject() :
                GsonProvider.get().fromJson(nsfConfig.getNsfParams(), JsonObject.class);
        // Added after the configured params are parsed, so it replaces any container_nsf value
        // from the config.
        requestParamsJsonObject.addProperty("container_nsf", 1);
        //请求
        NetworkService networkService = neoAppContext.getServiceManager().getNetworkService();
        Callback<ResponseBody> requestCallback = new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                int responseCode = response.code();
                String responseMessage = response.message();
                ResponseBody responseBody = response.body();
                // Any status other than 200, or a missing body, becomes 502 with the original
                // status kept in the text, e.g. "responseCode=404;message=Not Found".
                if (responseCode != 200 || responseBody == null) {
                    neoContext.getFrameworkContext().getDataStore().remove(traceId);
                    sendResponse(neoContext, nsf, 502, "responseCode=" + responseCode + ";message=" + responseMessage, null, null);
                    return;
                }
                try {
                    String responseString = responseBody.string();
                    JsonObject nsfResponseDataJsonObject = GsonProvider.get().fromJson(responseString, JsonObject.class);
                    List<Header> headers = response.headers();
                    Object value = neoContext.getFrameworkContext().getDataStore().remove(traceId);
                    if (value instanceof JsonElement) {
                        nsfResponseDataJsonObject.add("neo_response_headers", (JsonElement) value);
                    }
                    String duration = "0";
                    // Takes the first neo_network_duration header; the value stays "0" when the
                    // header is absent.
                    for (int i = 0; i < headers.size(); i++) {
                        Header entry = headers.get(i);
                        if ("neo_network_duration".equals(entry.getName())) {
                            duration = entry.getValue();
                            break;
                        }
                    }
                    JsonObject requestDuration = new JsonObject();
                    requestDuration.addProperty("neo_network_duration", duration);
                    requestDuration.addProperty("data_source", "network");
                    sendResponse(neoContext, nsf, 200, responseMessage, requestDuration, nsfResponseDataJsonObject);
                } catch (Exception e) {
                    //解析失败按请求失败处理
                    neoContext.getFrameworkContext().getDataStore().remove(traceId);
                    sendResponse(neoContext, nsf, 502, "responseCode=" + responseCode + ";message=" + responseMessage, null, null);
                }
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                neoContext.getFrameworkContext().getDataStore().remove(traceId);
                // A null throwable gives the message "failed".
                sendResponse(neoContext, nsf, 502, t != null ? t.getMessage() : "failed", null, null);
            }

        };
        ((NetworkServiceImpl) networkService).sendPost(neoContext, nsf, requestHeadersJsonObject, requestParamsJsonObject, requestCallback);
    }

    /**
     * Builds {code, message, options, data}, replacing null options or data with empty objects so
     * both keys are always present. The reply is cached before any callback runs, so it stays
     * readable under nsf_response_data_ plus the URL even when no bridge callback is cached yet.
     */
    public final void sendResponse(NeoContext neoContext, String nsf, int code, String message, JsonObject options, JsonObject data) {
        JsonObject responseJsonObject = new JsonObject();
        responseJsonObject.addProperty("code", code);
        responseJsonObject.addProperty("message", message);
        if (options == null) {
            options = new JsonObject();
        }
        responseJsonObject.add("options", options);
        if (data == null) {
            data = new JsonObject();
        }
        responseJsonObject.add("data", data);

        ((ResourceCache) neoContext.getContainerTag()).put("nsf_response_data_" + nsf, responseJsonObject);

        // Looked up by the same URL suffix, so a callback fires only if one was stored under
        // nsf_request_callback_ for this exact nsf value.
        Object callbackObj = ((ResourceCache) neoContext.getContainerTag()).get("nsf_request_callback_" + nsf);

        if (callbackObj instanceof BridgeCallback) {
            ((BridgeCallback) callbackObj).onResult(responseJsonObject);
        }

        neoContext.getFrameworkContext().getServiceManager().getLogger().log("#start nsf response", NSFPlugin.class.getSimpleName());
    }
}
