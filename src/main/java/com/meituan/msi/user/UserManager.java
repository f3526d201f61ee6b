package com.meituan.msi.user;

import com.meituan.msi.api.ApiCallback;
import com.meituan.msi.bean.ApiContext;
import com.meituan.passport.UserCenter;
import com.meituan.passport.pojo.User;

import rx.Observable;

/**
 * The older front of MSI's login state for host APIs; it reads UserLoginManager's.
 */
public final class UserManager {
    private static final UserManager INSTANCE = new UserManager();

    public static UserManager getInstance() {
        return INSTANCE;
    }

    public boolean isLogin() {
        return UserLoginManager.getInstance().isLoggedIn();
    }

    public User getUser() {
        return UserLoginManager.getInstance().getUser();
    }

    /** Reads the signed-in user again if it is stale, before a login starts. */
    public void prepareLogin() {
        UserLoginManager.getInstance().refreshUserIfStale();
    }

    public Observable<UserCenter.LoginEvent> loginEventObservable() {
        return UserLoginManager.getInstance().getLoginEvents();
    }

    /** The user signs out themselves. */
    public void logoutByUser(ApiContext context) {
        UserLoginManager.getInstance().logoutPositive(context);
    }

    /** A page signs the user out, naming where it was (refer) and its url. */
    public void logout(ApiContext context, String refer, String url, ApiCallback callback) {
        UserLoginManager.getInstance().logout(context, refer, url, callback);
    }
}
