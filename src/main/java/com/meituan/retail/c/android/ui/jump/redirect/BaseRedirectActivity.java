/*
 * Acts as a pass-through screen for deep links. It takes the URI from the launching intent and
 * runs it through a fixed chain of gates before handing it to the subclass's onRedirect and
 * closing. routeUri enters the chain at the first gate whose query key is present. need_login
 * (value 1 forces a login) falls through to handleRedirect, which for value 1 may swap in a
 * server-supplied URI and restart routing; otherwise it falls through to handlePermission, which
 * requests the named permission and calls handleDefault on grant. Malformed values, denials and
 * failed requests close the activity without calling onRedirect.
 */
package com.meituan.retail.c.android.ui.jump.redirect;

import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;

import com.meituan.retail.c.android.account.IAccountManager;
import com.meituan.retail.c.android.account.RetailAccountManager;
import com.meituan.retail.c.android.app.AppContext;
import com.meituan.retail.c.android.router.ExternalJumpIntercept;
import com.meituan.retail.c.android.bean.RetailAccount;
import com.meituan.retail.c.android.model.home.HomeInfo;
import com.meituan.retail.c.android.network.ApiCallback;
import com.meituan.retail.c.android.network.ApiResponse;
import com.meituan.retail.c.android.api.ApiServiceFactory;
import com.meituan.retail.c.android.network.api.GoodsService;
import com.meituan.retail.c.android.model.base.ApiError;
import com.meituan.retail.c.android.permissions.PermissionManager;
import com.meituan.retail.c.android.permissions.PermissionResult;
import com.meituan.retail.c.android.poi.PoiManager;
import com.meituan.retail.c.android.ui.base.BaseActivity;
import com.meituan.retail.c.android.utils.NumberUtils;
import com.meituan.retail.c.android.utils.StringUtils;
import com.meituan.retail.c.android.utils.LogUtils;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.trello.rxlifecycle.ActivityEvent;

import java.util.Set;

import rx.functions.Action1;

/**
 * Subclasses only supply onRedirect, which receives the URI once every gate it carries has passed;
 * this base class owns the routing and the closing.
 */
public abstract class BaseRedirectActivity extends BaseActivity {
    /**
     * PatchProxy.isSupport checks this at the top of each method; when it reports support,
     * accessDispatch runs instead and the rest of the method body is skipped.
     */
    public static ChangeQuickRedirect changeQuickRedirect;
    /**
     * Query key whose digit value 1 makes handleRedirect fetch home info for a replacement URI;
     * other digit values pass through.
     */
    private static final String KEY_REDIRECT = "redirect";
    private static final int REDIRECT_ENABLED = 1;
    private static final int REDIRECT_ENABLED_VALUE = 1;
    /**
     * Query key checked first by routeUri; only the digit value 1 forces a login before
     * continuing.
     */
    private static final String KEY_NEED_LOGIN = "need_login";
    /**
     * Query key naming the permission given to PermissionManager.request; an empty value closes
     * the activity.
     */
    private static final String KEY_PERMISSION = "permission";
    private boolean initFlag;
    /**
     * Set true only in the listener's onLogin, when a login started here completes; a user who was
     * already logged in leaves it false.
     */
    private boolean loggedIn;
    /**
     * Holds the URI chosen after a home-info fetch: the server jump URL when one is present,
     * otherwise the incoming URI.
     */
    private Uri redirectUri;

    /**
     * Returns true only after a login triggered by this activity has finished, never for a session
     * that existed before.
     */
    public boolean isLoggedIn() {
        return this.loggedIn;
    }

    public BaseRedirectActivity() {
        if (PatchProxy.isSupport(new Object[0], this, changeQuickRedirect, false, "5d3e80a9cbf23fb0422fbd5b41122d37", 4611686018427387904L, new Class[0], Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[0], this, changeQuickRedirect, false, "5d3e80a9cbf23fb0422fbd5b41122d37", new Class[0], Void.TYPE);
            return;
        }
        this.initFlag = false;
        this.loggedIn = false;
    }

    @Override
    public void onCreate(@Nullable Bundle bundle) {
        if (PatchProxy.isSupport(new Object[]{bundle}, this, changeQuickRedirect, false, "71c33dea0809bbc0754e1fa14d8603af", 4611686018427387904L, new Class[]{Bundle.class}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{bundle}, this, changeQuickRedirect, false, "71c33dea0809bbc0754e1fa14d8603af", new Class[]{Bundle.class}, Void.TYPE);
            return;
        }
        super.onCreate(bundle);
        // The URI is the launching intent's data; when it is missing, routeUri closes the activity
        // at once.
        Uri data = getIntent().getData();
        LogUtils.logf("router", "onCreate: %s, uri: %s", this, data);
        routeUri(data);
    }

    // Dispatches by query parameter: login first, then redirect, then permission, else the default handling.
    private void routeUri(Uri uri) {
        if (PatchProxy.isSupport(new Object[]{uri}, this, changeQuickRedirect, false, "bffb5fdd097a9a7f071d2261fa5140f7", 4611686018427387904L, new Class[]{Uri.class}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{uri}, this, changeQuickRedirect, false, "bffb5fdd097a9a7f071d2261fa5140f7", new Class[]{Uri.class}, Void.TYPE);
        } else if (uri == null) {
            finish();
        } else {
            // Only the entry gate depends on which key comes first; later gates are still reached
            // because each handler falls through to the next, e.g.
            // ?need_login=1&redirect=0&permission=x goes login, then redirect (0, skipped), then
            // permission, then default.
            Set<String> queryParameterNames = uri.getQueryParameterNames();
            if (queryParameterNames.contains(KEY_NEED_LOGIN)) {
                handleNeedLogin(uri);
            } else if (queryParameterNames.contains(KEY_REDIRECT)) {
                handleRedirect(uri);
            } else if (queryParameterNames.contains(KEY_PERMISSION)) {
                handlePermission(uri);
            } else {
                handleDefault(uri);
            }
        }
    }

    /**
     * Last gate before handleDefault. It repeats routeUri's key check because handleRedirect also
     * enters here, sometimes without the key; in that case it goes straight to the default
     * handling.
     */
    private void handlePermission(Uri uri) {
        if (PatchProxy.isSupport(new Object[]{uri}, this, changeQuickRedirect, false, "6a5b0515bfd02f86ef47e37db24c7d2f", 4611686018427387904L, new Class[]{Uri.class}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{uri}, this, changeQuickRedirect, false, "6a5b0515bfd02f86ef47e37db24c7d2f", new Class[]{Uri.class}, Void.TYPE);
        } else if (uri.getQueryParameterNames().contains(KEY_PERMISSION)) {
            String queryParameter = uri.getQueryParameter(KEY_PERMISSION);
            if (TextUtils.isEmpty(queryParameter)) {
                finish();
                return;
            }
            try {
                // An error emission is handled twice: doOnError closes the activity, and the
                // subscriber's error action only logs it, so a failed request is both closed and
                // logged.
                new PermissionManager(this).request(queryParameter).doOnError(new Action1<Throwable>() {
                    public static ChangeQuickRedirect changeQuickRedirect;

                    @Override
                    public void call(Throwable th) {
                        if (PatchProxy.isSupport(new Object[]{th}, this, changeQuickRedirect, false, "c876dfd33bacc10d5d5c58843d303d6a", 4611686018427387904L, new Class[]{Throwable.class}, Void.TYPE)) {
                            PatchProxy.accessDispatch(new Object[]{th}, this, changeQuickRedirect, false, "c876dfd33bacc10d5d5c58843d303d6a", new Class[]{Throwable.class}, Void.TYPE);
                        } else {
                            BaseRedirectActivity.this.finish();
                        }
                    }
                }).subscribe(permissionResult -> handlePermissionResult(uri, permissionResult), th -> LogUtils.logf("router", "permissionError: %s", th));
            } catch (Exception e) {
                // Catches exceptions thrown synchronously while building or subscribing to the
                // request, so the activity closes instead of crashing.
                e.printStackTrace();
                finish();
            }
        } else {
            handleDefault(uri);
        }
    }

    private void handlePermissionResult(Uri uri, PermissionResult permissionResult) {
        if (PatchProxy.isSupport(new Object[]{uri, permissionResult}, this, changeQuickRedirect, false, "ee1d6fd8cb4b4ec93b017db0b5809081", 4611686018427387904L, new Class[]{Uri.class, PermissionResult.class}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{uri, permissionResult}, this, changeQuickRedirect, false, "ee1d6fd8cb4b4ec93b017db0b5809081", new Class[]{Uri.class, PermissionResult.class}, Void.TYPE);
        } else if (permissionResult.granted) {
            handleDefault(uri);
        } else {
            finish();
        }
    }

    private void handleRedirect(Uri uri) {
        if (PatchProxy.isSupport(new Object[]{uri}, this, changeQuickRedirect, false, "237fd55d550ea189e041b3df2ab7e72e", 4611686018427387904L, new Class[]{Uri.class}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{uri}, this, changeQuickRedirect, false, "237fd55d550ea189e041b3df2ab7e72e", new Class[]{Uri.class}, Void.TYPE);
        } else if (uri.getQueryParameterNames().contains(KEY_REDIRECT)) {
            String queryParameter = uri.getQueryParameter(KEY_REDIRECT);
            // An empty value or any non-digit character closes the screen, e.g. "1a"; digit
            // strings other than 1, such as "0" or "2", go on to handlePermission.
            if (TextUtils.isEmpty(queryParameter) || !TextUtils.isDigitsOnly(queryParameter)) {
                finish();
            } else if (NumberUtils.parseInt(queryParameter, 0) == 1) {
                // Home info is requested for the current user and POI; bindUntilEvent(DESTROY)
                // drops the callbacks if the activity is destroyed before the response arrives.
                ApiServiceFactory.getInstance().create(GoodsService.class).getHomeInfo(AppContext.getInstance().getUserId(), PoiManager.getInstance().getPoiId()).compose(bindUntilEvent(ActivityEvent.DESTROY)).subscribe(new ApiCallback<HomeInfo, ApiError>() {
                    public static ChangeQuickRedirect changeQuickRedirect;

                    @Override
                    public void onSuccess(@Nullable HomeInfo homeInfo) {
                        if (PatchProxy.isSupport(new Object[]{homeInfo}, this, changeQuickRedirect, false, "315d717d81f94574ab46c2c17282db69", 4611686018427387904L, new Class[]{HomeInfo.class}, Void.TYPE)) {
                            PatchProxy.accessDispatch(new Object[]{homeInfo}, this, changeQuickRedirect, false, "315d717d81f94574ab46c2c17282db69", new Class[]{HomeInfo.class}, Void.TYPE);
                        } else if (homeInfo == null || StringUtils.isEmpty(homeInfo.newUserBannerJumpUrl)) {
                            BaseRedirectActivity.this.redirectUri = uri;
                            BaseRedirectActivity.this.finish();
                        } else {
                            BaseRedirectActivity.this.redirectUri = Uri.parse(homeInfo.newUserBannerJumpUrl);
                            BaseRedirectActivity.this.routeUri(BaseRedirectActivity.this.redirectUri);
                        }
                    }

                    @Override
                    public void onFailure(@NonNull ApiResponse<ApiError> apiResponse) {
                        if (PatchProxy.isSupport(new Object[]{apiResponse}, this, changeQuickRedirect, false, "1646c00bc3e346da44ee49ec503dd979", 4611686018427387904L, new Class[]{ApiResponse.class}, Void.TYPE)) {
                            PatchProxy.accessDispatch(new Object[]{apiResponse}, this, changeQuickRedirect, false, "1646c00bc3e346da44ee49ec503dd979", new Class[]{ApiResponse.class}, Void.TYPE);
                            return;
                        }
                        // A failed request closes the activity and logs the server's error
                        // message.
                        BaseRedirectActivity.this.finish();
                        LogUtils.logf("router", "redirectError:" + apiResponse.getErrorMessage(), new Object[0]);
                    }
                });
            } else {
                handlePermission(uri);
            }
        } else {
            handlePermission(uri);
        }
    }

    private void handleNeedLogin(final Uri uri) {
        if (PatchProxy.isSupport(new Object[]{uri}, this, changeQuickRedirect, false, "e80cd984754e7eef2b8eae629212d345", 4611686018427387904L, new Class[]{Uri.class}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{uri}, this, changeQuickRedirect, false, "e80cd984754e7eef2b8eae629212d345", new Class[]{Uri.class}, Void.TYPE);
            return;
        }
        String queryParameter = uri.getQueryParameter(KEY_NEED_LOGIN);
        LogUtils.logf("router", "doLogin", new Object[0]);
        // Empty or non-digit values are logged with the full URI and close the screen; digit
        // values other than 1 skip the login and go straight to handleRedirect.
        if (TextUtils.isEmpty(queryParameter) || !TextUtils.isDigitsOnly(queryParameter)) {
            LogUtils.log("router", "Login_Empty_Error,url:" + uri.toString());
            finish();
        } else if (Integer.parseInt(queryParameter) != 1) {
            handleRedirect(uri);
        } else {
            boolean isLogin = RetailAccountManager.getInstance().isLogin();
            // A session that already exists continues straight away and leaves loggedIn untouched.
            if (isLogin) {
                LogUtils.log("router", "doLogin,:isUserLogin" + isLogin);
                handleRedirect(uri);
                return;
            }
            // Each callback unregisters the listener first, so it reacts to a single account
            // event. It captures uri so that the chain resumes with the same URI after login.
            IAccountManager.OnAccountChangedListener listener = new IAccountManager.OnAccountChangedListener() {
                public static ChangeQuickRedirect changeQuickRedirect;

                @Override
                public void onLoginCanceled() {
                    if (PatchProxy.isSupport(new Object[0], this, changeQuickRedirect, false, "af4cd70fd0757c047081e924790dc772", 4611686018427387904L, new Class[0], Void.TYPE)) {
                        PatchProxy.accessDispatch(new Object[0], this, changeQuickRedirect, false, "af4cd70fd0757c047081e924790dc772", new Class[0], Void.TYPE);
                        return;
                    }
                    RetailAccountManager.getInstance().removeOnAccountChangeListener(this);
                    // After a cancel, the activity closes if the app is already open; otherwise
                    // ExternalJumpIntercept opens the home activity from here instead.
                    if (ExternalJumpIntercept.getInstance().isAppOpened()) {
                        BaseRedirectActivity.this.finish();
                    } else {
                        ExternalJumpIntercept.getInstance().openHomeActivity(BaseRedirectActivity.this);
                    }
                }

                @Override
                public void onUpdate(RetailAccount retailAccount) {
                    if (PatchProxy.isSupport(new Object[]{retailAccount}, this, changeQuickRedirect, false, "aee20c4f49d312faabb60730f2ceb1ad", 4611686018427387904L, new Class[]{RetailAccount.class}, Void.TYPE)) {
                        PatchProxy.accessDispatch(new Object[]{retailAccount}, this, changeQuickRedirect, false, "aee20c4f49d312faabb60730f2ceb1ad", new Class[]{RetailAccount.class}, Void.TYPE);
                    } else {
                        RetailAccountManager.getInstance().removeOnAccountChangeListener(this);
                    }
                }

                @Override
                public void onLogin(RetailAccount retailAccount) {
                    if (PatchProxy.isSupport(new Object[]{retailAccount}, this, changeQuickRedirect, false, "43a03c5eb533f86f4457ad33482a921d", 4611686018427387904L, new Class[]{RetailAccount.class}, Void.TYPE)) {
                        PatchProxy.accessDispatch(new Object[]{retailAccount}, this, changeQuickRedirect, false, "43a03c5eb533f86f4457ad33482a921d", new Class[]{RetailAccount.class}, Void.TYPE);
                        return;
                    }
                    RetailAccountManager.getInstance().removeOnAccountChangeListener(this);
                    // Set before resuming the chain so that isLoggedIn reports true to code
                    // reached from handleRedirect.
                    BaseRedirectActivity.this.loggedIn = true;
                    LogUtils.log("router", "\u767b\u5f55\u4e86\u54e6");
                    BaseRedirectActivity.this.handleRedirect(uri);
                }

                @Override
                public void onLogout() {
                    if (PatchProxy.isSupport(new Object[0], this, changeQuickRedirect, false, "32a14fb8572b57dc27e598ce75ba76b6", 4611686018427387904L, new Class[0], Void.TYPE)) {
                        PatchProxy.accessDispatch(new Object[0], this, changeQuickRedirect, false, "32a14fb8572b57dc27e598ce75ba76b6", new Class[0], Void.TYPE);
                    } else {
                        RetailAccountManager.getInstance().removeOnAccountChangeListener(this);
                    }
                }
            };
            // The listener is registered before login() starts, so its callbacks are in place by
            // the time the account result arrives.
            RetailAccountManager.getInstance().addOnAccountChangeListener(listener);
            RetailAccountManager.getInstance().login();
        }
    }

    /**
     * End of the chain: the subclass gets the URI and the screen then closes, so onRedirect must
     * start whatever it opens before it returns.
     */
    private void handleDefault(Uri uri) {
        if (PatchProxy.isSupport(new Object[]{uri}, this, changeQuickRedirect, false, "e091978ef135d875748389649d6f7d59", 4611686018427387904L, new Class[]{Uri.class}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{uri}, this, changeQuickRedirect, false, "e091978ef135d875748389649d6f7d59", new Class[]{Uri.class}, Void.TYPE);
            return;
        }
        onRedirect(uri);
        finish();
    }

    /**
     * Gets the URI that passed every gate it carried; after a redirect=1 fetch this is the
     * server-supplied URI, not the one in the intent.
     */
    public abstract void onRedirect(Uri uri);

    @Override
    public void finish() {
        if (PatchProxy.isSupport(new Object[0], this, changeQuickRedirect, false, "b856f431672f604fef0b07b09e880ca6", 4611686018427387904L, new Class[0], Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[0], this, changeQuickRedirect, false, "b856f431672f604fef0b07b09e880ca6", new Class[0], Void.TYPE);
            return;
        }
        super.finish();
        // Zero for both resources after super.finish() removes the exit transition, so the
        // pass-through screen closes without animation.
        overridePendingTransition(0, 0);
    }
}
