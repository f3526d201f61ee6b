/*
 * Success callback for a resumed account login. It hands the User to the handler's own success
 * callback or, when that is null, records the login through UserCenter. In both cases it then
 * completes the handler's result subject.
 */
package com.meituan.passport.handler.resume;

import androidx.fragment.app.FragmentActivity;

import com.meituan.passport.UserCenter;
import com.meituan.passport.converter.SuccessCallback;
import com.meituan.passport.pojo.User;
import com.meituan.passport.successcallback.BaseSuccessCallback;
import com.meituan.passport.utils.LoginUtils2;

public final class ResumeSuccessListener implements SuccessCallback {

    public final ResumeAccountHandler handler;
    public final FragmentActivity activity;

    public ResumeSuccessListener(final ResumeAccountHandler handler, FragmentActivity activity) {
        this.handler = handler;
        this.activity = activity;
    }

    @Override
    public final void onSuccess(Object o) {
        // The result object is cast to User, so any other type throws here.
        User user = (User) o;
        SuccessCallback successCallback = handler.successCallback;
        if (successCallback != null) {
            // Analytics, push and logging are switched off on the callback before it receives the
            // user.
            if (successCallback instanceof BaseSuccessCallback) {
                ((BaseSuccessCallback) successCallback).disableAnalytics();
                ((BaseSuccessCallback) successCallback).disablePush();
                ((BaseSuccessCallback) successCallback).disableLog();
            }
            successCallback.onSuccess(user);
            // The login screen is finished only when the handler has no resume target.
            if (handler.resumeTarget == null) {
                LoginUtils2.finishLogin(activity);
            }
        } else {
            UserCenter.getInstance(activity).loginSuccess(user);
        }
        if (handler.resultSubject != null) {
            handler.resultSubject.onCompleted();
        }
    }
}
