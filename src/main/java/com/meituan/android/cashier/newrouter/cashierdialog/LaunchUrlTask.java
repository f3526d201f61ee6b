/*
 * Turns the guide dialog's encoded data into a Result for CashierDialogHandler's callback. It
 * decodes the data, parses the JSON into a map, picks the launch URL, adds the activity's extras
 * and delivers the Result through onResult. It runs under ResultUtils.runSafely, so a failure
 * thrown here becomes the handler's onClose branch instead of reaching the caller.
 */
package com.meituan.android.cashier.newrouter.cashierdialog;

import android.text.TextUtils;

import androidx.fragment.app.FragmentActivity;

import com.meituan.android.paybase.utils.DecodeUtils;
import com.meituan.android.paybase.utils.PayParams;
import com.meituan.android.paybase.utils.ResultUtils;
import com.meituan.android.paycommon.lib.utils.ExtraParamsUtils;

import java.io.IOException;
import java.util.HashMap;

public final class LaunchUrlTask implements ResultUtils.ThrowingRunnable {
    public final CashierDialogHandler handler;
    public final String responseData;

    @Override
    public void run() throws IOException {
        // The whole decoded map becomes the request params, launch_url entry included.
        HashMap<String, String> requestParams = PayParams.fromJsonString(new String(DecodeUtils.decode(responseData))).toMap();
        String url = requestParams.get("launch_url");
        // A missing or empty launch_url falls back to "/cashier/gohellopay".
        if (TextUtils.isEmpty(url)) {
            url = "/cashier/gohellopay";
        }
        FragmentActivity activity = handler.getActivity();
        // Extras are appended into the same map, so they travel inside the Result.
        if (activity instanceof ExtraParamsUtils.ExtraParamsProvider) {
            ExtraParamsUtils.appendParams((ExtraParamsUtils.ExtraParamsProvider) activity, requestParams);
        }
        // onResult comes last, so a failure at any earlier step delivers no result.
        handler.getCallbackProxy().onResult(new CashierDialogHandler.Result(url, requestParams));
    }

    public LaunchUrlTask(CashierDialogHandler handler, String responseData) {
        this.handler = handler;
        this.responseData = responseData;
    }
}
