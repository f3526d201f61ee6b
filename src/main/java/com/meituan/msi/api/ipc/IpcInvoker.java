/*
 * In the main process the handler builds its param and fetches at once, and the IpcResult goes
 * through deliver. Elsewhere only the handler's class name crosses the process boundary, so no
 * handler state travels with the call. The reply string is parsed as an IpcResponse, and its data
 * is converted with Gson into the callback's result class.
 */
package com.meituan.msi.api.ipc;

import com.android.meituan.multiprocess.MetricsHelper;
import com.android.meituan.multiprocess.exception.TypeTransferExecption;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.meituan.msi.MsiEnvironment;
import com.meituan.msi.bean.IpcResponse;
import com.meituan.msi.bean.IpcResult;
import com.meituan.msi.util.JsonUtils;
import com.sankuai.common.utils.ProcessUtils;

/**
 * Runs an IpcHandler for a caller: in the main process at once, on the caller's thread; elsewhere
 * in the main process, through the target service's provider, the answer read as the callback's
 * result class.
 */
public final class IpcInvoker {
    private IpcInvoker() {
    }

    public static <P, R> void invoke(String target, IpcHandler<P> handler, final IpcCallback<R> callback) {
        if (ProcessUtils.isMainProcess(MsiEnvironment.getContext())) {
            // Runs synchronously on the caller's thread; the callback has fired by the time invoke
            // returns.
            deliver(handler.fetchResult(handler.createParam()), callback);
            return;
        }
        JsonObject request = new JsonObject();
        request.addProperty("invokerName", handler.getClass().getName());
        try {
            // The reply reaches the lambda asynchronously; a TypeTransferExecption thrown by
            // callAsync itself is reported through onFail.
            MetricsHelper.callAsync(target, request.toString(), IpcStringInvoker.class, element -> {
                IpcResponse<JsonElement> response = JsonUtils.fromJson((String) element, new ResponseJsonType().getType());
                if (response.isFail()) {
                    callback.onFail(response.getErrorMsg());
                    return;
                }
                // A null result class or null data gives onSuccess(null), not a failure.
                Class<R> type = callback.getResultClass();
                callback.onSuccess(type == null || response.getData() == null ? null : JsonUtils.GSON.fromJson(response.getData(), type));
            });
        } catch (TypeTransferExecption e) {
            callback.onFail(e.getMessage());
        }
    }

    @SuppressWarnings("unchecked")
    static <R> void deliver(IpcResult result, IpcCallback<R> callback) {
        // A null result fails with "no result"; otherwise the data is cast to R without a check.
        if (result == null || result.isError()) {
            callback.onFail(result == null ? "no result" : result.getMessage());
        } else {
            callback.onSuccess((R) result.getData());
        }
    }
}
