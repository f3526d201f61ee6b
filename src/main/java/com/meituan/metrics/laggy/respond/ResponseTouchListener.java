package com.meituan.metrics.laggy.respond;

import android.app.Activity;
import android.text.TextUtils;
import android.view.MotionEvent;

import androidx.annotation.Nullable;

import com.meituan.android.common.metricx.utils.Logger2;
import com.meituan.metrics.config.MetricsConfigManager;
import com.meituan.metrics.util.PageTagUtils;
import com.meituan.metrics.window.callback.TouchEventListener;

public final class ResponseTouchListener implements TouchEventListener {

    public final ResponseDelayMonitor monitor;

    public ResponseTouchListener(ResponseDelayMonitor monitor) {
        this.monitor = monitor;
    }

    @Override
    public void dispatchTouchEvent(@Nullable Activity activity, MotionEvent event) {
        // Fallback for pages whose name was empty at onEnterPage. The name and the page switch are
        // resolved on the first touch that carries an activity, and only while the name is still empty.
        if (activity != null && TextUtils.isEmpty(monitor.pageName)) {
            monitor.pageName = PageTagUtils.getPageClassName(activity, activity.getClass().getName());
            monitor.pageEnabled = MetricsConfigManager.getInstance().isPageEnabled(monitor.pageName);
            Logger2.debugFormat("RCF_R", "ResponseDelayMonitor.dispatchTouchEvent", monitor.pageName, monitor.pageEnabled);
        }
    }

}
