/*
 * Requires a logged-in account for every route it intercepts, with no URI check, and a logged-in
 * user lets the chain proceed at once. Otherwise it registers an account listener that removes
 * itself on any callback. That listener proceeds on login and rejects with -500 on cancellation,
 * and only then is login() called.
 */
package com.meituan.retail.c.android.router;

import com.meituan.retail.android.router.chain.InterceptorChain;
import com.meituan.retail.android.router.intercepter.EntrancePresenter;
import com.meituan.retail.c.android.account.IAccountManager;
import com.meituan.retail.c.android.account.RetailAccountManager;
import com.meituan.retail.c.android.bean.RetailAccount;
import com.meituan.retail.c.android.utils.LogUtils;

public class LoginInterceptor implements EntrancePresenter {
    @Override
    public void intercept(final InterceptorChain chain) {
        chain.getRequest();
        boolean isUserLogin = RetailAccountManager.getInstance().isLogin();
        if (isUserLogin) {
            LogUtils.log("mall_router", "doLogin,:isUserLogin" + isUserLogin);
            chain.proceed();
        } else {
            RetailAccountManager.getInstance().addOnAccountChangeListener(new IAccountManager.OnAccountChangedListener() {
                @Override
                public void onLogin(RetailAccount account) {
                    RetailAccountManager.getInstance().removeOnAccountChangeListener(this);
                    chain.proceed();
                }

                @Override
                public void onLogout() {
                    // Logout and update only detach the listener and leave the chain neither
                    // proceeded nor rejected.
                    RetailAccountManager.getInstance().removeOnAccountChangeListener(this);
                }

                @Override
                public void onUpdate(RetailAccount account) {
                    RetailAccountManager.getInstance().removeOnAccountChangeListener(this);
                }

                @Override
                public void onLoginCanceled() {
                    // Cancellation rejects the chain first and then detaches, the reverse of the
                    // order in onLogin.
                    chain.reject(-500);
                    RetailAccountManager.getInstance().removeOnAccountChangeListener(this);
                }
            });
            // Registering before this call means a callback fired during login() still reaches the
            // listener.
            RetailAccountManager.getInstance().login();
        }
    }
}
