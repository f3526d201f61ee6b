/*
 * Route result listener that records a timing entry for every portal jump. On failure it also logs
 * an error bundle and shows a toast. Each callback starts and finishes the same timing key back to
 * back, so success reports code 0 and failure reports -6000 with the message.
 */
package com.meituan.retail.shell.android.init.router;

import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.meituan.retail.android.monitor.EasyMonitor;
import com.meituan.retail.android.monitor.EventDispatcher;
import com.meituan.retail.android.monitor.beans.LogBundle;
import com.meituan.retail.core.android.widget.ToastUtils2;
import com.meituan.retail.elephant.initimpl.router.monitor.JumpMonitorBuilder;
import com.meituan.retail.elephant.initimpl.router.monitor.JumpMonitorKeys;
import com.sankuai.waimai.router.components.DefaultRouteResultListener;
import com.sankuai.waimai.router.core.RouterDebug;
import com.sankuai.waimai.router.core.RoutingRequest;

/**
 * 跳转Portal的回调
 */
public final class PortalJumpCallback extends DefaultRouteResultListener {
  @Override
  public void onSuccess(@NonNull RoutingRequest result) {
    EasyMonitor.startTiming("portal_protocol_jump", JumpMonitorKeys.START_KEY);

    EasyMonitor.finishTiming("portal_protocol_jump", 0, "");
  }

  @Override
  public void onError(@NonNull RoutingRequest result, int errorCode) {
    EasyMonitor.startTiming("portal_protocol_jump", JumpMonitorKeys.START_KEY);

    String errorMessage = result.getErrorMessage();
    // A message from the request is kept. Otherwise every switch branch sets an empty string, so
    // the toast then shows only the code.
    if (TextUtils.isEmpty(errorMessage)) {
      switch (errorCode) {
        case 404:
          errorMessage = "";
          break;
        case 403:
          errorMessage = "";
          break;
        default:
          errorMessage = "";
          break;
      }
    }

    EasyMonitor.finishTiming("portal_protocol_jump", -6000, errorMessage);

    EventDispatcher.dispatch(new LogBundle.LogBundleBuilder("portal_protocol_jump", "error").addLog(JumpMonitorBuilder.buildLog
        (errorCode, result.toString(), errorMessage)).build());

    // The code is appended after logging, so the monitor and log bundle get the message without
    // it. In debug mode the request URI follows on a new line, e.g. "(404)" then the URI.
    errorMessage += "(" + errorCode + ")";
    if (RouterDebug.isDebug()) {
      errorMessage += "\n" + result.uri().toString();
    }
    ToastUtils2.showToastText(errorMessage);
  }
}
