/*
 * Requests an SMS code for binding a mobile number. execute copies the mobile and login type into
 * a fresh SmsRequest, creates a Yoda task for it, and starts a loading dialog. The dialog runs
 * over a flow that filters and maps results down to a request code and then a route call. On
 * success SmsRequestCodeCallback writes the code into request2 and starts the Yoda task, whose
 * outcome returns through onSmsResult and handleError.
 */
package com.meituan.passport.service;

import androidx.fragment.app.FragmentActivity;

import com.meituan.android.cashier.activity.CashierActionCallback;
import com.meituan.passport.clickaction.ParamEncoder;
import com.meituan.passport.converter.ErrorCallback;
import com.meituan.passport.converter.LoadingDialog2;
import com.meituan.passport.converter.SuccessCallback;
import com.meituan.passport.exception.ApiException;
import com.meituan.passport.handler.resume.recommend.ErrorReportResumeHandler;
import com.meituan.passport.pojo.YodaResult;
import com.meituan.passport.pojo.request.BaseRequestParams;
import com.meituan.passport.pojo.request.MobileParams;
import com.meituan.passport.pojo.request.SmsRequest;
import com.meituan.passport.pojo.response.SmsResult;
import com.meituan.passport.successcallback.SmsRequestCodeConverter;
import com.meituan.passport.utils.CombineLatestUtils;
import com.meituan.passport.utils.PassportApi;
import com.meituan.passport.yoda.YodaManager;
import com.dianping.nvnetwork.DispatchFunc;

import java.util.Map;

import rx.Observable;

public final class SmsCodeTask extends BaseRequestService<MobileParams, SmsResult> implements YodaManager.YodaCallback {

    /**
     * Rebuilt on every execute and read later by SmsRequestCodeCallback, so execute must run
     * before that callback.
     */
    public SmsRequest request2;
    public YodaManager.YodaTask yodaTask;
    public SmsRequestCodeConverter successCallback = new SmsRequestCodeConverter(new SmsRequestCodeCallback(this));

    @Override
    public final void onSmsResult(SmsResult result) {
        SuccessCallback<SmsResult> param = this.getSuccessListener();
        // The result is dropped when the activity is gone or no listener is set.
        if (this.getActivity() != null && param != null) {
            param.onSuccess(result);
        }

    }

    @Override
    public final boolean handleError(ApiException exception) {
        ErrorCallback errorCallback = this.getErrorHandler();
        // Reports the error as handled, returning true, whenever the activity or error handler is
        // missing; otherwise the error handler decides.
        return this.getActivity() == null || errorCallback == null || errorCallback.handleError(exception, false);
    }

    @Override
    public final void execute() {
        FragmentActivity activity = this.getActivity();
        this.request2 = new SmsRequest();
        this.request2.mobile = this.request.mobile;
        this.request2.confirmField = ParamEncoder.create(Boolean.FALSE);
        this.request2.addExtraField("loginType", this.request.getLoginType());
        this.yodaTask = YodaManager.create(this.getActivity(), this.request2, 1);
        // The callback is set only when YodaManager returns a task.
        if (this.yodaTask != null) {
            this.yodaTask.setCallback(this);
        }

        // A finishing activity gets no dialog, though request2 and the Yoda task are still built
        // above.
        if (activity != null && !activity.isFinishing()) {
            BaseRequestParams params = this.request2;
            ParamEncoder loginTypeParam = params != null ? params.getLoginType() : null;

            // With no login type, the error handler receives an empty string.
            String loginType = loginTypeParam != null ? (String)loginTypeParam.getValue() : "";
            // Results pass DispatchFunc.passportInstance (a request code is present), then requestCode is taken out. switchMap drops the
            // route call for an older code when a newer one arrives.
            Observable flow = CombineLatestUtils.combineLatestFlatMap(new CashierActionCallback(this, 4)).filter(DispatchFunc.passportInstance).map(RequestCodeExtractor.INSTANCE).switchMap(RouteCallFunc.INSTANCE);
            LoadingDialog2 builder = LoadingDialog2.create();
            // Only the error reporter handles errors here, unlike the login tasks' longer chains.
            builder.setResumeHandler(new ErrorReportResumeHandler<>(activity));
            builder.setErrorHandler(this.activityErrorHandlerWithMessage(activity, 300, loginType));
            builder.setFragmentManager(activity.getSupportFragmentManager());
            builder.setObservable(flow);
            builder.setSuccessCallback(this.successCallback);
            builder.start();
        }

    }

    public static Observable fetchPageData(String route, String pageCode, String source) {
        return PassportApi.getPageApi().getPageData(route, pageCode, source);
    }

    /** The bind-mobile login request of the fingerprint and uuid pair, as the shared callback calls it. */
    public static Observable buildRequest(SmsCodeTask task, String first, String second) {
        return bindMobileLoginCode2(task, first, second);
    }

    public static Observable bindMobileLoginCode2(SmsCodeTask task, String first, String second) {
        return PassportApi.getLoginApi().bindMobileLoginCode(task.request.getParamMap(), first, second);
    }

    /**
     * False for a null result, a null data map or a missing key; a key mapped to null still counts
     * as present.
     */
    public static Boolean hasRequestCode(YodaResult result) {
        Map<String, Object> data;
        return result != null && (data = result.data) != null && data.containsKey("requestCode");
    }

}
