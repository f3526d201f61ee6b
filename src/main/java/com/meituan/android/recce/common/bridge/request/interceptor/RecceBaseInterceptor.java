/*
 * Base for interceptors whose work can fail with RequestException. intercept runs the subclass's
 * neoIntercept; on that exception it reports the error and forwards the original, unmodified
 * request so the call still proceeds. IOException is not caught and reaches the caller.
 */
package com.meituan.android.recce.common.bridge.request.interceptor;

import com.meituan.android.recce.common.bridge.request.exception.RequestException;
import com.sankuai.meituan.retrofit2.raw.RawResponse;
import com.sankuai.meituan.retrofit2.Interceptor;

import java.io.IOException;

abstract class RecceBaseInterceptor implements Interceptor {

    abstract RawResponse neoIntercept(Chain chain) throws IOException, RequestException;

    @Override
    public RawResponse intercept(Chain chain) throws IOException {
        try {
            return neoIntercept(chain);
        } catch (RequestException e) {
            RequestException.handleError(e);
            return chain.proceed(chain.request());
        }
    }
}
