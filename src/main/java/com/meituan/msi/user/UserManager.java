package com.meituan.msi.user;

import com.meituan.passport.pojo.User;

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
}
