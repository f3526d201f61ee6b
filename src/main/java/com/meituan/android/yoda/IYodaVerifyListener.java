package com.meituan.android.yoda;

import com.meituan.android.yoda.retrofit.Error;

/**
 * Hears how one verification page ended: passed with a response code, failed, or cancelled.
 */
public interface IYodaVerifyListener {
    void onSuccess(String requestCode, String responseCode);

    void onError(String requestCode, Error error);

    void onCancel(String requestCode);
}
