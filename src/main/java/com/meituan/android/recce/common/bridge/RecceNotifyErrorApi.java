/*
 * Passes an error code, message and optional extra data from the bridge to the exception handler
 * of the business context.
 */
package com.meituan.android.recce.common.bridge;

import android.app.Activity;

import com.meituan.android.recce.bridge.RecceCustomApi;
import com.meituan.android.recce.bridge.RecceInterface;
import com.meituan.android.recce.context.RecceContext;
import com.meituan.android.recce.context.RecceContextCompat;
import com.meituan.android.recce.exception.RecceExceptionHandler;

public class RecceNotifyErrorApi extends RecceCustomApi {
    @RecceInterface(paramsList = {"code", "msg"}, resultList = {})
    public byte[] onReceivedError(int errorCode, String errorMsg, String extraData) {
        Activity activity = getActivity();
        RecceContext context = getRecceContext();
        // Returns "0" when the activity, context or business context is missing, and an empty
        // array once the handler is reached or when none is set; extraData has no name in
        // paramsList and is converted from null when only two arguments are sent.
        if (activity == null || context == null) {
            return "0".getBytes();
        }
        RecceContextCompat compatContext = context.getRecceBusinessContext();
        if (compatContext == null) {
            return "0".getBytes();
        }
        RecceExceptionHandler exceptionHandler = compatContext.getExceptionHandler();
        if (exceptionHandler != null) {
            exceptionHandler.handleNotifyError(errorCode, errorMsg, extraData);
        }
        return new byte[0];
    }
}
