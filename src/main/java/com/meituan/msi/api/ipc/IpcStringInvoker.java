/*
 * Serves the remote side of CrossProcessCaller, turning a request string into a response string.
 */
package com.meituan.msi.api.ipc;

import com.android.meituan.multiprocess.invoker.Invoker;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.meituan.msi.bean.IpcResponse;
import com.meituan.msi.bean.IpcResult;
import com.meituan.msi.util.JsonUtils;

public final class IpcStringInvoker implements Invoker<String, String> {

    /**
     * Runs in the serving process: creates the request's IpcInvocation (or IpcHandler) by its class
     * name, reads the data as that invocation's parameter type, and answers with its IpcResponse as JSON.
     */
    @Override
    @SuppressWarnings({"unchecked", "rawtypes"})
    public String invoke(String requestJson) throws Exception {
        JsonObject request = JsonUtils.GSON.fromJson(requestJson, JsonObject.class);
        // Any missing invokerName, unknown class or missing constructor throws out of invoke.
        Object instance = Class.forName(request.get("invokerName").getAsString()).newInstance();
        if (instance instanceof IpcHandler) {
            IpcHandler handler = (IpcHandler) instance;
            // An IpcHandler ignores any data that was sent and fetches with its own createParam.
            IpcResult result = handler.fetchResult(handler.createParam());
            IpcResponse response = new IpcResponse();
            // A null result fails with "no result"; an error result fails with its message, yet
            // its data is still copied.
            if (result == null || result.isError()) {
                response.setFailed();
                response.errorMsg = result == null ? "no result" : result.getMessage();
            }
            response.setData(result == null ? null : result.getData());
            return JsonUtils.toJson(response);
        }
        IpcInvocation invocation = (IpcInvocation) instance;
        JsonElement data = request.get("data");
        // The parameter stays null when data is absent or JSON null.
        Object param = null;
        if (data != null && !data.isJsonNull()) {
            // The sample only supplies the runtime class to decode into; with a null sample, Gson
            // builds generic maps and lists.
            Object sample = invocation.createParam();
            param = JsonUtils.GSON.fromJson(data, sample != null ? sample.getClass() : Object.class);
        }
        IpcResponse response = invocation.handle(param);
        return JsonUtils.toJson(response);
    }
}
