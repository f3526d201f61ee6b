/*
 * OkHttp interceptor that ties each Call to a key supplied by the caller. A request with a
 * non-empty CallHashCode header is registered with CallRegistry under that key, and the header is
 * removed before the request goes on. Any other call is passed to trackCall.
 */
package com.sankuai.meituan.kernel.net.msi.okhttp3;

import android.text.TextUtils;

import com.meituan.msi.log.MsiLogger;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

public final class CallHashCodeInterceptor implements Interceptor {

    @Override
    public final Response intercept(Chain chain) throws IOException {
        final Call call = chain.call();
        Request request = chain.request();

        if (request.headers() != null) {
            final String callKey = request.header("CallHashCode");
            if (!TextUtils.isEmpty(callKey)) {
                MsiLogger.e(" Ok3MonitorInterceptor intercept addCallMap");
                CallRegistry.addCallMap(callKey, call);
                // Removing the header keeps this internal key off the wire, and the rebuilt
                // request, not the original, is the one that proceeds.
                request = request.newBuilder()
                        .removeHeader("CallHashCode").build();
            } else {
                CallRegistry.trackCall(call);
            }
        }
        return chain.proceed(request);
    }
}
