/*
 * Requests an SMS verification code for the mobile parameters in the request and shows progress in
 * a loading dialog. execute needs a live activity. It calls the two Utils hooks first, builds a
 * resume chain and an exception chain that reports with code 200, and wraps the success listener
 * in an SmsRequestCodeConverter. The API call itself is made by PeaseRequestCodeFunc, which holds
 * this service, once combineLatestFlatMap supplies a token and a device id.
 */
package com.meituan.passport.service;

import androidx.annotation.RestrictTo;
import androidx.fragment.app.FragmentActivity;

import com.meituan.passport.PassportConfig;
import com.meituan.passport.converter.LoadingDialog2;
import com.meituan.passport.handler.ChainHandler.ChainBuilder;
import com.meituan.passport.handler.resume.BaseResumeHandler;
import com.meituan.passport.handler.resume.YodaHandler;
import com.meituan.passport.handler.resume.recommend.BindNewPhoneResumeHandler;
import com.meituan.passport.handler.resume.recommend.ErrorReportResumeHandler;
import com.meituan.passport.handler.resume.recommend.LoginCommonResumeHandler;
import com.meituan.passport.handler.resume.recommend.NotBindPhoneErrorResumeHandler;
import com.meituan.passport.pojo.request.MobileParams;
import com.meituan.passport.pojo.response.SmsRequestCode;
import com.meituan.passport.successcallback.SmsRequestCodeConverter;
import com.meituan.passport.utils.CombineLatestUtils;
import com.meituan.passport.utils.Utils;

import rx.Observable;

@RestrictTo({RestrictTo.Scope.LIBRARY_GROUP})
public final class RequestCodeService extends BaseRequestService<MobileParams, SmsRequestCode> {

    // Replaced on every execute, and it wraps the success listener that is current at that moment.
    public SmsRequestCodeConverter callback;

    public RequestCodeService() {
    }

    @Override
    public final void execute() {
        FragmentActivity activity = getActivity();
        // Without a live activity nothing is sent and no callback fires.
        if (activity != null) {

            Utils.beforeRequest();
            Utils.beforeCodeRequest();
            // Read once per execute and captured by PeaseRequestCodeFunc, so that request uses one
            // value throughout.
            boolean useConfigValue = PassportConfig.isConfigValueEnabled();

            this.callback = new SmsRequestCodeConverter(activity, getSuccessListener());

            ChainBuilder builder = ChainBuilder.create();
            builder.append(new YodaHandler(activity));
            builder.append(new NotBindPhoneErrorResumeHandler(activity, 200, getSuccessListener()));
            // getFragment may return null here, for example when only an activity was set.
            builder.append(new BindNewPhoneResumeHandler(activity, getFragment()));
            builder.append(new LoginCommonResumeHandler(activity));
            builder.append(new ErrorReportResumeHandler(activity));
            BaseResumeHandler head = (BaseResumeHandler) builder.getHead();

            Observable observable = CombineLatestUtils.combineLatestFlatMap(new PeaseRequestCodeFunc(this, useConfigValue));

            LoadingDialog2 loadingDialog2 = LoadingDialog2.create();
            // The code 200 is the same one passed to NotBindPhoneErrorResumeHandler above.
            loadingDialog2.setExceptionHandler(this.activityErrorHandlerWithCode(activity, 200));
            loadingDialog2.setResumeHandler(head);
            loadingDialog2.setFragmentManager(activity.getSupportFragmentManager());
            loadingDialog2.setObservable(observable);
            loadingDialog2.setSuccessCallback(this.callback);
            loadingDialog2.start();
        }

    }

}
