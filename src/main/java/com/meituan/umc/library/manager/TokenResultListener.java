/*
 * Turns ZtuniCallback results of a token request into TokenCallback calls. S needs both a and b of
 * the a_2 result to be non-empty. It copies a to token, b to unicomCode and c to unicomExtra,
 * which may be empty. U forwards the exception's code and message, or -1000 when the exception is
 * null.
 */
package com.meituan.umc.library.manager;

import android.text.TextUtils;

import com.ztuni.ZtuniCallback;

import com.meituan.passport.interfaces.OperatorListener;
import com.meituan.passport.onekeylogin.FetchTokenCallback;
import com.meituan.umc.library.callback.TokenCallback;
import com.ztuni.ZtuniException;
import com.ztuni.a_2;
import com.brirotix.impl.o;

public final class TokenResultListener extends ZtuniCallback {
    public final TokenCallback callback;

    @Override
    public final void S(Object obj) {
        a_2 tokenRet = (a_2) obj;
        if (callback != null) {
            if (!TextUtils.isEmpty(tokenRet.a) && !TextUtils.isEmpty(tokenRet.b)) {
                String token = tokenRet.a;
                String unicomCode = tokenRet.b;
                String unicomExtra = tokenRet.c;
                // The callback must be a FetchTokenCallback, or this cast throws. openId stays
                // null for this strategy, and with a null listener the caller receives neither
                // success nor failure.
                OperatorListener listener = ((FetchTokenCallback) callback).listener;
                if (listener != null) {
                    OperatorListener.Result result = new OperatorListener.Result();
                    result.token = token;
                    result.openId = null;
                    result.unicomCode = unicomCode;
                    result.unicomExtra = unicomExtra;
                    listener.onSuccess(result);
                }
                o.X("成功");
            } else {
                callback.onFail(-1000, "缺失的返回数据");
            }
        }
    }

    @Override
    public final void U(ZtuniException e) {
        if (callback != null) {
            if (e != null) {
                callback.onFail(e.a(), e.getMessage());
            } else {
                callback.onFail(-1000, "未知错误");
            }
        }
    }

    public TokenResultListener(TokenCallback callback) {
        super();
        this.callback = callback;
    }
}
