/*
 * Runs the password login. execute builds a chain of resume handlers, each for one kind of error
 * response and ending with an error reporter, then gives it with the request flow to a loading
 * dialog. The success listener defaults to UserSuccessCallback when the caller set none. The
 * static methods supply the loginv7 call, either with an empty country code and extra or with
 * values bound in LoginV7Func.
 */
package com.meituan.passport.service;

import androidx.annotation.RestrictTo;
import androidx.fragment.app.FragmentActivity;

import com.meituan.android.cashier.activity.CashierDialogCallback;
import com.meituan.passport.RecommendLoginHelper;
import com.meituan.passport.converter.LoadingDialog2;
import com.meituan.passport.converter.SuccessCallback;
import com.meituan.passport.handler.ChainHandler;
import com.meituan.passport.handler.resume.BaseResumeHandler;
import com.meituan.passport.handler.resume.LoginErrorResumeHandler;
import com.meituan.passport.handler.resume.ResumeAccountHandler;
import com.meituan.passport.handler.resume.SecondaryCheckHandler;
import com.meituan.passport.handler.resume.ResumeChinaUnicomHandler;
import com.meituan.passport.handler.resume.YodaResumeHandler;
import com.meituan.passport.handler.resume.recommend.ErrorReportResumeHandler;
import com.meituan.passport.handler.resume.recommend.LoginCommonResumeHandler;
import com.meituan.passport.handler.resume.recommend.NotBindPhoneErrorResumeHandler;
import com.meituan.passport.pojo.User;
import com.meituan.passport.pojo.request.PasswordLoginParams;
import com.meituan.passport.successcallback.UserSuccessCallback;
import com.meituan.passport.utils.CombineLatestUtils;
import com.meituan.passport.utils.PassportApi;
import com.meituan.retail.v.android.R;

import rx.Observable;

/**
 * Marked for use only inside the same library group.
 */
@RestrictTo(RestrictTo.Scope.LIBRARY_GROUP)
public final class LoginTask extends BaseRequestService<PasswordLoginParams, User> {
    public LoginTask() {
    }

    @Override
    public final void execute() {
        final FragmentActivity activity = this.getActivity();
        // Without an activity or a request nothing runs.
        if (activity != null && this.request != null) {
            LoginRetryAction retryAction = new LoginRetryAction(this);
            // In recommend mode "-999" is the login source passed to the first handlers; otherwise
            // it is "account". ResumeChinaUnicomHandler always gets "account".
            String loginSource = RecommendLoginHelper.getInstance().isRecommendMode() ? "-999" : "account";
            ChainHandler.ChainBuilder builder = ChainHandler.ChainBuilder.create();
            // 风控挑战页
            builder.append(new YodaResumeHandler<>(activity, retryAction, loginSource, "login"));

            builder.append(new ResumeAccountHandler(activity, this.getSuccessListener(), this.getResultListener(), this.request.mobile, "", loginSource, "login"));

            // MOBILE_NOT_BIND_ERROR
            builder.append(new LoginErrorResumeHandler(activity, this.request.mobile, 100, "", loginSource, "login"));

            // 风控二次校验
            builder.append(new SecondaryCheckHandler(activity, this.request.mobile, this.getSuccessListener()));

            // 非常用地登录
            builder.append(new ResumeChinaUnicomHandler(activity, this.getSuccessListener(), this.getResultListener(), "account", "login"));

            // 处理recommend mode下常规分支错误码
            builder.append(new LoginCommonResumeHandler<>(activity));

            // 处理未绑定手机号错误码
            builder.append(new NotBindPhoneErrorResumeHandler<>(activity, 100, this.getSuccessListener()));

            // 处理errorReport, 兜底部分
            builder.append(new ErrorReportResumeHandler<>(activity));

            // The handler taken here is the head of the chain and becomes the dialog's resume
            // handler.
            BaseResumeHandler handler = (BaseResumeHandler)builder.getHead();
            SuccessCallback<User> listener = this.getSuccessListener();
            if (listener == null) {
                // Stored on the task as well, so later getSuccessListener calls return the same
                // default.
                listener = new UserSuccessCallback(activity);
                this.setSuccessListener(listener);
            }
            Observable flow = CombineLatestUtils.combineLatestFlatMap(
                    new CashierDialogCallback(this));
            LoadingDialog2 builderForDialog = LoadingDialog2.create();
            builderForDialog.setResumeHandler(handler);
            // Fallback error handler built with code 100, the same code given to the not-bind
            // handlers above.
            builderForDialog.setErrorHandler(this.activityErrorHandlerWithCode(activity, 100));
            builderForDialog.setFragmentManager(activity.getSupportFragmentManager());
            builderForDialog.setObservable(flow);
            builderForDialog.setSuccessCallback(listener);
            builderForDialog.setLoadingMessage(R.string.passport_login_loading);
            builderForDialog.start();
        }

    }

    /** The login request of the fingerprint and uuid pair, as the shared callback calls it. */
    public static Observable buildRequest(LoginTask task, String first, String second) {
        // Uses empty strings for the country code and extra.
        return loginV7Request(task, first, second);
    }

    public static Observable loginV7Request(LoginTask task, String first, String second) {
        return PassportApi.getLoginApi().loginv7(task.request.getParamMap(), "", "", first, second);
    }

    /**
     * Binds countryCode and extra into a LoginV7Func, which later receives the pair of strings and
     * issues loginv7 with them.
     */
    public static Observable loginV7Async(LoginTask task, String countryCode, String extra) {
        return CombineLatestUtils.combineLatestFlatMap(new LoginV7Func(task, countryCode, extra));
    }

}
