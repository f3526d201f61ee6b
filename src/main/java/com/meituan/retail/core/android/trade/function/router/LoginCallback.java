/*
 * Waits for the outcome of a login that LoginRouteHandler started and ends the waiting route with
 * it. A login lets the route proceed and a cancelled login completes it with code 200, while an
 * account update or a logout only unregisters the listener. Each of the four events removes this
 * listener from the account manager.
 */
package com.meituan.retail.core.android.trade.function.router;

import com.meituan.retail.c.android.account.IAccountManager;
import com.meituan.retail.c.android.bean.RetailAccount;
import com.meituan.retail.elephant.initimpl.app.AppInitManager;
import com.sankuai.waimai.router.core.UriCallback;

public final class LoginCallback implements IAccountManager.OnAccountChangedListener {
    public final UriCallback callback;

    @Override
    public final void onUpdate(RetailAccount retailAccount) {
        AppInitManager.requireAccountManager().removeOnAccountChangeListener(this);
    }

    @Override
    public final void onLogout() {
        AppInitManager.requireAccountManager().removeOnAccountChangeListener(this);
    }

    @Override
    public final void onLoginCanceled() {
        this.callback.onComplete(200);
        AppInitManager.requireAccountManager().removeOnAccountChangeListener(this);
    }

    @Override
    public final void onLogin(RetailAccount retailAccount) {
        // Unregistering before proceed keeps any later account event from reaching this route.
        AppInitManager.requireAccountManager().removeOnAccountChangeListener(this);
        this.callback.proceed();
    }

    public LoginCallback(UriCallback callback) {
        this.callback = callback;
    }
}
