/*
 * Turns ZtuniCallback results of a phone request into PhoneCallback calls. S expects an a_2 and
 * succeeds only when its field d is non-empty. U forwards the exception's code and message.
 */
package com.meituan.umc.library.manager;

import android.text.TextUtils;

import com.ztuni.ZtuniCallback;

import com.meituan.umc.library.callback.PhoneCallback;
import com.meituan.umc.library.entity.PhoneInfo;
import com.ztuni.ZtuniException;
import com.ztuni.a_2;

public final class PhoneResultListener extends ZtuniCallback {
    public final PhoneCallback callback;

    @Override
    public final void S(Object obj) {
        // A result that is not an a_2 throws ClassCastException here, before the null check on
        // callback.
        a_2 phoneRet = (a_2) obj;
        if (callback != null) {
            if (!TextUtils.isEmpty(phoneRet.d)) {
                PhoneInfo phoneInfo = new PhoneInfo();
                phoneInfo.securityPhone = phoneRet.d;
                callback.onSuccess(phoneInfo);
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
                // A null exception still reports a failure, with -1000.
                callback.onFail(-1000, "未知错误");
            }
        }
    }

    public PhoneResultListener(PhoneCallback callback) {
        super();
        this.callback = callback;
    }
}
