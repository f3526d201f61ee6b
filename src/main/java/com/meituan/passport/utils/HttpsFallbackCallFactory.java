/*
 * Wraps every call from the delegate factory in an HttpsFallbackCall and passes the delegate
 * itself as the fallback, so the retry call comes straight from the delegate and is not wrapped
 * again.
 */
package com.meituan.passport.utils;

import com.sankuai.meituan.retrofit2.Request;
import com.sankuai.meituan.retrofit2.raw.RawCall;

public final class HttpsFallbackCallFactory implements RawCall.Factory {

    public HttpsFallbackCallFactory(RawCall.Factory delegate) {
        this.delegate = delegate;
    }

    public final RawCall.Factory delegate;

    @Override
    public RawCall get(Request request) {
        RawCall call = delegate.get(request);
        return new HttpsFallbackCall(call, request, delegate);
    }

}
