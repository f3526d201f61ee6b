package com.meituan.passport.successcallback;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.meituan.passport.exception.monitor.AccountLoginMonitor;
import com.meituan.passport.pojo.User;
import com.meituan.passport.utils.LoginUtils2;

/**
 * Delivers a User to its host. The host must still be usable: the activity not finishing, or the
 * fragment added. handleLoginSuccess then runs only while toasts are enabled, but the success report runs
 * regardless.
 */
public class UserSuccessCallback extends BaseSuccessCallback<User> {
    public UserSuccessCallback(FragmentActivity activity) {
        super(activity);
    }

    public UserSuccessCallback(Fragment fragment) {
        super(fragment);
    }

    @Override
    public void onSuccessFragment(User user, Fragment fragment) {
        sendUserToFragment(user, fragment);
    }

    @Override
    public final void onSuccessActivity(User user, FragmentActivity activity) {
        // A collected or finishing activity gets nothing at all, not even the success report.
        if (activity != null && !activity.isFinishing()) {
            if (toastEnabled) {
                LoginUtils2.handleLoginSuccess(user, activity, 100, 100, true);
            }
            AccountLoginMonitor.reportSuccess();
        }
    }

    public void sendUserToFragment(User user, Fragment fragment) {
        if (fragment != null && fragment.isAdded()) {
            if (toastEnabled) {
                LoginUtils2.handleLoginSuccess(user, fragment.getActivity(), 100, 100, true);
            }
            AccountLoginMonitor.reportSuccess();
        }
    }
}
