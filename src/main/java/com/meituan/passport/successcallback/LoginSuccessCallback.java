/*
 * Handles a successful third-party login for a User. The handler finishes the login through
 * LoginUtils2 with a request code picked from the platform, syncs login state and sends success
 * reports; the push and analytics reports depend on the inherited flags. Only an activity
 * constructor exists, so activityRef is always set and onSuccess always goes to onSuccessActivity.
 */
package com.meituan.passport.successcallback;

import android.text.TextUtils;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.meituan.passport.exception.monitor.OtherLoginMonitor;
import com.dianping.base.push.pushservice.LoginHelper;
import com.meituan.android.common.weaver.impl.NetworkUtils;
import com.meituan.passport.bindphone.BindPhoneActivity;
import com.meituan.passport.pojo.User;
import com.meituan.passport.utils.LoginReporter;
import com.meituan.passport.utils.LoginUtils2;

/**
 * Success callback for a login through a third-party platform. platform and appId are passed
 * through to the reports and to LoginReporter.reportOauthLoginSuccess.
 */
public final class LoginSuccessCallback extends BaseSuccessCallback<User> {
    public int loginType;
    public String platform;
    public String appId;
    public int requestCode;

    public LoginSuccessCallback(FragmentActivity activity, int type, String p, String aid) {
        super(activity);
        this.loginType = type;
        this.platform = p;
        this.appId = aid;
        // Platform "weixin" gives request code 600, and any other value, including null, gives
        // 700; for example p = "qq" gives 700.
        this.requestCode = TextUtils.equals(p, "weixin") ? 600 : 700;
    }

    @Override
    public final void onSuccessActivity(User user, FragmentActivity activity) {
        // A null activity, collected from its weak reference, or one that is already finishing
        // gets no handling and no reports.
        if (activity != null && !activity.isFinishing()) {
            LoginUtils2.handleLoginSuccess(user, activity, 200, requestCode, true);
            syncLoginState();
            LoginReporter.getInstance().reportOauthLoginSuccess(activity, this.appId, platform, 2);
            // loginType 3 is reported as "signup", and every other value as "login".
            LoginReporter.getInstance().reportLoginResult(activity, 1, this.platform, loginType == 3 ? "signup" : "login");
            if (pushEnabled) {
                LoginReporter.getInstance().reportPushLoginResult(activity, this.platform, loginType == 3 ? "signup" : "login", 1);
            }
            if (analyticsEnabled) {
                LoginReporter.getInstance().reportAnalyticsLoginResult(activity, this.platform, loginType == 3 ? "signup" : "login", 1);
            }
            LoginHelper.setOauthResult(true);
        }
    }

    @Override
    public final void onSuccessFragment(User user, Fragment fragment) {
        // This path reports first and completes the login afterwards, the reverse of the activity
        // path; both paths end with setOauthResult(true).
        if (fragment != null && !fragment.getActivity().isFinishing()) {
            LoginReporter.getInstance().reportLoginResult(fragment.getActivity(), 1, this.platform, loginType == 3 ? "signup" : "login");
            if (pushEnabled) {
                LoginReporter.getInstance().reportPushLoginResult(fragment.getActivity(), this.platform, loginType == 3 ? "signup" : "login", 1);
            }
            if (analyticsEnabled) {
                LoginReporter.getInstance().reportAnalyticsLoginResult(fragment.getActivity(), this.platform, loginType == 3 ? "signup" : "login", 1);
            }
            LoginUtils2.handleLoginSuccess(user, fragment.getActivity(), 200, requestCode, true);
            syncLoginState();
            LoginReporter.getInstance().reportOauthLoginSuccess(fragment.getActivity(), this.appId, this.platform, 2);
            LoginHelper.setOauthResult(true);
        }
    }

    /**
     * On the phone-binding page the platform is only recorded. Everywhere else the login is reported
     * through OtherLoginMonitor.
     */
    public final void syncLoginState() {
        if (BindPhoneActivity.isPhoneBindPage()) {
            NetworkUtils.recordLoginPlatform(platform);
        } else {
            OtherLoginMonitor.setLoginType(platform);
            OtherLoginMonitor.reportSuccess();
        }
    }
}
