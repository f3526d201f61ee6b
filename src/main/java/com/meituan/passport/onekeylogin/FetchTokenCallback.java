/*
 * Adapts the carrier client's token callback to an OperatorListener, passing each failure's code
 * and message through; with a null listener, failures are dropped silently.
 */
package com.meituan.passport.onekeylogin;

import com.meituan.passport.interfaces.OperatorListener;
import com.meituan.umc.library.callback.TokenCallback;

public final class FetchTokenCallback implements TokenCallback {

    public final OperatorListener listener;

    @Override
    public final void onFail(int code, String errMsg) {
        if (listener != null) {
            listener.onFail(code, errMsg);
        }
    }

    public FetchTokenCallback(
            OperatorListener origin) {
        this.listener = origin;
    }
}
