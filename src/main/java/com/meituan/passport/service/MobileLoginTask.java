/*
 * Runs a phone-number login through a loading dialog. The dialog gets a chain of resume handlers
 * (the Yoda risk check first, then error reporting), subscribes to the combined login observable
 * and passes the User to the success listener. execute needs an activity and a request set
 * beforehand; without them it returns and nothing is shown.
 */
package com.meituan.passport.service;

import androidx.fragment.app.FragmentActivity;

import com.meituan.passport.PassportConfig;
import com.meituan.passport.handler.resume.BaseResumeHandler;
import com.meituan.passport.handler.ChainHandler;
import com.meituan.passport.handler.resume.recommend.ErrorReportResumeHandler;
import com.meituan.passport.handler.resume.YodaResumeHandler;
import com.meituan.passport.converter.LoadingDialog2;
import com.meituan.passport.pojo.User;
import com.meituan.passport.pojo.request.MobileLoginRequest;
import com.meituan.passport.successcallback.UserSuccessCallback;
import com.meituan.passport.utils.CombineLatestUtils;
import com.meituan.retail.v.android.R;

import rx.Observable;

/**
 * Signs in with a phone number the user proved: the risk challenge may interrupt it, and the
 * request is sent through MobileLoginFunc with the business token given.
 */
public final class MobileLoginTask extends BaseRequestService<MobileLoginRequest, User> {

    /**
     * Passed to each MobileLoginFunc. The retry lambda reads this field only when it runs, so a
     * change made after execute reaches a retry but not the first call.
     */
    public String bizToken = "";

    @Override
    public final void execute() {
        FragmentActivity activity = getActivity();
        if (activity == null || request == null) {
            return;
        }
        ChainHandler.ChainBuilder builder = ChainHandler.ChainBuilder.create();
        // Read once, so the first call and any retry use the same setting.
        boolean addSecret = PassportConfig.shouldAddSecret();
        // Appended first, so it becomes the head handed to the dialog. When the check passes, it
        // rebuilds the call with the check's requestCode and responseCode.
        builder.append(new YodaResumeHandler<User>(activity,
                (requestCode, responseCode) -> (Observable<User>) new MobileLoginFunc(this, addSecret, bizToken).call(requestCode, responseCode),
                "dynamic", "login"));
        builder.append(new ErrorReportResumeHandler<>(activity));
        // Must run before setSuccessCallback below, which reads the listener. A listener the
        // caller set is kept.
        if (getSuccessListener() == null) {
            setSuccessListener(new UserSuccessCallback(activity));
        }
        // The first attempt. Its two arguments come from CombineLatestUtils, while the retry above
        // passes the check's codes directly.
        Observable flow = CombineLatestUtils.combineLatestFlatMap(
                new MobileLoginFunc(this, addSecret, bizToken));
        LoadingDialog2 dialog = LoadingDialog2.create();
        dialog.setResumeHandler((BaseResumeHandler) builder.getHead());
        dialog.setErrorHandler(activityErrorHandlerWithCode(activity, 100));
        dialog.setFragmentManager(activity.getSupportFragmentManager());
        dialog.setObservable(flow);
        dialog.setSuccessCallback(getSuccessListener());
        dialog.setLoadingMessage(R.string.passport_login_loading);
        // All handlers, the observable and the callback must be set on the dialog before this
        // starts it.
        dialog.start();
    }
}
