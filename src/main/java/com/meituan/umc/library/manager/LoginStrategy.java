package com.meituan.umc.library.manager;

import com.meituan.umc.library.callback.PhoneCallback;
import com.meituan.umc.library.callback.TokenCallback;

/**
 * One carrier's way to get a sign-in token and the masked phone number.
 */
public interface LoginStrategy {
    void getToken(String appId, String appKey, TokenCallback callback);

    void getPhone(String appId, String appKey, PhoneCallback callback);
}
