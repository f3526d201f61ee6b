/*
 * Holds back routes whose URI asks for login until the user is signed in. A request whose
 * need_login parameter is 1 proceeds at once when the account service reports a login. Otherwise a
 * one-shot account listener is registered and login is started, and that listener later resumes or
 * ends the route. Every non-null URI is also kept in the static pendingUri, which the listener
 * reads after login to decide whether to send a scan-forward view report.
 */
package com.meituan.retail.elephant.initimpl.router;

import android.net.Uri;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.meituan.retail.c.android.account.IAccountManager;
import com.meituan.retail.c.android.bean.RetailAccount;
import com.meituan.retail.common.android.report.ChaoshiReporter;
import com.meituan.retail.android.router.BaseRouteHandler;
import com.meituan.retail.common.android.utils.LogUtils3;
import com.meituan.retail.elephant.initimpl.app.AppInitManager;
import com.sankuai.waimai.router.core.UriCallback;
import com.sankuai.waimai.router.core.RoutingRequest;

import java.util.HashMap;

/**
 * Description：基座的路由拦截器
 * 用于拦截需要登录的页面
 */
public final class LoginCheckInterceptor extends BaseRouteHandler {

    /**
     * Overwritten by each routed request with a non-null URI, so after a login it holds the latest
     * request seen, not necessarily the one that started the login.
     */
    public static Uri pendingUri;

    @Override
    public void handleRoute(@NonNull RoutingRequest result, @NonNull UriCallback callback) {
        Uri originUri = result.uri();
        if (originUri == null) {
            /* 如果uri为空，没有跳转信息，直接返回200，不再往后传递 */
            callback.onComplete(200);
            return;
        }
        /* 验证通过的uri放到全局，用于判断埋点逻辑 */
        pendingUri = result.uri();
        String needLogin = originUri.getQueryParameter("need_login");
        // Only a non-empty all-digit value is parsed. A missing value, a value such as "true", or
        // any number other than 1 counts as no login needed.
        if (!TextUtils.isEmpty(needLogin) && TextUtils.isDigitsOnly(needLogin)) {
            //需要登录
            boolean isNeedLogin = Integer.parseInt(needLogin) == 1;
            if (isNeedLogin) {
                boolean isUserLogin = AppInitManager.getAccountService().isLogin();
                if (isUserLogin) {
                    LogUtils3.logInfo("mall_router", "doLogin,:isUserLogin" + isUserLogin);
                    callback.proceed();
                } else {
                    LoginCheckInterceptor.LoginCallbackListener loginCallbackListener = new LoginCallbackListener(callback);
                    // The listener is registered before login() is called so the resulting account
                    // event reaches it. It holds the router callback, so the route stays pending
                    // until a login or cancel event arrives.
                    AppInitManager.getAccountService().addOnAccountChangeListener(loginCallbackListener);
                    AppInitManager.getAccountService().login();
                }
            } else {
                //不需要登录
                callback.proceed();
            }
        } else {
            //不需要登录
            callback.proceed();
        }
    }

    public static final class LoginCallbackListener extends LoginStateListener {
        @NonNull
        public UriCallback callback;

        public LoginCallbackListener(@NonNull UriCallback callback) {
            this.callback = callback;
        }

        @Override
        public UriCallback getCallback() {
            return callback;
        }
    }

    /**
     * Every event unregisters the listener, so each instance handles a single login attempt. Only
     * onLogin resumes the route and only onLoginCanceled ends it with 200. Subclasses supply the
     * callback through getCallback, and a null callback is skipped.
     */
    public abstract static class LoginStateListener implements IAccountManager.OnAccountChangedListener {
        @Override
        public final void onLogin(RetailAccount account) {
            LogUtils3.logInfo("retail_account", "CheckLoginInterceptor onLogin");
            AppInitManager.getAccountService().removeOnAccountChangeListener(this);
            if (null != pendingUri) {
                String url = pendingUri.getQueryParameter("url");
                // The report needs the feature switch on and a url query parameter on the pending
                // URI that contains scanForwardUrl.
                if (AppInitManager.shouldReportScanForward() && url != null && url.contains("scanForwardUrl")) {
                    HashMap<String, Object> map = new HashMap<>();
                    map.put("url", url);
                    ChaoshiReporter.reportViewEvent("", "c_chaoshi_2e4ad96e", "b_chaoshi_k1iks821_mv", map);
                }
            }
            UriCallback callback = getCallback();
            if (callback != null) {
                callback.proceed();
            }
        }

        @Override
        public final void onLogout() {
            LogUtils3.logInfo("retail_account", "CheckLoginInterceptor onLogout");
            AppInitManager.getAccountService().removeOnAccountChangeListener(this);
        }

        @Override
        public final void onUpdate(RetailAccount account) {
            AppInitManager.getAccountService().removeOnAccountChangeListener(this);
        }

        @Override
        public final void onLoginCanceled() {
            UriCallback callback = getCallback();
            if (callback != null) {
                callback.onComplete(200);
            }
            AppInitManager.getAccountService().removeOnAccountChangeListener(this);
        }

        public abstract UriCallback getCallback();
    }
}
