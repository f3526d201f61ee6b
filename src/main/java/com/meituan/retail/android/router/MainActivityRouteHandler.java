/*
 * Acts on the main-page flags that earlier handlers left in the router extras. Requests whose
 * context is not an Activity are passed on unchanged. Otherwise the flags are read, then cleared,
 * and an open-by-main value of 1 reopens the target URI through the main activity and completes
 * the request with code 200. Any other value, including an absent flag, lets routing continue.
 */
package com.meituan.retail.android.router;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

import androidx.annotation.NonNull;

import com.meituan.retail.c.android.newhome.newmain.router.ExternalJumpIntercept;
import com.meituan.retail.common.android.utils.LogUtils3;
import com.meituan.retail.common.android.utils.RouterBundleUtils;
import com.sankuai.waimai.router.core.a_2$a;
import com.sankuai.waimai.router.core.UriCallback;
import com.sankuai.waimai.router.core.RoutingRequest;

/**
 * 主页面路由前处理逻辑
 */
public abstract class MainActivityRouteHandler extends BaseRouteHandler {
  @Override
  public final void handleRoute(@NonNull RoutingRequest result, @NonNull UriCallback callback) {

    Context context = result.context();
    if (!(context instanceof Activity)) {
      ((a_2$a) callback).proceed();
      return;
    }
    Bundle extras = RouterBundleUtils.getRouterExtras(result);
    int isOpenByMain = getOpenByMain(extras);
    int mainOpenMode = getMainOpenMode(extras);
    // Both flags must be read before this call, because clearing removes them from the extras.
    clearMainPageFlags(result);
    switch (isOpenByMain) {
      case 1:
        // 打开主页面
        jumpToMainActivity(result, callback, (Activity) context, mainOpenMode);
        break;
      case 0:
      default:
        ((a_2$a) callback).proceed();
        break;
    }
  }

  /**
   * 携带路由参数通过主页面打开目标uri
   */
  private void jumpToMainActivity(@NonNull RoutingRequest result, @NonNull UriCallback callback, Activity activity, int requestCode) {
    // Fetched again after clearMainPageFlags, so the intent receives the extras as that method
    // stored them, without the three main-page keys.
    Bundle extras = RouterBundleUtils.getRouterExtras(result);
    Intent intent = new Intent();
    Uri uri = result.uri();
    intent.setData(uri);
    intent.putExtras(extras);
    // Only mode 4 is forwarded; any other mode, including 0 when the flag is absent, becomes -1.
    int code = -1;
    if (requestCode == 4) {
      code = requestCode;
    }
    LogUtils3.logInfo("mall_router", "jumpToMainActivity requestUri :" + uri + " mode:" + code);
    ExternalJumpIntercept.openMainActivity(activity, intent, code);
    ((a_2$a) callback).onComplete(200);
  }
}
