/*
 * Receives OPPO SDK callbacks; a successful registration saves the returned token for channel 8,
 * and every other callback does nothing.
 */
package com.dianping.oppopush;

import android.content.Context;
import android.text.TextUtils;

import com.dianping.base.push.pushservice.PushRegistrar;
import com.heytap.msp.push.callback.ICallBackResultService;

public final class RegisterResultCallback implements ICallBackResultService {
    public final Context appContext;

    public RegisterResultCallback(Context context) {
        // Keeps the application context of the passed context rather than the passed context
        // itself.
        appContext = context.getApplicationContext();
    }

    @Override
    public final void onRegister(int code, String s) {

        // Only code 0 with a non-empty token is stored; any other code falls through with nothing
        // saved.
        switch (code) {
            case 0:
                if (TextUtils.isEmpty(s)) {
                    return;
                }
                PushRegistrar.saveToken(appContext, 8, s);
                break;
        }

    }

    @Override
    public final void onUnRegister(int code) {

    }

    @Override
    public final void onGetPushStatus(int code, int status) {
    }

    @Override
    public final void onGetNotificationStatus(int code, int autoDrop) {
    }

    @Override
    public final void onSetPushTime(int code, String s) {

    }
}
