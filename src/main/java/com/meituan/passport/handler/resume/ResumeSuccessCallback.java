/*
 * Handles a successful login retry for ResumeChinaUnicomHandler. If the handler carries its own
 * success callback, that callback receives the User; a BaseSuccessCallback first has analytics,
 * push and log turned off. Otherwise the user is stored through UserCenter, with an API type
 * looked up from the handler's scene. In both cases the handler's result subject is completed
 * last, after the login result has been delivered.
 */
package com.meituan.passport.handler.resume;

import androidx.fragment.app.FragmentActivity;

import com.meituan.passport.RecommendUserManager;
import com.meituan.passport.UserCenter;
import com.meituan.passport.converter.SuccessCallback;
import com.meituan.passport.pojo.User;
import com.meituan.passport.successcallback.BaseSuccessCallback;
import com.meituan.passport.utils.LoginUtils2;
import com.sankuai.android.share.monitor.ErrorChecker;

public final class ResumeSuccessCallback implements SuccessCallback {

    public final FragmentActivity activity;
    public final ResumeChinaUnicomHandler handler;

    public ResumeSuccessCallback(ResumeChinaUnicomHandler handler, FragmentActivity activity) {
        this.handler = handler;
        this.activity = activity;
    }

    @Override
    public final void onSuccess(Object object) {
        // The object must be a User; any other type throws ClassCastException here.
        User user = (User) object;
        ErrorChecker.reportLoginSuccess();
        if (handler.successCallback != null) {
            if (handler.successCallback instanceof BaseSuccessCallback) {
                ((BaseSuccessCallback) handler.successCallback).disableAnalytics();
                ((BaseSuccessCallback) handler.successCallback).disablePush();
                ((BaseSuccessCallback) handler.successCallback).disableLog();
            }
            handler.successCallback.onSuccess(user);
            if (handler.errorCallback == null) {
                // The login screen is closed here only when the handler has no error callback.
                LoginUtils2.finishLogin(activity);
            }
        } else {
            UserCenter.getInstance(activity).loginSuccess(user, RecommendUserManager.getInstance().apiTypeOf(handler.scene));
        }
        if (handler.resultSubject != null) {
            handler.resultSubject.onCompleted();
        }
    }
}
