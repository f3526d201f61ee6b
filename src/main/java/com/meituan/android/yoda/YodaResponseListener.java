package com.meituan.android.yoda;

import com.meituan.android.yoda.retrofit.Error;

/**
 * Hears how a verification started for a request code ended: passed (with the response code the
 * next request carries), cancelled by the user, or failed.
 */
public interface YodaResponseListener {
    void onYodaResponse(String requestCode, String responseCode);

    void onCancel(String requestCode);

    void onError(String requestCode, Error error);
}
