/*
 * Runs the operator one-key login for the "china_tele" channel. execute builds a resume-handler
 * chain for server responses and an exception-handler chain. It then turns a HybridActionHandler
 * into the response observable and starts a LoadingDialog2 that runs it with loading text. The two
 * static helpers build login observables from the same request, either directly or through
 * ChinaTelecomLoginFunc.
 */
package com.meituan.passport.onekeylogin.service;

import com.meituan.android.cashier.common.HybridActionHandler;
import androidx.annotation.RestrictTo;
import androidx.fragment.app.FragmentActivity;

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

import rx.Observable;
import rx.functions.Func2;

@RestrictTo(RestrictTo.Scope.LIBRARY_GROUP)
public final class ChinaTelecomLoginService extends BaseRequestService<OperatorLoginRequest, User> {

    /**
     * The parameter named appId goes in the second slot, where ChinaTelecomLoginFunc puts its
     * token, while the request's own appId fills the fourth. request.phoneToken must be non-null.
     */
    public static Observable loginWithPhone(ChinaTelecomLoginService service, String phone, String appId) {
        return PassportApi.getApi().chinatelecomLogin(
                service.request.phoneToken.getValue(),
                appId,
                phone, //手机号
                service.request.appId.getValue(),
                "", "", "",
                service.request.getParamMap()
        );
    }

    /**
     * The three strings fill ChinaTelecomLoginFunc's bizId, sceneCode and extraToken fields in
     * that order, and combineLatestFlatMap turns the Func into the login observable.
     */
    public static Observable buildLoginObservable(ChinaTelecomLoginService service, String appId, String appToken, String phone) {
        Func2<String, String, Observable<User>> loginGetPhone = new ChinaTelecomLoginFunc(service, appId, appToken, phone);
        return CombineLatestUtils.combineLatestFlatMap(loginGetPhone);
    }

    @Override
    public final void execute() {
        FragmentActivity activity = getActivity();
        // Recommend mode swaps the channel for "-999". This affects only the handlers given
        // channel; SecondaryCheckHandler and ResumeChinaUnicomHandler keep "china_tele".
        String channel = RecommendLoginHelper.getInstance().isRecommendMode() ? "-999" : "china_tele";
        // Without an activity or request, nothing is built and no dialog is shown.
        if (activity == null || request == null) {
            return;
        }

        ChinaTelecomYodaCallback yodaCallback = new ChinaTelecomYodaCallback(this);
        // Reads phoneToken and appId from the request, so both must be set before execute.
        SecondaryCheckHandler secondaryCheckHandler = new SecondaryCheckHandler(activity, "china_tele", request.phoneToken.getValue(), request.appId.getValue(), getSuccessListener());

        // Handlers are linked in append order and getHead returns the first one, so
        // YodaConfirmHandler sees a response first and ErrorReportResumeHandler last.
        ChainHandler.ChainBuilder<BaseResumeHandler> builder = ChainHandler.ChainBuilder.create();
        builder.append(new YodaConfirmHandler<>(activity, yodaCallback, channel));
        builder.append(new ResumeAccountHandler(activity, getSuccessListener(), getResultListener(), "", channel, "login"));
        builder.append(new LoginErrorResumeHandler(activity, "", 500, "", channel, "login"));
        builder.append(new NotBindPhoneErrorResumeHandler<>(activity, 500, getSuccessListener()));
        builder.append(new BindNewPhoneResumeHandler<>(activity, getFragment()));
        builder.append(new LoginCommonResumeHandler<>(activity));
        builder.append(secondaryCheckHandler);
        builder.append(new ResumeChinaUnicomHandler(activity, getSuccessListener(), getResultListener(), "china_tele", "login"));
        builder.append(new ErrorReportResumeHandler<>(activity));
        BaseResumeHandler resumeHandler = builder.getHead();

        // Exceptions reach ReportingExceptionHandler before NetworkErrorHandler, and both are
        // given the same error handler.
        ChainHandler.ChainBuilder<BaseExceptionHandler> exceptionHandlerBuilder = ChainHandler.ChainBuilder.create();
        exceptionHandlerBuilder.append(new ReportingExceptionHandler(activity, getErrorHandler()));
        exceptionHandlerBuilder.append(new NetworkErrorHandler(activity, getErrorHandler()));
        BaseExceptionHandler exceptionHandler = exceptionHandlerBuilder.getHead();

        // The success step is a HybridActionHandler built from this service and the argument 3,
        // used as a Func2 and fed to combineLatestFlatMap.
        Func2 successFlatMap = new HybridActionHandler(this, 3);
        Observable responseObservable = CombineLatestUtils.combineLatestFlatMap(successFlatMap);

        // start is called only after every setter has run, using the same success listener that
        // several resume handlers received.
        LoadingDialog2 loadingDialog = LoadingDialog2.create();
        loadingDialog.setResumeHandler(resumeHandler);
        loadingDialog.setExceptionHandler(exceptionHandler);
        loadingDialog.setFragmentManager(activity.getSupportFragmentManager());
        loadingDialog.setObservable(responseObservable);
        loadingDialog.setSuccessListener(getSuccessListener());
        loadingDialog.setLoadingText(com.meituan.retail.v.android.R.string.passport_login_loading);
        loadingDialog.start();
    }
}
