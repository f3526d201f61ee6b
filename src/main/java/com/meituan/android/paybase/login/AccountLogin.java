package com.meituan.android.paybase.login;

import android.app.Activity;
import android.content.Context;

/**
 * The host's account, as pay pages see it: whether a user is signed in, and a way to sign in.
 */
public interface AccountLogin {
    boolean isLogin(Context context);

    void login(Activity activity);
}
