/*
 * Lets a route through only for a logged-in user. When the account manager reports a login, the
 * callback proceeds at once. Otherwise a LoginCallback is registered and the login flow is
 * started, and that callback ends the route once the login succeeds or is cancelled.
 */
package com.meituan.retail.core.android.trade.function.router;

import androidx.annotation.NonNull;

import com.meituan.retail.android.router.BaseRouteHandler;
import com.meituan.retail.common.android.utils.Logger2;
import com.meituan.retail.elephant.initimpl.app.AppInitManager;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.sankuai.waimai.router.core.UriCallback;
import com.sankuai.waimai.router.core.RoutingRequest;

public final class LoginRouteHandler extends BaseRouteHandler {
    public static ChangeQuickRedirect changeQuickRedirect;

    @Override
    public final void handleRoute(@NonNull RoutingRequest request, @NonNull UriCallback callback) {
        Object[] objArr = {request, callback};
        ChangeQuickRedirect changeQuickRedirect = LoginRouteHandler.changeQuickRedirect;
        if (PatchProxy.isSupport(objArr, this, changeQuickRedirect, 8973401)) {
            PatchProxy.accessDispatch(objArr, this, changeQuickRedirect, 8973401);
            return;
        }
        // The login state is checked first, so a user who is already logged in never sees the
        // login flow.
        boolean isLogin = AppInitManager.requireAccountManager().isLogin();
        if (isLogin) {
            Logger2.logInfo("mall_router", "doLogin,:isUserLogin" + isLogin);
            ((com.sankuai.waimai.router.core.a_2$a) callback).proceed();
            return;
        }
        LoginCallback loginCallback = new LoginCallback(callback);
        // The listener is registered before login() is called, so it is in place whenever the
        // login's outcome arrives.
        AppInitManager.requireAccountManager().addOnAccountChangeListener(loginCallback);
        AppInitManager.requireAccountManager().login();
    }
}
