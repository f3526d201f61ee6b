package com.meituan.umc.library.callback;

import com.meituan.umc.library.entity.PhoneInfo;

/**
 * Hears the masked phone number a carrier returns, or why it returned none.
 */
public interface PhoneCallback {
    void onSuccess(PhoneInfo phoneInfo);

    void onFail(int code, String message);
}
