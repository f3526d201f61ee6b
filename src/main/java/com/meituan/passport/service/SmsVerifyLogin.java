/*
 * Logs in with an SMS code that a YodaManager challenge verifies: execute starts the challenge and
 * onSmsResult receives its result. A verified result's responseCode goes onto the request, which a
 * bind-mobile login service from the passport service factory then sends. That service gets a
 * LoginSuccessCallback and an error handler that reports the failure and clears the running flag.
 * setTicket and setPhone come first, since ticket and phone label each report and configure that
 * service.
 */
package com.meituan.passport.service;

import com.meituan.passport.utils.LoginReporter;

import androidx.fragment.app.FragmentActivity;

import com.dianping.base.push.pushservice.LoginProgress;
import com.meituan.android.httpdns.PayUtils;
import com.meituan.android.neohybrid.neo.report.NeoCommonUtils;
import com.meituan.passport.ServiceFactory;
import com.meituan.passport.clickaction.ParamEncoder;
import com.meituan.passport.converter.ErrorCallback;
import com.meituan.passport.exception.ApiException;
import com.meituan.passport.pojo.User;
import com.meituan.passport.pojo.request.BindMobileRequest;
import com.meituan.passport.pojo.request.SmsRequest;
import com.meituan.passport.pojo.response.SmsResult;
import com.meituan.passport.pojo.response.SmsVerifyResult;
import com.meituan.passport.successcallback.LoginSuccessCallback;
import com.meituan.passport.yoda.YodaManager;
import com.sankuai.meituan.switchtestenv.CustomerServiceUtils;

import java.util.Arrays;

public final class SmsVerifyLogin extends BaseRequestService<BindMobileRequest, User> implements YodaManager.YodaCallback {

    /**
     * Passed as the current page to BindMobileTask and as the first label in the page-failure
     * report.
     */
    public String ticket;
    /**
     * Passed as the login type to BindMobileTask and to each LoginReporter call.
     */
    public String phone;
    public YodaManager.YodaTask yodaChallenge;

    @Override
    public final void execute() {
        SmsRequest smsRequest = request.toSmsRequest();
        yodaChallenge = YodaManager.create(getActivity(), smsRequest, 2);
        if (yodaChallenge != null) {
            yodaChallenge.setCallback(this);
        }
        // A missing challengeParam starts the challenge with null instead of reading a value.
        yodaChallenge.start(request.challengeParam != null ? request.challengeParam.getValue() : null);
    }

    @Override
    public final void onSmsResult(final SmsResult result) {
        final FragmentActivity activity = getActivity();
        if (activity == null) {
            return;
        }
        // Only a verified result continues; other results are dropped without calling any
        // listener.
        if (result instanceof SmsVerifyResult) {
            // Releases the request's fields, then adds this verification's responseCode and a
            // supportVerifyLogin value of "1" to the request handed to the service.
            request.releaseFields();
            request.addExtraField("responseCode", ParamEncoder.wrap(((SmsVerifyResult) result).responseCode));
            request.addExtraField("supportVerifyLogin", ParamEncoder.wrap("1"));

            ServiceFactory serviceManager = androidx.core.math.CommonUtils.getPassportInstance();
            BaseRequestService task = (BaseRequestService) ((NeoCommonUtils) serviceManager)
                    .createPassportService(NetWorkServiceType.TYPE_BIND_MOBILE_LOGIN);
            task.setActivity(activity);
            task.setRequest(request);
            // Only a BindMobileTask receives the ticket and phone; any other service type runs
            // without them.
            if (task instanceof BindMobileTask) {
                ((BindMobileTask) task).setCurrentPage(ticket);
                ((BindMobileTask) task).setLoginType(phone);
            }
            task.setErrorHandler(new ErrorCallback() {
                @Override
                public boolean handleError(ApiException exception, boolean b) {
                    LoginReporter.getInstance().reportLoginPageFailure(activity, ticket, phone, 3);

                    // A null exception is reported as code -999, here and in reportResultCode.
                    LoginReporter.getInstance().reportLoginResult(getActivity(), phone, result.action == 3 ? "signup" : "login", exception == null ? -999 : exception.code);
                    // Filtered errors and codes 401 to 405 are not reported as login exceptions.
                    if (exception != null && !CustomerServiceUtils.isSpecialApiException(exception) && !Arrays.asList(401, 402, 403, 404, 405).contains(exception.code)) {
                        PayUtils.reportLoginException(exception);
                    }

                    LoginReporter.getInstance().reportResultCode(getActivity(), exception == null ? -999 : exception.code, phone, request.getActionType());
                    if (exception != null) {
                        // The login failure report skips code 101157, captcha-cancel codes, 401 to
                        // 405 and 101055.
                        if (exception.code != 101157 && !CustomerServiceUtils.isCaptchaCancelCode(exception.code) && !Arrays.asList(401, 402, 403, 404, 405).contains(exception.code) && exception.code != 101055) {
                            LoginReporter.getInstance().reportLoginFailure(getActivity(), phone, request.getActionType(), exception.code);
                        }
                    }
                    // The running flag is cleared on every error before it is marked handled.
                    LoginProgress.setRunning(false);
                    return true;
                }
            });
            task.setResultListener(getResultListener());
            // The success callback gets 3 for a signup action and 0 otherwise.
            task.setSuccessListener(new LoginSuccessCallback(activity, result.action != 3 ? 0 : 3, phone, ticket));
            task.retry();
        }
    }

    @Override
    public final boolean handleError(ApiException e) {
        // Without an error handler the error counts as handled; otherwise that handler decides,
        // and gets false for its flag.
        return getErrorHandler() == null || getErrorHandler().handleError(e, false);
    }

    public final void setTicket(String ticket) {
        this.ticket = ticket;
    }

    public final void setPhone(String phone) {
        this.phone = phone;
    }

}
