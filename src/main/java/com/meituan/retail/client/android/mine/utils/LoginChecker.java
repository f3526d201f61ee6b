package com.meituan.retail.client.android.mine.utils;

import com.meituan.retail.c.android.account.RetailAccountManager;

/** Whether someone is signed in; if not, the login page is opened and false is returned. */
public final class LoginChecker {

    private LoginChecker() {
    }

    public static boolean check() {
        RetailAccountManager manager = RetailAccountManager.getInstance();
        if (manager.isLogin()) {
            return true;
        }
        manager.login();
        return false;
    }
}
