/*
 * Lets an Interceptor2 run inside the wrapped HTTP stack's interceptor list. Each intercept call
 * wraps that stack's chain in a new ChainImpl, runs the Interceptor2 and converts its Response2
 * back to a RawResponse.
 */
package com.sankuai.meituan.mapfoundation.starship;

import com.sankuai.meituan.retrofit2.Request;
import com.sankuai.meituan.retrofit2.Interceptor;

import java.io.IOException;

public final class RetrofitInterceptor implements Interceptor {

    public com.sankuai.meituan.mapfoundation.starship.Interceptor2 interceptor;

    public RetrofitInterceptor(com.sankuai.meituan.mapfoundation.starship.Interceptor2 interceptor) {
        this.interceptor = interceptor;
    }

    @Override
    public final com.sankuai.meituan.retrofit2.raw.RawResponse intercept(Interceptor.Chain retrofitChain)
            throws IOException {
        Request request = retrofitChain.request();
        ChainImpl chain = new ChainImpl(request, retrofitChain);
        Response2 response = this.interceptor.intercept(chain);
        // toRawResponse reads the response kept by proceed, so the Interceptor2 must call
        // chain.proceed before returning.
        return chain.toRawResponse(response);
    }
}
