/*
 * Wraps one object and uses it in two roles. As a Throwable, its message is passed with the tag
 * "SafeGetter" to b_2.m0. As a b_2, the two send methods post a Message obtained from the object
 * that b_2.b returns. The casts are not checked at construction, so calling a method whose cast
 * does not fit the wrapped object throws ClassCastException.
 */
package com.meituan.android.pay.base.utils.exception;

import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;

import com.facebook.react.uimanager.u;

public final class ThrowableHolder {

    public final Object target;

    public ThrowableHolder(Object target) {
        this.target = target;
    }

    public static ThrowableHolder wrap(Throwable target) {
        return new ThrowableHolder(target);
    }

    public final void logMessage() {
        if ((Throwable) target != null && !TextUtils.isEmpty("SafeGetter")) {
            com.alipay.sdk.m.j.b_2.m0("SafeGetter", ((Throwable) target).getMessage());
        }
    }

    public final void sendErrorMessage(String error_code, String error_desc) {
        // Nothing is sent when b_2.b returns null. Otherwise a Message with what 4002 carries a
        // Bundle holding errorCode and errorDesc.
        if (com.unionpay.b.b_2.b(
                (com.unionpay.b.b_2) target)
                != null) {
            Message msg = com.unionpay.b.b_2
                    .b((com.unionpay.b.b_2) target)
                    .obtainMessage(4002);
            Bundle arg = new Bundle();
            arg.putString("errorCode", error_code);
            arg.putString("errorDesc",
                    error_desc);
            msg.obj = arg;
            com.unionpay.b.b_2
                    .b((com.unionpay.b.b_2) target)
                    .sendMessage(msg);
        }
    }

    public final void sendResultMessage(Bundle result) {
        // Follows the same path as sendErrorMessage, but uses what 4001 and sends the caller's
        // Bundle as the payload.
        if (com.unionpay.b.b_2.b(
                (com.unionpay.b.b_2) target)
                != null) {
            Message msg = com.unionpay.b.b_2
                    .b((com.unionpay.b.b_2) target)
                    .obtainMessage(4001);
            msg.obj = result;
            com.unionpay.b.b_2
                    .b((com.unionpay.b.b_2) target)
                    .sendMessage(msg);
        }
    }

    public final void dispose() {
        if ((Throwable) target != null) {
            u.l();
        }
    }
}
