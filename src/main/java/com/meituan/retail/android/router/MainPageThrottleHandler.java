/*
 * Marks each request that is not skipped with how its target should open: the main page itself or
 * a live MainActivity gets only the open-main-page flag, and any other target gets both
 * open-by-main flags. Routing always continues. lastStartTime is kept per handler instance, so a
 * second open-by-main launch within 1000 ms of the previous one is logged as an error, though it
 * is not blocked.
 */
package com.meituan.retail.android.router;

import android.net.Uri;
import android.os.SystemClock;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.meituan.retail.core.android.app.ActivityTracker;
import com.meituan.retail.common.MCCodeLog;
import com.sankuai.waimai.router.core.a_2$a;
import com.sankuai.waimai.router.core.UriCallback;
import com.sankuai.waimai.router.core.RoutingRequest;

/**
 * 标记目标页是否需经首页打开，并对1秒内重复经首页启动的情况上报日志
 */
public abstract class MainPageThrottleHandler extends BaseRouteHandler {
  /**
   * Holds the elapsedRealtime milliseconds of the last open-by-main launch; 0 means there has been
   * none, so the first launch is never logged.
   */
  public long lastStartTime = 0;

  /**
   * 业务方控制是否跳过首页处理
   *
   * @return true：跳过首页处理，直接继续路由
   */
  abstract public boolean shouldSkipRoute(@NonNull RoutingRequest result);

  @Override
  public final void handleRoute(@NonNull RoutingRequest result, @NonNull UriCallback callback) {
    if (shouldSkipRoute(result)) {
      ((a_2$a) callback).proceed();
      return;
    }
    lastStartTargetByMainpage(result, callback);
  }

  /**
   * 打开的是首页或已存在MainActivity时仅标记打开首页，否则标记经首页打开并检查启动间隔
   */
  private void lastStartTargetByMainpage(@NonNull RoutingRequest result, @NonNull UriCallback callback) {
    Uri uri = result.uri();
    boolean mainIsActive = ActivityTracker.getInstance().isMainActivityAlive();
    if (TextUtils.equals(uri.getPath(), "/main") || mainIsActive) {
      markOpenMainPage(result);
      ((a_2$a) callback).proceed();
      return;
    }
    // Example: if the last launch was at 5000 ms and now is 5600 ms, the gap is 600, which is
    // under 1000, so an error is logged.
    if (lastStartTime > 0 && ((SystemClock.elapsedRealtime() - lastStartTime) < 1000)) {
      MCCodeLog.getInstance().e("ErrMainPageStatus", "lastStartTargetByMainpageTime interval < 1000 ");
    }
    // Updated on every such launch, including ones that were logged, so each check compares only
    // two consecutive launches.
    lastStartTime = SystemClock.elapsedRealtime();

    markOpenByMainPage(result);
    ((a_2$a) callback).proceed();
  }
}
