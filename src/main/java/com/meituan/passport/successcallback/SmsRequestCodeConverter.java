/*
 * Turns a YodaResult into a SmsRequestCode for the wrapped listener. An error with any code other
 * than 101190 is first reported as a dynamic login failure. Then, when data carries non-empty
 * "type" and "request_code" values, they are mapped into a new object and passed on.
 */
package com.meituan.passport.successcallback;

import android.text.TextUtils;

import androidx.fragment.app.FragmentActivity;

import com.meituan.passport.converter.SuccessCallback;
import com.meituan.passport.pojo.YodaError;
import com.meituan.passport.pojo.YodaResult;
import com.meituan.passport.pojo.response.SmsRequestCode;
import com.meituan.passport.utils.LoginReporter;

public final class SmsRequestCodeConverter implements SuccessCallback<YodaResult> {
    public SuccessCallback<SmsRequestCode> listener;

    public FragmentActivity activity;

    public SmsRequestCodeConverter(SuccessCallback<SmsRequestCode> cb) {
        this.listener = cb;

    }

    public SmsRequestCodeConverter(FragmentActivity fm, SuccessCallback<SmsRequestCode> cb) {
        this.listener = cb;
        this.activity = fm;
    }

    @Override
    public final void onSuccess(YodaResult yodaResult) {
        String type;
        String reqCode;
        if (yodaResult != null) {
            YodaError error = yodaResult.error;
            if (error != null) {
                int code = yodaResult.error.code;
                if (code == 101190) {
                    // do nothing.
                } else {
                    int i = 0;
                    LoginReporter.getInstance().reportDynamicLoginFailure(this.activity, i, code);
                }
            }
        }
        // type and reqCode are assigned inside the condition, so both are set whenever the body
        // runs; a null data map or an empty value skips delivery.
        if (yodaResult != null && !(yodaResult.data == null || (TextUtils.isEmpty((type = (String) yodaResult.getValue("type")))
                || TextUtils.isEmpty((reqCode = (String) yodaResult.getValue("request_code")))))) {
            try {
                SmsRequestCode src = new SmsRequestCode();

                src.value = reqCode;
                // Type "4" maps to 2 and "40" to 1, and other numbers leave src.type unchanged. A
                // non-numeric type throws NumberFormatException, which is caught below, so the
                // listener is not called.
                int typeInt = Integer.parseInt(type);
                if (typeInt == 4) {
                    src.type = 2;
                } else if (typeInt == 40) {
                    src.type = 1;
                }
                // Action "login" maps to 2 and "signup" to 3; any other action leaves src.action
                // unchanged.
                String action = (String) yodaResult.getValue("action");
                if (TextUtils.equals(action, "login")) {
                    src.action = 2;
                } else if (TextUtils.equals(action, "signup")) {
                    src.action = 3;
                }
                if (this.listener != null) {
                    this.listener.onSuccess(src);
                }
            } catch (Exception e) {
                // ignored
            }
        }
    }
}
