/*
 * Routes LoginStrategy calls to static b_2 methods: the constructor calls e, token and phone
 * requests pass a listener to c or d, and release calls f. The appId and appKey arguments are not
 * used.
 */
package com.meituan.umc.library.manager;

import com.meituan.umc.library.callback.PhoneCallback;
import com.meituan.umc.library.callback.TokenCallback;
import com.ztuni.b_2;

public final class ZtuniManager implements LoginStrategy {
    public ZtuniManager() {
        b_2.e();
    }

    @Override
    public final void getToken(String appId, String appKey, TokenCallback callback) {
        b_2.c(new TokenResultListener(callback));
    }

    @Override
    public final void getPhone(String appId, String appKey, PhoneCallback callback) {
        b_2.d(new PhoneResultListener(callback));
    }

    public final void release() {
        b_2.f();
    }
}
