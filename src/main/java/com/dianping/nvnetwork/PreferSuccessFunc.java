/*
 * Rx mapping that keeps a later response if it succeeded and otherwise emits the fallback response
 * given at construction.
 */
package com.dianping.nvnetwork;

import rx.functions.Func1;

public final class PreferSuccessFunc implements Func1 {
    public final Response fallback;

    public PreferSuccessFunc(Response fallback) {
        this.fallback = fallback;
    }

    @Override
    public final Object call(Object o) {
        Response fallback = this.fallback;
        Response response = (Response) o;
        return response.isSuccess() ? response : fallback;
    }
}
