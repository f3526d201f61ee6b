/*
 * Receives the converted request-code result for SendSmsCodeService, stores its value and action
 * on the SMS request, and then starts the service's verification task.
 */
package com.meituan.passport.service;

import com.meituan.passport.clickaction.ParamEncoder;
import com.meituan.passport.converter.SuccessCallback;
import com.meituan.passport.pojo.response.SmsRequestCode;

public final class SendSmsCodeCallback implements SuccessCallback {

    public final SendSmsCodeService service;

    public SendSmsCodeCallback(SendSmsCodeService service) {
        this.service = service;
    }

    @Override
    public final void onSuccess(Object result) {
        SendSmsCodeService service = this.service;
        SmsRequestCode code = (SmsRequestCode) result;
        // Skipped when the screen is gone or the result is null, so the task does not start in
        // either case. yodaHelper already exists here, because execute creates it before any
        // request is sent.
        if (service.getActivity() != null && code != null) {
            service.request.requestCode = ParamEncoder.create(code.value);
            service.request.action = code.action;
            service.yodaHelper.start();
        }

    }
}
