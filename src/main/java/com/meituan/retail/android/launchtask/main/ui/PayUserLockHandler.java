/*
 * Turns a payment user-lock error into a call to the shared user-lock handler. It passes logout
 * details built from the error code, plus a callback that finishes the activity once handling is
 * done.
 */
package com.meituan.retail.android.launchtask.main.ui;

import android.app.Activity;

import com.meituan.android.paycommon.lib.config.MTPayUserLockExceptionHandler;
import com.meituan.passport.pojo.LogoutInfo;
import com.meituan.passport.UserLockHandler;

public class PayUserLockHandler implements MTPayUserLockExceptionHandler {
    @Override
    public void handleUserLockException(Activity activity, int errorCode, String errorMsg) {
        // The native URL data pairs the placeholder text "url unknown" with the error code, and
        // the logout info's last argument is left null.
        LogoutInfo.NativeUrlData nativeUrlData = new LogoutInfo.NativeUrlData("url unknown", errorCode);
        LogoutInfo logoutInfo = new LogoutInfo("maicai_v", nativeUrlData, null);
        UserLockHandler.getInstance().handleUserLock(activity, errorCode, errorMsg, new FinishActivityCallback(activity), logoutInfo);
    }
}
