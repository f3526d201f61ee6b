/*
 * Answers the getFileProtocol bridge call with the file protocol string supplied by the runtime
 * service, or with a system error when there is no engine.
 */
package com.meituan.msc.modules.api.msi.api;

import com.meituan.msc.lib.interfaces.RuntimeService;
import com.meituan.msc.modules.api.msi.MSCApi;
import com.meituan.msi.annotations.MsiApiEnv;
import com.meituan.msi.annotations.MsiApiMethod;
import com.meituan.msi.annotations.MsiSupport;
import com.meituan.msi.api.ApiError;
import com.meituan.msi.bean.MsiContext;

@MsiApiEnv(name = "msc")
public class FileApi extends MSCApi {

    @MsiSupport
    public static class FileProtocolResponse {

        public String fileProtocol;
    }

    @MsiApiMethod(name = "getFileProtocol", response = FileProtocolResponse.class)
    public FileProtocolResponse getFileProtocol(MsiContext context) {
        // Without an engine the call fails with system error 800000500 and returns null, so
        // getService is never reached.
        if (getEngine() == null) {
            context.onError("runtime is null", ApiError.systemError(800000500));
            return null;
        }
        FileProtocolResponse response = new FileProtocolResponse();
        response.fileProtocol = getService(RuntimeService.class).getFileProtocol();
        // The response is both sent through the context and returned to the caller.
        context.onSuccess(response);
        return response;
    }

}
