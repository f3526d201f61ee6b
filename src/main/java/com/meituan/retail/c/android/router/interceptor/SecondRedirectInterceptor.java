/*
 * Sends the user to a server-configured H5 page when a route carries redirect=1. It fetches the
 * new-user configuration for the current user id and POI id through ApiService, opens its
 * newUserBannerJumpUrl with UrlRouter, then fails the chain with -400 so the original route does
 * not continue. Routes without a numeric redirect equal to 1 proceed unchanged, a missing URI
 * fails with -100, and a network failure or empty jump URL fails with -400 without opening
 * anything.
 */
package com.meituan.retail.c.android.router.interceptor;

import android.content.Context;
import android.net.Uri;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;

import com.meituan.retail.android.router.RouterRequest;
import com.meituan.retail.android.router.chain.InterceptorChain;
import com.meituan.retail.android.router.intercepter.RouterInterceptor;
import com.meituan.retail.c.android.api.ApiService;
import com.meituan.retail.c.android.api.ApiServiceFactory;
import com.meituan.retail.c.android.app.AppContext;
import com.meituan.retail.c.android.model.NewUserConfig;
import com.meituan.retail.c.android.model.base.ResponseError;
import com.meituan.retail.c.android.network.NetworkCallback;
import com.meituan.retail.c.android.network.NetworkResponse;
import com.meituan.retail.c.android.poi.PoiManager;
import com.meituan.retail.client.android.utils.ParseUtils;
import com.meituan.retail.client.android.utils.StringUtils;
import com.meituan.retail.client.android.utils.UrlRouter;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;

/**
 * 该拦截器按照接口返回的配置，往相应的H5跳
 */
public class SecondRedirectInterceptor implements RouterInterceptor {

    public static ChangeQuickRedirect changeQuickRedirect;

    private static final String KEY_SECOND_REDIRECT = "redirect";

    public SecondRedirectInterceptor() {
        if (PatchProxy.isSupport(new Object[0], this, changeQuickRedirect, false, "5bb2b74ff68a6d955a1ff6434aec5ded", 4611686018427387904L, new Class[0], Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[0], this, changeQuickRedirect, false, "5bb2b74ff68a6d955a1ff6434aec5ded", new Class[0], Void.TYPE);
        }
    }

    @Override
    public void intercept(InterceptorChain chain) {
        // If a Robust patch is installed for this method, the call goes to the patch and the
        // original body is skipped.
        if (PatchProxy.isSupport(new Object[]{chain}, this, changeQuickRedirect, false, "1b856f4d09f15d6e9d8d0b526e7a9ed3", 4611686018427387904L, new Class[]{InterceptorChain.class}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{chain}, this, changeQuickRedirect, false, "1b856f4d09f15d6e9d8d0b526e7a9ed3", new Class[]{InterceptorChain.class}, Void.TYPE);
            return;
        }
        RouterRequest request = chain.request();
        Uri uri = request.getUri();
        if (uri == null) {
            chain.onFail(-100);
            return;
        }
        // Kept in a final local because the network callback below uses it after the request
        // completes.
        final Context context = request.getContext();
        if (!uri.getQueryParameterNames().contains(KEY_SECOND_REDIRECT)) {
            chain.proceed();
            return;
        }
        String redirect = uri.getQueryParameter(KEY_SECOND_REDIRECT);

        // Non-numeric values such as redirect=yes pass through as ordinary routes; the digits
        // check runs before the parse.
        if (TextUtils.isEmpty(redirect) || !TextUtils.isDigitsOnly(redirect)) {
            chain.proceed();
            return;
        }
        int realRedirect = ParseUtils.parseInt(redirect, 0);

        // Only the value 1 triggers the lookup; redirect=0 or redirect=2 proceeds as an ordinary
        // route.
        if (realRedirect != 1) {
            chain.proceed();
            return;
        }
        // User id and POI id are read from their global singletons at routing time, and the chain
        // stays open until one of the callbacks below ends it.
        ApiServiceFactory.create(ApiService.class).getNewUserConfig(AppContext.getInstance().getUserId(), PoiManager.getInstance().getPoiId())
                .subscribe(new NetworkCallback<NewUserConfig, ResponseError>() {
                    public static ChangeQuickRedirect quickRedirect;

                    @Override
                    public void onFailure(@NonNull NetworkResponse<ResponseError> errorResponse) {
                        if (PatchProxy.isSupport(new Object[]{errorResponse}, this, quickRedirect, false, "f49c96d76dd370009dda3c43fb23b10d", 4611686018427387904L, new Class[]{NetworkResponse.class}, Void.TYPE)) {
                            PatchProxy.accessDispatch(new Object[]{errorResponse}, this, quickRedirect, false, "f49c96d76dd370009dda3c43fb23b10d", new Class[]{NetworkResponse.class}, Void.TYPE);
                            return;
                        }
                        // Any network failure ends the route with -400 and nothing is opened.
                        chain.onFail(-400);
                    }

                    @Override
                    public void onSuccess(@Nullable NewUserConfig newUserConfig) {
                        if (PatchProxy.isSupport(new Object[]{newUserConfig}, this, quickRedirect, false, "234275af1537b61131916276110ef584", 4611686018427387904L, new Class[]{NewUserConfig.class}, Void.TYPE)) {
                            PatchProxy.accessDispatch(new Object[]{newUserConfig}, this, quickRedirect, false, "234275af1537b61131916276110ef584", new Class[]{NewUserConfig.class}, Void.TYPE);
                            return;
                        }
                        // A successful response with no body or an empty jump URL also fails with
                        // -400, the same code as a network failure.
                        if (newUserConfig == null || StringUtils.isEmpty(newUserConfig.newUserBannerJumpUrl)) {
                            chain.onFail(-400);

                            return;
                        }
                        // KEY_SECOND_REDIRECT is passed as the third argument to UrlRouter.open;
                        // the chain is then failed with -400 even after a successful open, so the
                        // original route stops and only the configured page is shown.
                        UrlRouter.open(context, newUserConfig.newUserBannerJumpUrl, KEY_SECOND_REDIRECT);
                        chain.onFail(-400);

                    }
                });
    }
}
