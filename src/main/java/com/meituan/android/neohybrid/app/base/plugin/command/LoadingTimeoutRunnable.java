/*
 * Runs once the loading indicator has been shown too long, and acts only if
 * LoadingPlugin.dismissLoadingDialog reports that a dialog was dismissed. It then reports a
 * timeout to both the Lx and Raptor channels and applies the configured timeout action. An empty
 * action or "show" removes the loading view and releases the lifecycle. "hidden" optionally shows
 * a toast, then closes the page through a type-0 DestroyRunnable. Any other action value does
 * nothing further.
 */
package com.meituan.android.neohybrid.app.base.plugin.command;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.View;

import com.meituan.android.neohybrid.app.base.service.ReportService;
import com.meituan.android.neohybrid.protocol.config.LoadingConfig;
import com.meituan.android.neohybrid.protocol.container.NeoContainer;
import com.meituan.android.neohybrid.protocol.context.NeoContext;
import com.sankuai.meituan.android.ui.widget.SnackbarBuilder;

public final class LoadingTimeoutRunnable implements Runnable {
    public final LoadingPlugin.LoadingHandler owner;

    public final NeoContext context;

    public final LoadingConfig loadingConfig;

    public final View loadingView;

    public final NeoContainer container;

    public LoadingTimeoutRunnable(LoadingPlugin.LoadingHandler owner, NeoContext context, LoadingConfig loadingConfig, View loadingView, NeoContainer container) {
        this.owner = owner;
        this.context = context;
        this.loadingConfig = loadingConfig;
        this.loadingView = loadingView;
        this.container = container;
    }

    @Override
    public final void run() {
        LoadingPlugin.LoadingHandler the_plugin = this.owner;
        NeoContext the_context = this.context;
        LoadingConfig the_loadingConfig = this.loadingConfig;
        View the_loadingView = this.loadingView;
        NeoContainer the_container = this.container;
        // When the dismiss call returns false, no report is sent and no action is taken, so the
        // whole run is a no-op.
        if (LoadingPlugin.dismissLoadingDialog(the_plugin.plugin, the_context)) {
            // 上报Loading超时事件
            ReportService reportService = LoadingPlugin.reporter;
            reportService.reportLx(the_context, "pay", "", "SC", "c_pay_neo", "b_pay_neo_loading_timeout_sc", null, null);
            reportService.reportRaptor(the_context, "neo_loading_timeout", null, null);
            //处理Loading超时逻辑
            if (!TextUtils.isEmpty(the_loadingConfig.getLoadingTimeoutAction()) && !"show".equals(the_loadingConfig.getLoadingTimeoutAction())) {
                if (the_loadingConfig.getLoadingTimeoutAction().equals("hidden")) {
                    // 有提示文案时先展示提示，再延迟关闭页面
                    long delay;
                    if (!TextUtils.isEmpty(the_loadingConfig.getLoadingTimeoutHiddenToast())) {
                        delay = 2000L;
                    } else {
                        delay = 0L;
                    }
                    // The delay is reused as the Snackbar argument and as the close delay. For
                    // example, a non-empty toast gives 2000, so the toast is shown and the page is
                    // destroyed 2000 ms later. With no toast the delay is 0, no Snackbar is shown,
                    // and the page closes on the next main-looper pass.
                    if (delay == 2000L) {
                        SnackbarBuilder.makeWithView(the_loadingView, the_loadingConfig.getLoadingTimeoutHiddenToast(), (int) delay).show();
                    }
                    // Posting to the main looper's Handler makes DestroyRunnable, and so
                    // activity.finish(), run on the UI thread whichever thread ran this timeout.
                    new Handler(Looper.getMainLooper()).postDelayed(new DestroyRunnable(the_context, the_container, 0), delay);
                }
            } else {
                LoadingPlugin.removeLoadingView(the_plugin.plugin, the_context);
                the_context.getLifecycle().release();
            }
        }
    }
}
