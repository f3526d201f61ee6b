/*
 * Sends a mobile login SMS code in two stages. If the request holds no request code yet, execute
 * first fetches one through MobileLoginApplyFunc, and SendSmsCodeCallback then stores the returned
 * code and action and starts the YodaManager task. If a code is already present, the task starts
 * at once. The task reports back through onSmsResult and handleError, which forward to the
 * caller's callbacks only while a live activity exists.
 */
package com.meituan.passport.service;

import android.text.TextUtils;

import androidx.annotation.RestrictTo;
import androidx.fragment.app.FragmentActivity;

import com.meituan.passport.encryption.EncryptionUtil;
import com.meituan.passport.exception.ApiException;
import com.meituan.passport.handler.ChainHandler.ChainBuilder;
import com.meituan.passport.handler.exception.BaseExceptionHandler;
import com.meituan.passport.handler.exception.ErrorCodeHandler;
import com.meituan.passport.handler.exception.NetworkErrorHandler;
import com.meituan.passport.handler.exception.ReportingExceptionHandler;
import com.meituan.passport.handler.resume.BaseResumeHandler;
import com.meituan.passport.handler.resume.YodaHandler;
import com.meituan.passport.handler.resume.recommend.ErrorReportResumeHandler;
import com.meituan.passport.handler.resume.recommend.LoginCommonResumeHandler;
import com.meituan.passport.converter.ErrorCallback;
import com.meituan.passport.converter.LoadingDialog2;
import com.meituan.passport.converter.SuccessCallback;
import com.meituan.passport.pojo.request.SmsRequest;
import com.meituan.passport.pojo.response.SmsResult;
import com.meituan.passport.successcallback.SmsRequestCodeConverter;
import com.meituan.passport.utils.CombineLatestUtils;
import com.meituan.passport.utils.Utils;
import com.meituan.passport.yoda.YodaManager;

import rx.Observable;

@RestrictTo({RestrictTo.Scope.LIBRARY_GROUP})
public final class SendSmsCodeService extends BaseRequestService<SmsRequest, SmsResult> implements YodaManager.YodaCallback {

    // Created again on every execute and started either directly or by SendSmsCodeCallback.
    public YodaManager.YodaTask yodaHelper;
    public SmsRequestCodeConverter resultCallback;
    // Copied from the request's confirm field during execute and read by MobileLoginApplyFunc when
    // it builds the call.
    public boolean confirmed;

    public SendSmsCodeService() {
    }

    @Override
    public final void setRequest(SmsRequest request) {
        super.setRequest(request);
    }

    @Override
    public final void onSmsResult(SmsResult result) {
        SuccessCallback<SmsResult> successListener = getSuccessListener();
        if (getActivity() != null && successListener != null) {
            successListener.onSuccess(result);
        }

    }

    @Override
    public final boolean handleError(ApiException exception) {
        ErrorCallback errorHandler = getErrorHandler();
        if (getActivity() != null && errorHandler != null) {
            return errorHandler.handleError(exception, false);
        }
        return true;
    }

    @Override
    public final void execute() {
        FragmentActivity activity = getActivity();
        // getActivity is called again here, and the task is created before the activity check
        // below.
        yodaHelper = YodaManager.create(getActivity(), request, 1);
        yodaHelper.setCallback(this);

        // An empty request code means none has been fetched yet. When the code is empty but there
        // is no activity, control falls to the else branch and the task starts directly.
        if (TextUtils.isEmpty(request.requestCode.getValue()) && activity != null) {
            this.confirmed = request.confirmField.getValue();
            Utils.beforeRequest();
            int type = Utils.getCodeType(request);

            ChainBuilder builder = ChainBuilder.create();
            builder.append(new YodaHandler(activity));
            builder.append(new LoginCommonResumeHandler(activity));
            builder.append(new ErrorReportResumeHandler(activity));
            BaseResumeHandler head = (BaseResumeHandler) builder.getHead();

            ChainBuilder exceptionChainBuilder = ChainBuilder.create();
            // ErrorCodeHandler gets the five listed codes and sits ahead of the reporting handler
            // with code 200 and the network handler.
            exceptionChainBuilder.append(new ErrorCodeHandler(activity, this.getErrorHandler(), 101012, 101089, 101090, 101039, 101040));
            exceptionChainBuilder.append(new ReportingExceptionHandler(activity, getErrorHandler(), 200));
            exceptionChainBuilder.append(new NetworkErrorHandler(activity, getErrorHandler()));
            BaseExceptionHandler exceptionHandler = (BaseExceptionHandler) exceptionChainBuilder.getHead();

            // The number is encrypted before it reaches MobileLoginApplyFunc, which reads the
            // country code separately from the request.
            String mobile = EncryptionUtil.encrypt(this.request.mobile.getValue().number);
            com.alipay.sdk.m.u.b_2.y("com.meituan.passport.service.SendSmsCodeService.start", "loginAuthConfirm = " + request.loginAuthConfirm, "");
            Observable observable = CombineLatestUtils.combineLatestFlatMap(new MobileLoginApplyFunc(this, mobile, type));

            // The converted result goes to SendSmsCodeCallback rather than to the success
            // listener, which is reached later through onSmsResult.
            this.resultCallback = new SmsRequestCodeConverter(new SendSmsCodeCallback(this));

            LoadingDialog2 loadingDialog2 = LoadingDialog2.create();
            loadingDialog2.setExceptionHandler(exceptionHandler);
            loadingDialog2.setResumeHandler(head);
            loadingDialog2.setFragmentManager(activity.getSupportFragmentManager());
            loadingDialog2.setObservable(observable);
            loadingDialog2.setSuccessCallback(this.resultCallback);
            loadingDialog2.start();
        } else {
            yodaHelper.start();
        }

    }
}
