/*
 * Reports the outcome of the system calendar insert screen to the waiting MsiContext. The result
 * code is only logged: any result, a cancel included, becomes success with an
 * AddPhoneCalendarResponse built without an event id. onFail becomes a 500 error with client code
 * 20001.
 */
package com.meituan.msi.api.calendar;

import android.content.Intent;

import com.meituan.msi.api.ApiError;
import com.meituan.msi.bean.MsiContext;
import com.meituan.msi.context.ActivityResultCallback;
import com.meituan.msi.log.MsiLogger;

public final class CalendarResultCallback implements ActivityResultCallback {

    public final MsiContext msiContext;

    @Override
    public void onResult(int resultCode, Intent data) {
        MsiLogger.log("Calendar system result:" + resultCode);
        msiContext.onSuccess(new AddPhoneCalendarResponse());
    }

    @Override
    public void onFail(int errorCode, String message) {
        msiContext.onError(500, "call system calendar: " + errorCode + ", " + message, ApiError.clientError(20001));
    }

    public CalendarResultCallback(MsiContext msiContext) {
        this.msiContext = msiContext;
    }
}
