/*
 * Startup task that configures and starts the URI router. It reads the login state and a channel
 * string from the app init manager and parses the channel as a URI to get the router's scheme and
 * host. It also registers CommonParamsListener for the common-params event. Interceptors are added
 * only outside privacy mode, while the result listener, debug flag and log sink are set on every
 * run.
 */
package com.meituan.retail.shell.android.init.router;

import android.app.Application;
import android.net.Uri;

import androidx.annotation.NonNull;

import com.meituan.android.privacy.interfaces.Privacy;
import com.meituan.msi.MsiEventHelper;
import com.meituan.retail.common.android.utils.DevReflexUtils;
import com.meituan.retail.common.android.utils.LogUtils3;
import com.meituan.retail.elephant.aurora.SyncRetailTask;
import com.meituan.retail.elephant.initimpl.app.AppInitManager;
import com.meituan.retail.elephant.initimpl.router.GoodsDetailRouteInterceptor;
import com.meituan.retail.elephant.initimpl.router.LoginCheckInterceptor;
import com.meituan.retail.elephant.initimpl.router.MrnWhitelistInterceptor;
import com.meituan.retail.elephant.initimpl.router.NewHomeRedirectInterceptor;
import com.meituan.retail.elephant.initimpl.router.PoiSwitchInterceptor;
import com.meituan.retail.elephant.initimpl.router.RouterParamsHandler;
import com.meituan.retail.c.android.mrn.router.interceptor.MrnRouteInterceptor;
import com.meituan.retail.c.android.init.router.intercept.AppInitInterceptor;
import com.meituan.retail.c.android.init.router.intercept.CheckSplashInterceptor;
import com.meituan.retail.c.android.init.router.intercept.InnerJumpFilter;
import com.meituan.retail.c.android.init.router.intercept.LaunchFlagInterceptor;
import com.meituan.retail.c.android.init.router.intercept.RouterInterceptorBase;
import com.sankuai.waimai.router.common.RouterRoot;
import com.sankuai.waimai.router.core.RouterDebug;
import com.sankuai.waimai.router.core.UriInterceptor;

/**
 * 路由注册
 */
public final class RouterInitializer extends SyncRetailTask {

  @Override
  public void init(@NonNull Application application) {
    // Read first because the optional downgrade interceptor is added only for logged-in users.
    boolean isLogin = AppInitManager.getInstance().isLoggedInSync();
    Uri uri = Uri.parse(AppInitManager.getInstance().getChannel());

    MsiEventHelper.registerEventListener("xx_msc_h5_common_params", "shopapp", new CommonParamsListener(application));

    String scheme = uri.getScheme();
    LogUtils3.logInfo("router", "scheme : " + scheme);
    String host = uri.getHost();
    LogUtils3.logInfo("router", "host : " + host);
    RouterRoot config = new RouterRoot(application, scheme, host);
    if (!Privacy.createPermissionGuard().isPrivacyMode(application)) {
      if (isLogin) {
        // Added before the fixed list below, so when present it is the first interceptor
        // registered.
        addSsrInterceptor(config);
      }

      // These are added in this fixed order. In privacy mode none of them, including the
      // login-only one, are added.
      config.addInterceptor(new LaunchFlagInterceptor());
      config.addInterceptor(new CheckSplashInterceptor());
      config.addInterceptor(new AppInitInterceptor());
      config.addInterceptor(new RouterParamsHandler());
      config.addInterceptor(new GoodsDetailRouteInterceptor());
      config.addInterceptor(new MrnRouteInterceptor());
      config.addInterceptor(new LoginCheckInterceptor());
      config.addInterceptor(new NewHomeRedirectInterceptor());
      config.addInterceptor(new InnerJumpFilter());
      config.addInterceptor(new PoiSwitchInterceptor());
      config.addInterceptor(new MrnWhitelistInterceptor());
      config.addInterceptor(new RouterInterceptorBase());
    }
    // Set outside the privacy check, so failures are timed, logged and toasted in every mode.
    config.setGlobalListener(new PortalJumpCallback());

    // Router初始化
    com.sankuai.waimai.router.UriRouter.init(config);
    // 设置是否是调试模式
    RouterDebug.setDebug(AppInitManager.getInstance().isDebug());
    // Router log output goes to RouterLogger. The debug flag set just above is what the result
    // listener reads to decide whether failure toasts include the URI.
    RouterDebug.setLogSink(new RouterLogger());
  }

  @Override
  public String getName() {
    return "retail_v_router";
  }

  private void addSsrInterceptor(RouterRoot config) {
    UriInterceptor ssrInterceptor = DevReflexUtils.createSsrDowngradeInterceptor();
    // When no interceptor is returned, the config is left as it is.
    if (ssrInterceptor == null) {
      return;
    }

    config.addInterceptor(ssrInterceptor);
  }
}
