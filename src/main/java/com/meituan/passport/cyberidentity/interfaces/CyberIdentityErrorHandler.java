package com.meituan.passport.cyberidentity.interfaces;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.brirotix.impl.PassportUtils;
import com.meituan.passport.converter.ErrorCallback;
import com.meituan.passport.exception.ApiException;
import com.meituan.passport.utils.ToastUtils2;

/**
 * A failed sign-in through the national network identity: it is reported under the client id and
 * the page it started from, and its message shown on that page.
 */
public final class CyberIdentityErrorHandler implements ErrorCallback {

    public final String clientId;
    public final String fromPage;
    public Fragment fragment;

    public CyberIdentityErrorHandler(String clientId, String fromPage) {
        this.clientId = clientId;
        this.fromPage = fromPage;
    }

    public void bindFragment(Fragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public boolean handleError(ApiException exception, boolean handled) {
        PassportUtils.reportOauthNetId("wangzheng", exception == null ? -999 : exception.code,
                exception == null ? fromPage : exception.getMessage());
        FragmentActivity activity = fragment == null ? null : fragment.getActivity();
        if (!handled && exception != null && activity != null && !activity.isFinishing()) {
            ToastUtils2.showToast(fragment, activity, exception.getMessage());
        }
        return true;
    }
}
