/*
 * Handles recommend-login errors by code. Some codes send the user to another login and drop the
 * recommended user, some show an error dialog on the main thread, and others show an error and
 * jump. It acts only in recommend mode and always returns an error stream, so it never resumes the
 * request; it only adds UI and cleanup before the error reaches the caller.
 */
package com.meituan.passport.handler.resume.recommend;

import androidx.fragment.app.FragmentActivity;

import com.meituan.passport.RecommendLoginHelper;
import com.meituan.passport.RecommendUserManager;
import com.meituan.passport.exception.ApiException;
import com.meituan.passport.handler.resume.BaseResumeHandler;
import com.meituan.passport.utils.LoginReporter;
import com.meituan.passport.utils.LoginUtils2;
import com.meituan.passport.utils.Utils;

import rx.Observable;
import rx.subjects.PublishSubject;

public final class LoginCommonResumeHandler<T> extends BaseResumeHandler<T> {

    /**
     * Captured at construction from the recommend bean, so 101307 and 101309 delete the user who
     * was recommended when this handler was made; outside recommend mode it stays 0.
     */
    public long userId;

    public LoginCommonResumeHandler(FragmentActivity activity) {
        super(activity);
        PublishSubject.create();
        if (RecommendLoginHelper.getInstance().isRecommendMode()) {
            this.userId = RecommendLoginHelper.getInstance().getRecommendBean().userId;
        }
    }

    @Override
    public final Observable<T> handleError(ApiException apiException, FragmentActivity activity) {
        com.alipay.sdk.m.u.b_2.y("LoginCommonErrorResumeHandler.errorResume", "exception = " + (apiException != null ? apiException.toString() : ""), "isMainThread = " + Utils.isMainThread());
        if (!RecommendLoginHelper.getInstance().isRecommendMode()) {
            return Observable.error(apiException);
        }
        if (apiException == null) {
            // A null exception is replaced with a -999 ApiException, so subscribers never receive
            // a null error.
            ApiException other = new ApiException("-999", -999, "-999");
            return Observable.error(other);
        }
        switch (apiException.code) {
            case 101309:
            case 101307:
                RecommendLoginHelper.getInstance().jumpToOtherLogin(activity);
                RecommendUserManager.getInstance().deleteRecommendUser(userId);
                break;
            case 101308:
            case 101310:
                Utils.runOnMainThread(new ShowErrorTask(activity, apiException));
                break;
            case 101311:
                LoginReporter.getInstance().reportUserInfoError(activity);
                RecommendLoginHelper.getInstance().showErrorAndJump(activity, apiException.getMessage());
                break;
            case 101304:
                LoginUtils2.showOtherLoginDialog(activity, apiException);
                break;
            case 101000:
                // The exception is tagged before the jump, and the same object is still returned
                // as the error below.
                apiException.setExtraMessage("recommend.system.error");
                RecommendLoginHelper.getInstance().jumpToOtherLogin(activity);
                break;
            case 101302:
                RecommendLoginHelper.getInstance().showErrorAndJump(activity, apiException.getMessage());
                break;
        }
        return Observable.error(apiException);

    }
}
