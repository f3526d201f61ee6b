package com.meituan.android.paybase.login;

/**
 * Told when the host's user signs in or out.
 */
public interface LoginStateListener {
    void onLoginStateChanged(boolean isLogin);
}
