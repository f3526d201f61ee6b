package com.meituan.msi.api.cipher;

import com.meituan.msi.api.IError;

/** Where CipherHelper sends a result: the text (base64 for cipher text), or why it failed. */
public interface CipherCallback extends CipherHelper.Reply {
    void onSuccess(String result);

    void onError(int errorCode, String errorMsg, IError error);
}
