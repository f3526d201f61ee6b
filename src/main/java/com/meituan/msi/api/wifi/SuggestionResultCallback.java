/*
 * Passes the outcome of the system add-networks screen, opened by saveNetworkSuggestion, back to
 * the waiting MsiContext.
 */
package com.meituan.msi.api.wifi;

import android.app.Activity;
import android.content.Intent;
import android.provider.Settings;

import com.meituan.msi.api.ApiError;
import com.meituan.msi.bean.MsiContext;
import com.meituan.msi.context.ActivityResultCallback;

public final class SuggestionResultCallback implements ActivityResultCallback {

    private final MsiContext context;

    public SuggestionResultCallback(MsiContext context) {
        this.context = context;
    }

    @Override
    public final void onFail(int code, String msg) {
        context.onError("connect fail : errorCode " + code + " msg : " + msg, ApiError.systemError(10008));
    }

    @Override
    public final void onResult(int resultCode, Intent data) {
        // Success needs RESULT_OK and data carrying the result-list extra. Cancelling or a missing
        // extra both report the cancel error.
        if (resultCode == Activity.RESULT_OK && data != null) {
            String resultKey = Settings.EXTRA_WIFI_NETWORK_RESULT_LIST;
            if (data.hasExtra(resultKey)) {
                context.onSuccess(null);
                return;
            }
        }
        context.onError("connect fail : save suggestion cancel", ApiError.systemError(10003));
    }

}
