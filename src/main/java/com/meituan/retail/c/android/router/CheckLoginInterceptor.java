/*
 * Gates a route on login only when its URI asks for it through the need_login query parameter. A
 * request with no URI is rejected with -100, and a missing, non-numeric or non-1 value lets the
 * chain proceed at once. When login is required and the account manager reports a logged-in user,
 * the chain proceeds. Otherwise a self-removing account listener is registered, login() is
 * started, and the chain waits for a login or cancel callback.
 */
package com.meituan.retail.c.android.router;

import android.net.Uri;
import android.text.TextUtils;

import com.meituan.retail.android.router.chain.InterceptorChain;
import com.meituan.retail.android.router.intercepter.EntrancePresenter;
import com.meituan.retail.c.android.account.IAccountManager;
import com.meituan.retail.c.android.account.RetailAccountManager;
import com.meituan.retail.c.android.bean.RetailAccount;
import com.meituan.retail.c.android.utils.LogUtils;

public class CheckLoginInterceptor implements EntrancePresenter {

    private static final String KEY_NEED_LOGIN = "need_login";

    @Override
    public void intercept(final InterceptorChain chain) {
        Uri uri = chain.getRequest().getUri();
        if (uri == null) {
            chain.reject(-100);
            return;
        }
        String needLogin = uri.getQueryParameter(KEY_NEED_LOGIN);
        // An empty or non-digit value skips the check, so "need_login=yes" or a URI without the
        // parameter proceeds without login.
        if (TextUtils.isEmpty(needLogin) || !TextUtils.isDigitsOnly(needLogin)) {
            chain.proceed();
            return;
        }
        int need = Integer.parseInt(needLogin);
        // Only a value that parses to 1 demands login, so "01" does too, while "0" or "2"
        // proceeds.
        if (need != 1) {
            chain.proceed();
            return;
        }
        boolean isUserLogin = RetailAccountManager.getInstance().isLogin();
        if (isUserLogin) {
            LogUtils.log("mall_router", "doLogin,:isUserLogin" + isUserLogin);
            chain.proceed();
        } else {
            // Continue the route once the user has logged in; cancelling the login rejects it
            RetailAccountManager.getInstance().addOnAccountChangeListener(new IAccountManager.OnAccountChangedListener() {
                @Override
                public void onLogin(RetailAccount account) {
                    RetailAccountManager.getInstance().removeOnAccountChangeListener(this);
                    chain.proceed();
                }

                @Override
                public void onLogout() {
                    // Logout and update only detach the listener; they neither proceed nor reject
                    // the chain.
                    RetailAccountManager.getInstance().removeOnAccountChangeListener(this);
                }

                @Override
                public void onUpdate(RetailAccount account) {
                    RetailAccountManager.getInstance().removeOnAccountChangeListener(this);
                }

                @Override
                public void onLoginCanceled() {
                    chain.reject(-500);
                    RetailAccountManager.getInstance().removeOnAccountChangeListener(this);
                }
            });
            // The listener is added before login() starts, so callbacks fired during or after the
            // login call reach it.
            RetailAccountManager.getInstance().login();
        }
    }
}
