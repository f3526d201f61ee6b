/*
 * Intercepts router requests and decides which ones reach the subclass's handleRoute. With the
 * route filter switched on, only requests to one fixed host or to the order page URI are handled,
 * and all others are passed on at once with proceed; with the filter off, every request is
 * handled. It also offers helpers that set, read and clear integer flags in the router's
 * intent-extras bundle, writing the bundle back under the router's intent-extra field. This lets
 * one handler mark a request and a later handler read and clear the marks.
 */
package com.meituan.retail.android.router;

import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.meituan.retail.common.android.utils.RouterBundleUtils;
import com.meituan.retail.common.android.utils.StringParser;
import com.meituan.retail.elephant.initimpl.app.AppInitManager;
import com.sankuai.waimai.router.core.a_2$a;
import com.sankuai.waimai.router.core.UriCallback;
import com.sankuai.waimai.router.core.UriInterceptor;
import com.sankuai.waimai.router.core.RoutingRequest;

/**
 * 路由预处理逻辑的基类
 * 开启过滤时，仅对指定域名及订单页uri执行预处理，其余直接继续路由。
 */
public abstract class BaseRouteHandler implements UriInterceptor {
  private static final String SPECIFIED_POI = "specified_poi";
  private static final String OPEN_BY_MAIN = "open_by_main";
  private static final String OPEN_MAIN_PAGE = "open_main_page";
  private static final String MAIN_OPEN_MODE = "main_open_mode";

  @Override
  public final void a(@NonNull RoutingRequest result, @NonNull UriCallback callback) {
    Uri uri = result.uri();
    // The switch is read again for each request, so turning it on or off takes effect on the next
    // route.
    if (AppInitManager.isRouteFilterEnabled()) {
      if (!TextUtils.equals("www.grocery.example", uri.getHost()) && !isIretailOrderUri(uri)) {
        ((a_2$a) callback).proceed();
        return;
      }

      handleRoute(result, callback);
      return;
    }

    handleRoute(result, callback);
  }

  private boolean isIretailOrderUri(Uri uri) {
    Uri iretailOrderUri = Uri.parse("ishop://www.shop.example/iretail_order");
    return TextUtils.equals(uri.getHost(), iretailOrderUri.getHost())
        && TextUtils.equals(uri.getScheme(), iretailOrderUri.getScheme())
        && TextUtils.equals(uri.getPath(), iretailOrderUri.getPath());
  }

  public abstract void handleRoute(@NonNull RoutingRequest result, @NonNull UriCallback callback);

  public final int getOpenByMain(@NonNull Bundle extras) {
    // Bundle.getInt returns 0 when the key is absent, so 0 means both "not set" and "set to 0".
    return extras.getInt(OPEN_BY_MAIN);
  }

  /**
   * Each given key is set to 1, and the bundle is stored again under the intent-extra field so the
   * marks travel with the request; an empty keys array only stores the bundle again.
   */
  public final void markIntentExtras(@NonNull RoutingRequest result, String[] keys) {
    Bundle extras = RouterBundleUtils.getRouterExtras(result);
    for (String key : keys) {
      extras.putInt(key, 1);
    }
    result.putField("com.sankuai.waimai.router.activity.intent_extra", extras);
  }

  public final void markOpenMainPage(@NonNull RoutingRequest result) {
    markIntentExtras(result, new String[]{OPEN_MAIN_PAGE});
  }

  public final void markOpenByMainPage(@NonNull RoutingRequest result) {
    markIntentExtras(result, new String[]{OPEN_BY_MAIN, OPEN_MAIN_PAGE});
  }

  /**
   * Removes all three main-page keys and stores the bundle back, so flags read by one handler do
   * not pass on to the next route or intent.
   */
  public final void clearMainPageFlags(@NonNull RoutingRequest result) {
    Bundle extras = RouterBundleUtils.getRouterExtras(result);
    extras.remove(OPEN_BY_MAIN);
    extras.remove(OPEN_MAIN_PAGE);
    extras.remove(MAIN_OPEN_MODE);
    result.putField("com.sankuai.waimai.router.activity.intent_extra", extras);
  }

  public final boolean isOpenMainPage(@NonNull Bundle extras) {
    return extras.getInt(OPEN_MAIN_PAGE) == 1;
  }

  public final boolean isSpecifiedPoi(@NonNull Uri uri) {
    // Only a query value that StringParser parses to 1 counts as specified.
    return StringParser.parseInt(uri.getQueryParameter(SPECIFIED_POI)) == 1;
  }

  public final int getMainOpenMode(@NonNull Bundle extras) {
    return extras.getInt(MAIN_OPEN_MODE);
  }

  public final void setMainOpenMode(@NonNull Bundle extras) {
    // Always writes 4, which is the only mode that MainActivityRouteHandler passes on as a request
    // code.
    extras.putInt(MAIN_OPEN_MODE, 4);
  }
}
