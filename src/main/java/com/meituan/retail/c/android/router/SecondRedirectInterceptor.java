/*
 * Performs a conditional second jump. When the route URI carries redirect=1, it fetches the
 * new-user banner for the current user id and POI id through NewUserService. If a jump URL comes
 * back, it opens that URL in place of the requested page. On every branch of that callback the
 * original request is failed with -400, so it never proceeds when the flag is 1. Any other value,
 * or an absent parameter, lets the chain continue.
 */
package com.meituan.retail.c.android.router;

import android.content.Context;
import android.net.Uri;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;

import com.meituan.retail.android.router.RouteRequest;
import com.meituan.retail.android.router.chain.InterceptorChain;
import com.meituan.retail.android.router.intercepter.Interceptor;
import com.meituan.retail.c.android.api.ApiServiceFactory;
import com.meituan.retail.c.android.api.NewUserService;
import com.meituan.retail.c.android.app.AppContext;
import com.meituan.retail.c.android.model.NewUserBannerInfo;
import com.meituan.retail.c.android.model.base.ApiError;
import com.meituan.retail.c.android.network.ApiCallback;
import com.meituan.retail.c.android.network.ApiFailure;
import com.meituan.retail.c.android.poi.PoiManager;
import com.meituan.retail.c.android.utils.JumpUtils;
import com.meituan.retail.c.android.utils.StringUtils;
import com.meituan.retail.client.android.utils.ParseUtils;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;

import java.util.Set;

/**
 * 二跳拦截器
 */
public class SecondRedirectInterceptor implements Interceptor {
  public static ChangeQuickRedirect changeQuickRedirect;
  /**
   * Query parameter name, also passed as the third argument to JumpUtils.openUrl with the banner
   * URL.
   */
  private static final String KEY_SECOND_REDIRECT = "redirect";

  public SecondRedirectInterceptor() {
    if (PatchProxy.isSupport(new Object[0], this, changeQuickRedirect, false, "267e76669e606d5c864c9eb1e47eff16", 4611686018427387904L, new Class[0], Void.TYPE)) {
      PatchProxy.accessDispatch(new Object[0], this, changeQuickRedirect, false, "267e76669e606d5c864c9eb1e47eff16", new Class[0], Void.TYPE);
    }
  }

  @Override public void intercept(final InterceptorChain chain) {
    if (PatchProxy.isSupport(new Object[]{chain}, this, changeQuickRedirect, false, "0fd195e8bb1a906bb94b087ca2f7f0b1", 4611686018427387904L, new Class[]{InterceptorChain.class}, Void.TYPE)) {
      PatchProxy.accessDispatch(new Object[]{chain}, this, changeQuickRedirect, false, "0fd195e8bb1a906bb94b087ca2f7f0b1", new Class[]{InterceptorChain.class}, Void.TYPE);
      return;
    }
    RouteRequest request = chain.getRequest();
    final Uri parameterUri = request.getUri();
    // Without a URI the chain fails with -100 and no query is read.
    if (parameterUri == null) {
      chain.fail(-100);
      return;
    }

    // Read here because the anonymous callback below uses it later to open the banner URL.
    Context context = request.getContext();
    Set<String> queryParameterNames = parameterUri.getQueryParameterNames();
    if (queryParameterNames.contains(KEY_SECOND_REDIRECT)) {
      String redirectFlag = parameterUri.getQueryParameter(KEY_SECOND_REDIRECT);
      // Only non-empty all-digit values are parsed. For example, redirect=true or redirect=-1
      // proceed unchanged, while redirect=01 parses to 1 and triggers the banner lookup.
      if (TextUtils.isEmpty(redirectFlag) || !TextUtils.isDigitsOnly(redirectFlag)) {
        chain.proceed();
        return;
      }
      int redirectFlagInt = ParseUtils.parseInt(redirectFlag, 0);
      // Only the value 1 triggers the lookup; 0, 2 or any other number falls to the else branch
      // and proceeds.
      if (redirectFlagInt == 1) {
        //需要二跳
        ApiServiceFactory.create(NewUserService.class)
            .queryNewUserBanner(AppContext.getInstance().getUserId(), PoiManager.getInstance().getPoiId())
            .subscribe(new ApiCallback<NewUserBannerInfo, ApiError>() {

              @Override
              public void onFailure(@NonNull ApiFailure<ApiError> error) {
                if (PatchProxy.isSupport(new Object[]{error}, this, changeQuickRedirect, false, "7467324752c6bf0dbf8d44658f270423", 4611686018427387904L, new Class[]{ApiFailure.class}, Void.TYPE)) {
                  PatchProxy.accessDispatch(new Object[]{error}, this, changeQuickRedirect, false, "7467324752c6bf0dbf8d44658f270423", new Class[]{ApiFailure.class}, Void.TYPE);
                  return;
                }
                // A network or API failure aborts the route with -400 and opens nothing.
                chain.fail(-400);
              }

              @Override public void onSuccess(@Nullable NewUserBannerInfo result) {
                if (PatchProxy.isSupport(new Object[]{result}, this, changeQuickRedirect, false, "15be94ee07c8f76c54ee78719c910dc1", 4611686018427387904L, new Class[]{NewUserBannerInfo.class}, Void.TYPE)) {
                  PatchProxy.accessDispatch(new Object[]{result}, this, changeQuickRedirect, false, "15be94ee07c8f76c54ee78719c910dc1", new Class[]{NewUserBannerInfo.class}, Void.TYPE);
                  return;
                }
                // A missing body or empty newUserBannerJumpUrl leaves no target, so the route
                // fails without opening anything.
                if (result == null || StringUtils.isEmpty(result.newUserBannerJumpUrl)) {
                  chain.fail(-400);
                  return;
                }
                JumpUtils.openUrl(context, result.newUserBannerJumpUrl, KEY_SECOND_REDIRECT);
                // The original route is failed even after the banner URL is opened, so only the
                // banner page is shown.
                chain.fail(-400);
              }
            });
      } else {
        chain.proceed();
      }
      // Returning here keeps the redirect branch from reaching the proceed call below; for flag 1
      // the chain is completed only inside the async callback.
      return;
    }
    chain.proceed();

  }
}
