/*
 * Handles an issued SMS request code. It stores the code on the task's request2 and passes it to
 * the bind-phone fragment when that is the current fragment. It then reports that the code was
 * sent and starts the Yoda task.
 */
package com.meituan.passport.service;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.meituan.passport.bindphone.DynamicBindPhoneFragment;
import com.meituan.passport.clickaction.ParamEncoder;
import com.meituan.passport.converter.SuccessCallback;
import com.meituan.passport.pojo.response.SmsRequestCode;
import com.meituan.passport.utils.LoginReporter;

public final class SmsRequestCodeCallback implements SuccessCallback {
    public final SmsCodeTask task;

    public SmsRequestCodeCallback(SmsCodeTask task) {
        this.task = task;
    }

    @Override
    public final void onSuccess(Object result) {
        SmsCodeTask smsCodeTask = task;
        SmsRequestCode param = (SmsRequestCode) result;
        FragmentActivity activity = smsCodeTask.getActivity();
        // With no activity or a null result nothing is stored and the Yoda task is not started.
        if (activity != null && param != null) {
            smsCodeTask.request2.requestCode = ParamEncoder.create(param.value);
            smsCodeTask.request2.action = param.action;
            Fragment fragment = smsCodeTask.getFragment();
            if (fragment instanceof DynamicBindPhoneFragment) {
                ((DynamicBindPhoneFragment) fragment).applySmsRequestCode(param);
            }
            LoginReporter.getInstance().reportSmsCodeSent(activity, (String) smsCodeTask.request2.getLoginType().getValue(), smsCodeTask.request2.action);
            // request2 is the object given to YodaManager.create, so its code and action are
            // filled in before the start.
            smsCodeTask.yodaTask.start();
        }
    }
}
