/*
 * Routes each request through the shared risk interceptor when the risk switch is on; otherwise it
 * answers locally without calling the rest of the chain. Failures do not propagate: any Exception
 * becomes a synthetic HTTP/1.1 response with an empty body.
 */
package com.meituan.msc.common.utils;

import com.meituan.android.pay.base.utils.debug.DebugLogger2;
import com.meituan.msc.extern.MSCEnvHelper;
import com.meituan.msc.modules.reporter.MSCLogger;

import java.io.IOException;

import okhttp3.Interceptor;
import okhttp3.Protocol;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

public final class RiskControlInterceptor implements Interceptor {
    public Interceptor delegate;

    @Override
    public Response intercept(Chain chain) throws IOException {
        Request request = chain.request();
        Response response;
        try {
            if (DebugLogger2.isRiskEnabled(MSCEnvHelper.getContext())) {
                // The delegate is looked up on each call and stored in the field.
                delegate = InterceptorProvider.getMtRiskInterceptor();
                response = delegate.intercept(chain);
            } else {
                // With the switch off, the request goes no further and code 10001 is returned with
                // this message.
                response = new Response.Builder()
                        .request(request)
                        .protocol(Protocol.HTTP_1_1)
                        .code(10001)
                        .message("MTRisk close")
                        .body(ResponseBody.create(null, ""))
                        .build();
            }
        } catch (Exception e) {
            // IOExceptions from the delegate are caught here too, so this interceptor does not
            // rethrow them; the result carries code 10000 and the exception text.
            MSCLogger.logException("RiskInterceptor intercept", e);
            response = new Response.Builder()
                    .request(request)
                    .protocol(Protocol.HTTP_1_1)
                    .code(10000)
                    .message(e.toString())
                    .body(ResponseBody.create(null, ""))
                    .build();
        }
        return response;
    }
}
