/*
 * Runs the China Unicom one-key login as a request service. execute builds a chain of resume
 * handlers and a chain of exception handlers around the activity and request, then gives them,
 * with an observable, to a LoadingDialog2 that shows a loading text while it runs. The resume
 * handlers get the request's phone token, scene code, login extra and app id, and most get a type
 * string that changes with recommend mode. The two static helpers build login observables from a
 * service instance: one goes through CombineLatestUtils with ChinaUnicomLoginFunc, the other calls
 * chinaunicomLoginV2 directly with values read from the service's request.
 */
package com.meituan.passport.onekeylogin.service;

import com.meituan.android.cashier.newrouter.ProductParamsTask;
import androidx.fragment.app.FragmentActivity;

import com.meituan.android.cashier.common.CashierTypeAction;
import com.meituan.passport.RecommendLoginHelper;
import com.meituan.passport.converter.LoadingDialog2;
import com.meituan.passport.handler.ChainHandler;
import com.meituan.passport.handler.exception.BaseExceptionHandler;
import com.meituan.passport.handler.exception.NetworkErrorHandler;
import com.meituan.passport.handler.exception.ReportingExceptionHandler;
import com.meituan.passport.handler.resume.BaseResumeHandler;
import com.meituan.passport.handler.resume.LoginErrorResumeHandler;
import com.meituan.passport.handler.resume.ResumeAccountHandler;
import com.meituan.passport.handler.resume.ResumeChinaUnicomHandler;
import com.meituan.passport.handler.resume.SecondaryCheckHandler;
import com.meituan.passport.handler.resume.YodaConfirmHandler;
import com.meituan.passport.handler.resume.recommend.BindNewPhoneResumeHandler;
import com.meituan.passport.handler.resume.recommend.ErrorReportResumeHandler;
import com.meituan.passport.handler.resume.recommend.LoginCommonResumeHandler;
import com.meituan.passport.handler.resume.recommend.NotBindPhoneErrorResumeHandler;
import com.meituan.passport.onekeylogin.model.OperatorLoginRequest;
import com.meituan.passport.pojo.User;
import com.meituan.passport.service.BaseRequestService;
import com.meituan.passport.utils.CombineLatestUtils;
import com.meituan.passport.utils.PassportApi;
import com.meituan.retail.v.android.R;

import java.util.Map;

import rx.Observable;

public final class ChinaUnicomLoginService extends BaseRequestService<OperatorLoginRequest, User> {

    @Override
    public final void execute() {
        FragmentActivity activity = getActivity();
        // In recommend mode the Yoda, account and error handlers get the type "-999", otherwise
        // "china_unicom"; the unicom resume handler below always gets "china_unicom".
        String type = RecommendLoginHelper.getInstance().isRecommendMode() ? "-999" : "china_unicom";

        // Without an activity or a request nothing runs: no dialog is shown, no callback fires and
        // no error is reported.
        if (activity != null && request != null) {
            ProductParamsTask productParamsTask = new ProductParamsTask(this);
            // The secondary check gets the request's field values as read once here, so it does
            // not see later changes to the request.
            SecondaryCheckHandler secondaryCheckHandler = new SecondaryCheckHandler(activity, request.phoneToken.getValue(), request.sceneCode.getValue(), request.loginExtra.getValue(), request.appId.getValue(), getSuccessListener());
            YodaConfirmHandler yodaConfirmHandler = new YodaConfirmHandler(activity, productParamsTask, type);
            ResumeAccountHandler accountHandler = new ResumeAccountHandler(activity, getSuccessListener(), getResultListener(), "", type, "login");
            LoginErrorResumeHandler errorResumeHandler = new LoginErrorResumeHandler(activity, "", 500, "", type, "login");
            ResumeChinaUnicomHandler unicomHandler = new ResumeChinaUnicomHandler(activity, getSuccessListener(), getResultListener(), "china_unicom", "login");
            LoginCommonResumeHandler<User> commonResumeHandler = new LoginCommonResumeHandler(activity);
            NotBindPhoneErrorResumeHandler<User> notBindPhoneErrorResumeHandler = new NotBindPhoneErrorResumeHandler<>(activity, 500, getSuccessListener());
            BindNewPhoneResumeHandler<User> changePhoneResumeHandler = new BindNewPhoneResumeHandler<>(activity, getFragment());
            ErrorReportResumeHandler<User> reportResumeHandler = new ErrorReportResumeHandler<>(activity);
            // Resume handlers are appended in this order, and the chain's head is what the loading
            // dialog receives, so reordering changes which handler sees a resumable error first.
            ChainHandler.ChainBuilder builderResume = ChainHandler.ChainBuilder.create();
            builderResume.append(yodaConfirmHandler);
            builderResume.append(accountHandler);
            builderResume.append(errorResumeHandler);
            builderResume.append(notBindPhoneErrorResumeHandler);
            builderResume.append(changePhoneResumeHandler);

            builderResume.append(commonResumeHandler);
            builderResume.append(secondaryCheckHandler);
            builderResume.append(unicomHandler);
            builderResume.append(reportResumeHandler);
            BaseResumeHandler head1 = (BaseResumeHandler) builderResume.getHead();
            // The exception chain holds reporting first, then network-error handling, and both are
            // given the service's error handler.
            ChainHandler.ChainBuilder buildExcept = ChainHandler.ChainBuilder.create();
            buildExcept.append(new ReportingExceptionHandler(activity, getErrorHandler()));
            buildExcept.append(new NetworkErrorHandler(activity, getErrorHandler()));

            BaseExceptionHandler head2 = (BaseExceptionHandler) buildExcept.getHead();
            // The observable the dialog actually runs is built from a CashierTypeAction around
            // this service.
            Observable<User> liveTokenLoginActionObservable = CombineLatestUtils.combineLatestFlatMap(new CashierTypeAction(this));
            // All handlers, the fragment manager, the observable and the success listener are set
            // before execute, which starts the request.
            LoadingDialog2 loading = LoadingDialog2.create();
            loading.setResumeHandler(head1);
            loading.setExceptionHandler(head2);
            loading.setFragmentManager(activity.getSupportFragmentManager());
            loading.setObservable(liveTokenLoginActionObservable);
            loading.setSuccessListener(getSuccessListener());
            loading.setLoadingText(R.string.passport_login_loading);
            loading.execute();
        }
    }

    public static Observable<User> loginObservable(ChinaUnicomLoginService service, String bizApVersion, String token, String sendUm) {
        return CombineLatestUtils.combineLatestFlatMap(new ChinaUnicomLoginFunc(service, bizApVersion, token, sendUm));
    }

    /**
     * Reads the four login fields and the extra map from the service's request, so service.request
     * must be non-null or this throws NullPointerException; three trailing string arguments are
     * sent empty.
     */
    public static Observable<User> requestChinaUnicomLogin(ChinaUnicomLoginService service,
                                                           String thirdToken,
                                                           String bizApVersion) {
        String phoneToken = service.request.phoneToken.getValue();
        String sceneCode = service.request.sceneCode.getValue();
        String loginExtra = service.request.loginExtra.getValue();
        String appId = service.request.appId.getValue();
        Map<String, Object> extraRequestMap = service.request.buildMap();

        return PassportApi.getApiService().chinaunicomLoginV2(phoneToken, sceneCode, loginExtra, bizApVersion,
                thirdToken, appId, "", "", "", extraRequestMap);
    }
}
