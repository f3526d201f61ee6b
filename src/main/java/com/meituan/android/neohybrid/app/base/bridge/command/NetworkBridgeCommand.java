/*
 * Handles the "network" bridge action by sending a POST for the given path, with optional headers
 * and params, through NetworkServiceImpl, then answering the caller with 201 pending. Each call
 * generates a trace id and adds it to the headers as neo_request_trace_id. The callback uses the
 * same id to remove an entry from the framework data store; on a 200 response it attaches that
 * entry as neo_response_headers when the entry is a JsonElement. The eventual result is dispatched
 * as 200 with the parsed body, or as 502 for any other status or a failure.
 */
package com.meituan.android.neohybrid.app.base.bridge.command;

import androidx.annotation.NonNull;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.meituan.android.neohybrid.app.base.service.NetworkServiceImpl;
import com.meituan.android.neohybrid.framework.NeoFramework;
import com.meituan.android.neohybrid.protocol.bridge.NeoBridge;
import com.meituan.android.neohybrid.protocol.context.NeoContext;
import com.meituan.android.neohybrid.protocol.services.NetworkService;
import com.meituan.android.neohybrid.protocol.utils.DataConverter;
import com.meituan.android.neohybrid.protocol.utils.GsonProvider;
import com.meituan.msc.modules.devtools.DevToolsUtils;
import com.sankuai.meituan.retrofit2.Call;
import com.sankuai.meituan.retrofit2.Response;
import com.sankuai.meituan.retrofit2.ResponseBody;
import com.sankuai.meituan.retrofit2.Callback;

public class NetworkBridgeCommand extends NeoBridge {

    public static final int BASE_VALUE = 0;

    @NonNull
    @Override
    public final String getAction() {
        return "network";
    }

    @Override
    public final JsonObject handleRequest(NeoContext context, JsonObject params) {
        String path = params.get("path").getAsString();
        // headers and params are optional and fall back to an empty object when absent or not
        // objects; path has no fallback and must be present.
        JsonObject headers =
                params.has("headers") && params.get("headers").isJsonObject()
                        ? params.getAsJsonObject("headers")
                        : new JsonObject();
        JsonObject body =
                params.has("params") && params.get("params").isJsonObject()
                        ? params.getAsJsonObject("params")
                        : new JsonObject();
        String traceId = DevToolsUtils.generateTraceId();
        // getAsJsonObject returns the object held in params, so the trace id header is also added
        // to the caller's params JSON.
        headers.addProperty("neo_request_trace_id", traceId);
        // The service comes from the static NeoFramework context, not the request's context, and
        // is cast to NetworkServiceImpl, so it must be of that type.
        NetworkService networkService = NeoFramework.getNeoContext().getServices().getNetworkService();

        Callback<ResponseBody> responseCallback =
                new Callback<ResponseBody>() {
                    @Override
                    public void onResponse(
                            Call<ResponseBody> call, Response<ResponseBody> response) {
                        if (response.code() == 200) {
                            // The body is parsed as a JSON object. Every branch removes the data
                            // store entry keyed by the trace id, so the entry does not outlive the
                            // call.
                            JsonObject json = GsonProvider.getGson().fromJson(response.body().string(), JsonObject.class);
                            Object responseHeaders = context.getFramework().getDataStore().remove(traceId);
                            if (responseHeaders instanceof JsonElement) {
                                json.add("neo_response_headers", (JsonElement) responseHeaders);
                            }
                            dispatchResult(200, "", json);
                        } else {
                            context.getFramework().getDataStore().remove(traceId);

                            String message = response.message() != null ? response.message() : "";
                            // For a non-200 response, the status message and the parsed body (or
                            // an empty object when there is no body) are sent with code 502, so
                            // the caller sees 502 whatever the HTTP status was.
                            JsonObject body = response.body() == null ? new JsonObject() : DataConverter.parseJsonObject(response.body().string());
                            dispatchResult(502, message, body);
                        }
                    }

                    @Override
                    public void onFailure(Call<ResponseBody> call, Throwable t) {
                        context.getFramework().getDataStore().remove(traceId);
                        // On failure the throwable's message, which may be null, becomes the
                        // dispatched message.
                        String message = t.getMessage();
                        dispatchResult(502, message, new JsonObject());
                    }
                };
        ((NetworkServiceImpl) networkService).sendPost(context, path, headers, body, responseCallback);
        return buildResponse(201, "pending", new JsonObject());
    }
}
