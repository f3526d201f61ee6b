/*
 * Runs the bind-mobile login. execute builds a chain of resume handlers for the error responses a
 * request can raise, then hands it with the request flow to a loading dialog that reports success
 * to the task's success listener. confirmCodeFlow turns each confirm value into a fresh request
 * through ConfirmCodeFunc. The two static methods issue the bind-mobile login call from the
 * request's parameter map, with confirm fixed at 0 or passed in.
 */
package com.meituan.passport.service;

import androidx.fragment.app.FragmentActivity;

import com.meituan.android.cashier.base.view.revision.PayDialogCallbacks;
import com.meituan.passport.converter.LoadingDialog2;
import com.meituan.passport.converter.SuccessCallback;
import com.meituan.passport.handler.ChainHandler;
import com.meituan.passport.handler.resume.BaseResumeHandler;
import com.meituan.passport.handler.resume.ConfirmDialogHandler;
import com.meituan.passport.handler.resume.LoginErrorResumeHandler;
import com.meituan.passport.handler.resume.ResumeAccountHandler;
import com.meituan.passport.handler.resume.ResumeChinaUnicomHandler;
import com.meituan.passport.handler.resume.SecondaryCheckHandler;
import com.meituan.passport.pojo.User;
import com.meituan.passport.pojo.request.BindMobileRequest;
import com.meituan.passport.utils.CombineLatestUtils;
import com.meituan.passport.utils.PassportApi;

import rx.Observable;

/**
 * setCurrentPage and setLoginType must run before execute, which reads both while building the chain.
 */
public final class BindMobileTask extends BaseRequestService<BindMobileRequest, User> implements ConfirmDialogHandler.ConfirmCallback {

    public String currentPage;
    public String loginType;

    public final void setCurrentPage(String currentPage) {
        this.currentPage = currentPage;
    }

    public final void setLoginType(String loginType) {
        this.loginType = loginType;
    }

    @Override
    public final void execute() {
        FragmentActivity activity = this.getActivity();
        SuccessCallback<User> callback = this.getSuccessListener();
        // Without an activity or a request nothing is built and no callback fires.
        if (activity != null && this.request != null) {
            ChainHandler.ChainBuilder builder = ChainHandler.ChainBuilder.create();
            // The handlers are appended in this order, and the head taken below is what the dialog
            // uses as its resume handler.
            builder.append(new ResumeAccountHandler(activity, this.getSuccessListener(), this.getResultListener(), this.request.mobile, this.currentPage, this.loginType, this.request.getActionType()));
            // Reads the number through request.mobile.getValue(), so the mobile field and its
            // value must be non-null here.
            builder.append(new LoginErrorResumeHandler(activity, this.request.mobile.getValue().number, 700, this.currentPage, this.loginType, this.request.getActionType()));
            builder.append(new ConfirmDialogHandler(activity, this, this.loginType, this.request.getActionType()));
            builder.append(new SecondaryCheckHandler(activity, this.loginType, callback, this.request.getActionType()));
            builder.append(new ResumeChinaUnicomHandler(activity, this.getSuccessListener(), this.getResultListener(), this.loginType, false, this.request.getActionType()));
            BaseResumeHandler handler = (BaseResumeHandler)builder.getHead();
            Observable flow = CombineLatestUtils.combineLatestFlatMap(new PayDialogCallbacks(this));
            LoadingDialog2 builderForDialog = LoadingDialog2.create();
            builderForDialog.setResumeHandler(handler);
            // The login type is what is passed here as the error message argument.
            builderForDialog.setErrorHandler(this.activityErrorHandlerWithMessage(activity, 300, this.loginType));
            builderForDialog.setFragmentManager(activity.getSupportFragmentManager());
            builderForDialog.setObservable(flow);
            builderForDialog.setSuccessListener(callback);
            builderForDialog.start();
        }

    }

    /**
     * switchMap drops the request built for an older confirm value once a newer one arrives, so
     * only the latest confirm's response is delivered.
     */
    public final Observable<User> confirmCodeFlow(Observable<Integer> source) {
        return source.switchMap(new ConfirmCodeFunc(this));
    }

    public static Observable bindMobileLogin(BindMobileTask task, String first, String second) {
        return PassportApi.getLoginApi().bindmobilelogin(task.request.getParamMap(), 1, 0, first, second);
    }

    /**
     * Same call as bindMobileLogin, with the caller's confirm value in place of 0.
     */
    public static Observable bindMobileLoginWithConfirm(BindMobileTask task, Integer confirm, String first, String second) {
        return PassportApi.getLoginApi().bindmobilelogin(task.request.getParamMap(), 1, confirm, first, second);
    }

}
