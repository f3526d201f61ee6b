/*
 * Holds a router navigation until the user is signed in. intercept pauses the chain first. A user
 * already signed in is logged and passed straight on; otherwise a listener is registered with
 * RetailAccountManager and a login is started. That listener settles the chain from account
 * events: a login proceeds, and a cancelled login fails it with -500. An update or a logout only
 * unregisters the listener, without calling proceed or fail. Every callback removes the listener
 * from the manager.
 */
package com.meituan.retail.c.android.trade.function.router;

import com.meituan.retail.android.router.chain.InterceptorChain;
import com.meituan.retail.android.router.intercepter.RouterInterceptor;
import com.meituan.retail.c.android.account.IAccountManager;
import com.meituan.retail.c.android.account.RetailAccountManager;
import com.meituan.retail.c.android.bean.RetailAccount;
import com.meituan.retail.client.android.utils.Logger;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;

public class LoginInterceptor implements RouterInterceptor {
    public static ChangeQuickRedirect changeQuickRedirect;

    public LoginInterceptor() {
        if (PatchProxy.isSupport(new Object[0], this, changeQuickRedirect, false, "1246ba587d9e82735879d9db61cb6226", 4611686018427387904L, new Class[0], Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[0], this, changeQuickRedirect, false, "1246ba587d9e82735879d9db61cb6226", new Class[0], Void.TYPE);
        }
    }

    @Override
    public void intercept(final InterceptorChain chain) {
        if (PatchProxy.isSupport(new Object[]{chain}, this, changeQuickRedirect, false, "e85c957f1b91d3f6e42ad049dfa66865", 4611686018427387904L, new Class[]{InterceptorChain.class}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{chain}, this, changeQuickRedirect, false, "e85c957f1b91d3f6e42ad049dfa66865", new Class[]{InterceptorChain.class}, Void.TYPE);
            return;
        }
        // Pausing comes before the login check, so the chain stays on hold while the listener
        // waits. One of the branches below must later call proceed or fail for navigation to go on
        // or stop.
        chain.pause();
        boolean isUserLogin = RetailAccountManager.getInstance().isLogin();
        if (isUserLogin) {
            Logger.log("mall_router", "doLogin,:isUserLogin" + isUserLogin);
            chain.proceed();
            return;
        }
        // the chain continues once the user logs in, and fails if the login is canceled
        IAccountManager.OnAccountChangedListener listener = new IAccountManager.OnAccountChangedListener() {
            public static ChangeQuickRedirect changeQuickRedirect;

            @Override
            public void onLoginCanceled() {
                if (PatchProxy.isSupport(new Object[0], this, changeQuickRedirect, false, "bd81db4dfaec024751707c257632411b", 4611686018427387904L, new Class[0], Void.TYPE)) {
                    PatchProxy.accessDispatch(new Object[0], this, changeQuickRedirect, false, "bd81db4dfaec024751707c257632411b", new Class[0], Void.TYPE);
                    return;
                }
                // Fails the held chain with -500, then unregisters, so a later login elsewhere
                // doesn't reach this listener and call proceed on a chain already failed.
                chain.fail(-500);
                RetailAccountManager.getInstance().removeOnAccountChangeListener(this);
            }

            @Override
            public void onUpdate(RetailAccount retailAccount) {
                if (PatchProxy.isSupport(new Object[]{retailAccount}, this, changeQuickRedirect, false, "7ba654ed640959a245f7bc7103835801", 4611686018427387904L, new Class[]{RetailAccount.class}, Void.TYPE)) {
                    PatchProxy.accessDispatch(new Object[]{retailAccount}, this, changeQuickRedirect, false, "7ba654ed640959a245f7bc7103835801", new Class[]{RetailAccount.class}, Void.TYPE);
                } else {
                    // An account update ends the wait without settling the chain: the listener is
                    // removed, and neither proceed nor fail is called.
                    RetailAccountManager.getInstance().removeOnAccountChangeListener(this);
                }
            }

            @Override
            public void onLogin(RetailAccount retailAccount) {
                if (PatchProxy.isSupport(new Object[]{retailAccount}, this, changeQuickRedirect, false, "efdf2ad0c65a17ed02428f5670946de6", 4611686018427387904L, new Class[]{RetailAccount.class}, Void.TYPE)) {
                    PatchProxy.accessDispatch(new Object[]{retailAccount}, this, changeQuickRedirect, false, "efdf2ad0c65a17ed02428f5670946de6", new Class[]{RetailAccount.class}, Void.TYPE);
                    return;
                }
                // Unregisters before proceed, so account events raised while the chain continues
                // no longer reach this listener.
                RetailAccountManager.getInstance().removeOnAccountChangeListener(this);
                chain.proceed();
            }

            @Override
            public void onLogout() {
                if (PatchProxy.isSupport(new Object[0], this, changeQuickRedirect, false, "ac136d32664083ec8accdda6d68bd984", 4611686018427387904L, new Class[0], Void.TYPE)) {
                    PatchProxy.accessDispatch(new Object[0], this, changeQuickRedirect, false, "ac136d32664083ec8accdda6d68bd984", new Class[0], Void.TYPE);
                } else {
                    RetailAccountManager.getInstance().removeOnAccountChangeListener(this);
                }
            }
        };
        // The listener is registered before login() is called, so it is already in place for
        // whatever result login() reports.
        RetailAccountManager.getInstance().addOnAccountChangeListener(listener);
        RetailAccountManager.getInstance().login();
    }
}
