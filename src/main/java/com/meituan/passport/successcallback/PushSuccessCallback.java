/*
 * Finishes a push-type login for a User. On the activity path it completes the login through
 * LoginUtils2 only while toasts are enabled, then always reports a dynamic login success and, for
 * a non-zero pushType, a push login success. The fragment path only completes the login.
 */
package com.meituan.passport.successcallback;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.meituan.android.httpdns.PayUtils;
import com.meituan.passport.pojo.User;
import com.meituan.passport.utils.LoginUtils2;
import com.meituan.passport.utils.LoginReporter;

/**
 * A pushType of 0 means LoginReporter.reportPushLoginSuccess is never called. The fragment constructor always sets 0.
 */
public class PushSuccessCallback extends BaseSuccessCallback<User> {
    public int pushType;

    public PushSuccessCallback(FragmentActivity activity, int type) {
        super(activity);
        this.pushType = type;
    }

    public PushSuccessCallback(Fragment fragment) {
        super(fragment);
        this.pushType = 0;
    }

    public final void disableEnabled() {
        enabled = false;
    }

    @Override
    public void onSuccessFragment(User user, Fragment fragment) {
        sendUserToFragment(user, fragment);
    }

    @Override
    public final void onSuccessActivity(User user, FragmentActivity activity) {
        // Nothing runs, not even the reports, when the activity was collected or is finishing.
        if (activity != null && !activity.isFinishing()) {
            if (toastEnabled) {
                LoginUtils2.handleLoginSuccess(user, activity, 200, 200, true);
            }
            PayUtils.reportDynamicLoginSuccess();
            if (this.pushType != 0) {
                LoginReporter.getInstance().reportPushLoginSuccess(activity, this.pushType);
            }
        }
    }

    public void sendUserToFragment(User user, Fragment fragment) {
        // The fragment must still be added; a detached fragment or disabled toasts skip the call.
        if (fragment != null && fragment.isAdded() && toastEnabled) {
            LoginUtils2.handleLoginSuccess(user, fragment.getActivity(), 200, 200, true);
        }
    }
}
