package com.meituan.android.recce.common.bridge.request.interceptor;

import com.meituan.android.recce.common.bridge.request.exception.RequestException;
import com.sankuai.meituan.retrofit2.raw.b;
import com.sankuai.meituan.retrofit2.t;

import java.io.IOException;

/**
 * A subclass throws RequestException to drop its own changes. The base class reports the error and
 * proceeds with the original request.
 */
abstract class RecceBaseInterceptor implements t {

    abstract b neoIntercept(a chain) throws IOException, RequestException;

    @Override
    public b intercept(a chain) throws IOException {
        try {
            return neoIntercept(chain);
        } catch (RequestException e) {
            RequestException.handle(e);
            return chain.a(chain.request());
        }
    }
}
