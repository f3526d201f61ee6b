/*
 * Handles passport login events for a BaseAuthenticatedActivity: a cancel event finishes the
 * activity, while login and any other event type leave it open.
 */
package com.meituan.android.base.ui;

import android.app.Activity;

import com.meituan.passport.UserCenter;

import rx.functions.Action1;

public final class LoginEventListener implements Action1 {

    public final BaseAuthenticatedActivity activity;

    public LoginEventListener(BaseAuthenticatedActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void call(Object arg) {

        final Activity activity = this.activity;
        // Any emitted object that is not a UserCenter.LoginEvent throws ClassCastException here.
        final UserCenter.LoginEvent loginEvent = (UserCenter.LoginEvent) arg;

        if (loginEvent.type == UserCenter.LoginEventType.login) {
            // nothing to do on a successful login
        } else if (loginEvent.type == UserCenter.LoginEventType.cancel) {
            activity.finish();
        }
    }

}
