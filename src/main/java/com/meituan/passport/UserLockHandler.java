package com.meituan.passport;

import android.app.Activity;

import com.meituan.passport.api.ILogoutCallback;
import com.meituan.passport.pojo.LogoutInfo;

/**
 * What passport does when another component finds the user's account locked: it signs the user
 * out with the component's logout info, then tells the component, whether or not the logout went
 * through, so it can close its page.
 */
public final class UserLockHandler {
    private static final UserLockHandler INSTANCE = new UserLockHandler();

    /** Told once the locked user has been handled. */
    public interface Callback {
        void onHandled();
    }

    private UserLockHandler() {
    }

    public static UserLockHandler getInstance() {
        return INSTANCE;
    }

    public void handleUserLock(Activity activity, int errorCode, String errorMsg, Callback callback, LogoutInfo logoutInfo) {
        UserCenter.getInstance(activity).logoutWithoutCheck(logoutInfo, new ILogoutCallback() {
            @Override
            public void onSuccess() {
                if (callback != null) {
                    callback.onHandled();
                }
            }

            @Override
            public void onFailed() {
                if (callback != null) {
                    callback.onHandled();
                }
            }
        });
    }
}
