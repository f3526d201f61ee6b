/*
 * Handles a failed SMS request in the dynamic bind flow. It resets the phone text to the will-send
 * message with the displayed phone, shows the exception's message when there is one, records a
 * text log and returns false.
 */
package com.meituan.passport.bindphone;

import com.meituan.passport.converter.ErrorCallback;
import com.meituan.passport.exception.ApiException;
import com.meituan.passport.exception.babel.BabelLogger;
import com.meituan.passport.utils.Utils;
import com.meituan.retail.v.android.R;

public final class DynamicBindPhoneErrorHandler implements ErrorCallback {
    public final DynamicBindPhoneFragment fragment;

    public DynamicBindPhoneErrorHandler(final DynamicBindPhoneFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final boolean handleError(final ApiException exception, final boolean showError) {
        // 文案变更
        fragment.phoneNumberText.setText(Utils.formatString(fragment.getContext(),
                R.string.passport_sms_will_send_to_mobile, fragment.getDisplayPhone()));
        // With a null exception the phone text is still reset, but the previous error text is left
        // as it was.
        if (exception != null) {
            fragment.errorText.setText(exception.getMessage());
        }
        BabelLogger.recordText("三方绑定获取短信失败");
        return false;
    }
}
