/*
 * Makes the login call that follows a verified SMS challenge. execute checks its inputs, chooses a
 * success callback, and builds a chain of resume handlers for failed responses. It then shows a
 * LoadingDialog2 that subscribes to an observable built with SmsVerifyLoginFunc, which reads this
 * task's request and smsResult when it runs. The request, activity and listeners come from the
 * setters before retry is called.
 */
package com.meituan.passport.service;

import androidx.fragment.app.FragmentActivity;

import com.meituan.passport.PassportConfig;
import com.meituan.passport.RecommendLoginHelper;
import com.meituan.passport.converter.LoadingDialog2;
import com.meituan.passport.converter.SuccessCallback;
import com.meituan.passport.handler.ChainHandler;
import com.meituan.passport.handler.resume.BaseResumeHandler;
import com.meituan.passport.handler.resume.LoginErrorResumeHandler;
import com.meituan.passport.handler.resume.ResumeAccountHandler;
import com.meituan.passport.handler.resume.ResumeChinaUnicomHandler;
import com.meituan.passport.handler.resume.SecondaryCheckHandler;
import com.meituan.passport.handler.resume.recommend.ErrorReportResumeHandler;
import com.meituan.passport.handler.resume.recommend.LoginCommonResumeHandler;
import com.meituan.passport.pojo.User;
import com.meituan.passport.pojo.request.BindMobileRequest;
import com.meituan.passport.pojo.response.SmsResult;
import com.meituan.passport.pojo.response.SmsVerifyResult;
import com.meituan.passport.successcallback.PushSuccessCallback;
import com.meituan.passport.utils.CombineLatestUtils;
import com.meituan.passport.utils.LoginDynamicConfigUtil;
import com.meituan.retail.v.android.R;

import rx.Observable;

public final class SmsResultTask extends BaseRequestService<BindMobileRequest, User> {

    public SmsResult smsResult;
    /**
     * Set from the constructor's second argument and handed to the first two resume handlers.
     */
    public String ticket;

    public SmsResultTask(SmsResult smsResult, String ticket) {
        this.smsResult = smsResult;
        this.ticket = ticket;
    }

    @Override
    public final void execute() {
        SuccessCallback successCallback = getSuccessListener();
        FragmentActivity activity = getActivity();
        boolean addSecret = PassportConfig.shouldAddSecret();
        // Anything but an SmsVerifyResult ends the task with no callback and no dialog, because
        // the login call needs its responseCode.
        if (activity == null || smsResult == null || !(smsResult instanceof SmsVerifyResult)) {
            return;
        }

        SmsVerifyResult verifyResult = (SmsVerifyResult) smsResult;
        // This default PushSuccessCallback is used only for the dialog's success path; the resume
        // handlers below still get getSuccessListener(), which may be null.
        if (successCallback == null) {
            successCallback = new PushSuccessCallback(activity, verifyResult.action);
            ((PushSuccessCallback) successCallback).disableEnabled();
        }

        request.releaseFields();
        String loginType;
        // Recommend mode reports "-999" as the login type; otherwise "dynamic" is used.
        if (RecommendLoginHelper.getInstance().isRecommendMode()) {
            loginType = "-999";
        } else {
            loginType = "dynamic";
        }

        // The second-confirm SecondaryCheckHandler is used only when the request has a
        // needIdentifyConfirm field, and it reads the number and country code from request.mobile.
        boolean needSecondConfirm = request.getField("needIdentifyConfirm") != null;
        SecondaryCheckHandler secondaryCheckHandler = needSecondConfirm ?
                new SecondaryCheckHandler(activity, request.mobile.getValue().number, request.mobile.getValue().countryCode, "dynamic", getSuccessListener(), request.getActionType()) :
                new SecondaryCheckHandler(activity, request.getActionType());

        // Handlers are appended in order and the head goes to the dialog, so the chain starts at
        // ResumeAccountHandler and ends at ErrorReportResumeHandler.
        ChainHandler.ChainBuilder chainBuilder = ChainHandler.ChainBuilder.create();
        chainBuilder.append(new ResumeAccountHandler(activity, getSuccessListener(), getResultListener(), request.mobile, ticket, loginType, request.getActionType()));
        chainBuilder.append(new LoginErrorResumeHandler(activity, request.mobile, 200, ticket, loginType, request.getActionType()));
        chainBuilder.append(secondaryCheckHandler);
        chainBuilder.append(new ResumeChinaUnicomHandler(activity, getSuccessListener(), getResultListener(), "dynamic", this.request.getActionType()));
        chainBuilder.append(new LoginCommonResumeHandler<>(activity));
        chainBuilder.append(new ErrorReportResumeHandler<>(activity));
        BaseResumeHandler head = (BaseResumeHandler) chainBuilder.getHead();

        String bizToken = LoginDynamicConfigUtil.getInstance().getExtraParam("sms_login");
        Observable req = CombineLatestUtils.combineLatestFlatMap(new SmsVerifyLoginFunc(SmsResultTask.this, addSecret, bizToken));

        LoadingDialog2 loadingDialog = LoadingDialog2.builder();
        loadingDialog.withResumeHandler(head);
        // The activity error handler is built with 200, the same number LoginErrorResumeHandler
        // receives.
        loadingDialog.withErrorHandler(activityErrorHandlerWithCode(activity, 200));
        loadingDialog.withFragmentManager(activity.getSupportFragmentManager());
        loadingDialog.withObservable(req);
        loadingDialog.withSuccessCallback(successCallback);
        loadingDialog.withLoadingText(smsResult.action == 3 ? R.string.passport_signup_loading : R.string.passport_login_loading);
        loadingDialog.show();
    }
}
