/*
 * Runs a dynamic-code login or signup in two stages: execute starts a YodaManager challenge built
 * from the request's SmsRequest. When the challenge delivers its SmsResult, onSmsResult hands it,
 * with this service's request, activity and listeners, to an SmsResultTask that makes the login
 * call. Failures from either stage are reported through LoginReporter before the caller's error
 * handler sees them. setLoginType must be called before a result arrives, because the result path
 * switches on loginType.
 */
package com.meituan.passport.service;

import com.meituan.passport.utils.LoginReporter;

import android.text.TextUtils;

import androidx.annotation.RestrictTo;

import com.meituan.android.httpdns.PayUtils;
import com.meituan.passport.converter.ErrorCallback;
import com.meituan.passport.exception.ApiException;
import com.meituan.passport.pojo.User;
import com.meituan.passport.pojo.request.BindMobileRequest;
import com.meituan.passport.pojo.request.SmsRequest;
import com.meituan.passport.pojo.response.SmsResult;
import com.meituan.passport.yoda.YodaManager;
import com.meituan.retail.v.android.R;
import com.sankuai.meituan.switchtestenv.CustomerServiceUtils;

import java.util.Arrays;

@RestrictTo(RestrictTo.Scope.LIBRARY_GROUP)
public final class DynamicLogin extends BaseRequestService<BindMobileRequest, User> implements YodaManager.YodaCallback {
    /**
     * Picks which failure report the result path sends; only "fast_login" and "dynamic" trigger
     * one.
     */
    public String loginType;
    public YodaManager.YodaTask yodaChallenge;

    @Override
    public final void execute() {
        SmsRequest smsRequest = request.toSmsRequest();
        yodaChallenge = YodaManager.create(getActivity(), smsRequest, 2);
        if (yodaChallenge != null) {
            yodaChallenge.setCallback(this);
            // Action 3 is treated as signup throughout this file, so it selects the signup loading
            // text.
            yodaChallenge.setLoadingText(request.action == 3 ? R.string.passport_signup_loading : R.string.passport_login_loading);
            yodaChallenge.start(request.challengeParam.getValue());
        } else {
            // With no challenge task there is nothing to wait for, so the flow fails at once and
            // handleError reports code -999.
            handleError(null);
        }
    }

    @Override
    public final void onSmsResult(SmsResult result) {
        // loginType is passed into the task's ticket slot.
        SmsResultTask task = new SmsResultTask(result, loginType);
        task.setActivity(getActivity());
        task.setRequest(request);
        task.setErrorHandler(new ErrorCallback() {
            @Override
            public boolean handleError(ApiException exception, boolean b) {
                if (exception != null) {
                    switch (loginType) {
                        case "fast_login":
                            LoginReporter.getInstance().reportFastLoginFailure(getActivity(), request.action, exception.code);
                            break;
                        case "dynamic":
                            LoginReporter.getInstance().reportDynamicLoginFailure(getActivity(), request.action, exception.code);
                            break;
                    }
                }
                // Codes 401 to 405, and exceptions CustomerServiceUtils flags as special, are kept
                // out of the login exception report.
                if (exception != null && !CustomerServiceUtils.isSpecialApiException(exception) && !Arrays.asList(401, 402, 403, 404, 405).contains(exception.code)) {
                    PayUtils.reportLoginException(exception);
                }

                if (exception != null && TextUtils.equals(loginType, "dynamic")) {
                    if (!CustomerServiceUtils.isCaptchaCancelCode(exception.code) && exception.code != 101157 && !Arrays.asList(401, 402, 403, 404, 405).contains(exception.code)) {
                        LoginReporter.getInstance().reportLoginFailure(getActivity(), "dynamic", request.action == 3 ? "signup" : "login", exception.code);
                        LoginReporter.getInstance().reportResultCode(getActivity(), exception.code, "dynamic", request.action == 3 ? "signup" : "login");
                    }
                }
                // Returning true for every error, including a null one, marks it as handled here.
                return true;
            }
        });
        task.setSuccessListener(getSuccessListener());
        task.setResultListener(getResultListener());
        task.retry();
    }

    @Override
    public final boolean handleError(ApiException e) {
        LoginReporter.getInstance().reportLoginFailure(getActivity(), "dynamic", request.action == 3 ? "signup" : "login",
                e == null ? -999 : e.code);
        // Without an error handler the error counts as handled; otherwise that handler decides,
        // and gets true for its flag.
        return getErrorHandler() == null || getErrorHandler().handleError(e, true);
    }

    public final void setLoginType(String loginType) {
        this.loginType = loginType;
    }
}
