package com.meituan.passport.cyberidentity.interfaces;

import androidx.fragment.app.FragmentActivity;

import com.brirotix.impl.PassportUtils;
import com.meituan.passport.converter.SuccessCallback;
import com.meituan.passport.pojo.User;
import com.meituan.passport.successcallback.UserSuccessCallback;

/**
 * A sign-in through the national network identity that succeeded: it is reported, then the user is
 * handed to the login screen like any other sign-in.
 */
public final class CyberIdentitySuccessListener implements SuccessCallback<User> {

    public final String fromPage;
    private final UserSuccessCallback loginCallback;

    public CyberIdentitySuccessListener(FragmentActivity activity, String fromPage) {
        this.fromPage = fromPage;
        loginCallback = new UserSuccessCallback(activity);
    }

    @Override
    public void onSuccess(User user) {
        PassportUtils.reportOauthNetId("wangzheng", 0, fromPage);
        loginCallback.onSuccess(user);
    }
}
