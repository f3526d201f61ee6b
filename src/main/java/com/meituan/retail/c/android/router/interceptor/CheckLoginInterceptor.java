/*
 * Gates router requests that ask for login. A request whose URI has need_login=1 continues only
 * once the user is logged in: if already logged in it proceeds at once, otherwise a single-use
 * account listener is registered and login is started, and the listener later proceeds the chain
 * on login or fails it with -500 on cancel. A missing, non-numeric or other value passes straight
 * through, and a request without a URI fails with -100.
 */
package com.meituan.retail.c.android.router.interceptor;

import android.net.Uri;
import android.text.TextUtils;

import com.meituan.retail.android.router.RouterRequest;
import com.meituan.retail.android.router.chain.InterceptorChain;
import com.meituan.retail.android.router.intercepter.RouterInterceptor;
import com.meituan.retail.c.android.account.IAccountManager;
import com.meituan.retail.c.android.account.RetailAccountManager;
import com.meituan.retail.c.android.bean.RetailAccount;
import com.meituan.retail.client.android.utils.Logger;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;

public class CheckLoginInterceptor implements RouterInterceptor {

    /**
     * Robust patch hook consulted at the start of each method of this class.
     */
    public static ChangeQuickRedirect changeQuickRedirect;

    /**
     * 需要登录的key，值为1时表示需要登录，为0时或者没有这个参数时表示不需要登录，默认0或者不存在这个参数
     */
    private static final String KEY_NEED_LOGIN = "need_login";

    public CheckLoginInterceptor() {
        if (PatchProxy.isSupport(new Object[0], this, changeQuickRedirect, false, "fce33a995e8cb66d457822b890c27df9", 4611686018427387904L, new Class[0], Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[0], this, changeQuickRedirect, false, "fce33a995e8cb66d457822b890c27df9", new Class[0], Void.TYPE);
        }
    }

    @Override
    public void intercept(InterceptorChain chain) {
        // If a Robust patch is installed for this method, the call goes to the patch and the
        // original body is skipped.
        if (PatchProxy.isSupport(new Object[]{chain}, this, changeQuickRedirect, false, "4595ec9e3c91c486cc6884076c9955b6", 4611686018427387904L, new Class[]{InterceptorChain.class}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{chain}, this, changeQuickRedirect, false, "4595ec9e3c91c486cc6884076c9955b6", new Class[]{InterceptorChain.class}, Void.TYPE);
            return;
        }
        RouterRequest request = chain.request();
        Uri uri = request.getUri();
        //如果没有传uri，直接返回错误码
        if (uri == null) {
            chain.onFail(-100);
            return;
        }
        String needLoginValue = uri.getQueryParameter(KEY_NEED_LOGIN);
        // Non-numeric values such as need_login=yes are treated like an absent one and require no
        // login; the digits check also rules out letters and signs before the parse below.
        if (TextUtils.isEmpty(needLoginValue) || !TextUtils.isDigitsOnly(needLoginValue)) {
            chain.proceed();
            return;
        }
        int needLogin = Integer.parseInt(needLoginValue);
        // Only a value parsing to 1 triggers login, so need_login=01 requires it while 0 or 2
        // proceed unchanged.
        if (needLogin != 1) {
            chain.proceed();
            return;
        }

        final boolean isUserLogin = RetailAccountManager.getInstance().isLogin();
        if (isUserLogin) {
            Logger.log("mall_router", "doLogin,:isUserLogin" + isUserLogin);
            chain.proceed();
            return;
        }
        // Each callback removes the listener so it reacts to one account event only; onUpdate and
        // onLogout remove it without calling proceed or onFail on the chain.
        IAccountManager.OnAccountChangedListener accountChangedListener = new IAccountManager.OnAccountChangedListener() {

            public static ChangeQuickRedirect quickRedirect;

            @Override
            public void onLoginCanceled() {
                if (PatchProxy.isSupport(new Object[0], this, quickRedirect, false, "e0b0274301c3b8af5c250b068cefc797", 4611686018427387904L, new Class[0], Void.TYPE)) {
                    PatchProxy.accessDispatch(new Object[0], this, quickRedirect, false, "e0b0274301c3b8af5c250b068cefc797", new Class[0], Void.TYPE);
                    return;
                }
                // A cancelled login ends the route with -500, then the listener detaches.
                chain.onFail(-500);
                RetailAccountManager.getInstance().removeOnAccountChangeListener(this);
            }

            @Override
            public void onUpdate(RetailAccount newAccount) {
                if (PatchProxy.isSupport(new Object[]{newAccount}, this, quickRedirect, false, "58f96dfe1268e23a2c281705151d0800", 4611686018427387904L, new Class[]{RetailAccount.class}, Void.TYPE)) {
                    PatchProxy.accessDispatch(new Object[]{newAccount}, this, quickRedirect, false, "58f96dfe1268e23a2c281705151d0800", new Class[]{RetailAccount.class}, Void.TYPE);
                    return;
                }
                RetailAccountManager.getInstance().removeOnAccountChangeListener(this);
            }

            @Override
            public void onLogin(RetailAccount account) {
                if (PatchProxy.isSupport(new Object[]{account}, this, quickRedirect, false, "6f82e606f07c274c459481376fffbf22", 4611686018427387904L, new Class[]{RetailAccount.class}, Void.TYPE)) {
                    PatchProxy.accessDispatch(new Object[]{account}, this, quickRedirect, false, "6f82e606f07c274c459481376fffbf22", new Class[]{RetailAccount.class}, Void.TYPE);
                    return;
                }
                // Removed before proceeding, so account events raised while the rest of the chain
                // runs do not reach this listener again.
                RetailAccountManager.getInstance().removeOnAccountChangeListener(this);
                chain.proceed();
            }

            @Override
            public void onLogout() {
                if (PatchProxy.isSupport(new Object[0], this, quickRedirect, false, "59e6f10c381db71feb394c90195fa357", 4611686018427387904L, new Class[0], Void.TYPE)) {
                    PatchProxy.accessDispatch(new Object[0], this, quickRedirect, false, "59e6f10c381db71feb394c90195fa357", new Class[0], Void.TYPE);
                    return;
                }
                RetailAccountManager.getInstance().removeOnAccountChangeListener(this);
            }
        };

        // The listener is registered before login() is called, so a result delivered during that
        // call still reaches it.
        RetailAccountManager.getInstance().addOnAccountChangeListener(accountChangedListener);
        RetailAccountManager.getInstance().login();
    }
}
