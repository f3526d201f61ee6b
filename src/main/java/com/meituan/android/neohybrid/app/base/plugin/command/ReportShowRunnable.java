/*
 * Deferred "neo_show" report. When run, it forwards its stored context, code and message to
 * PageReporter.reportPageEvent under the b_pay_neo_show_sc and neo_show event names.
 * StatisticPlugin either runs it at once or parks it in the container cache until onResume.
 */
package com.meituan.android.neohybrid.app.base.plugin.command;

import com.meituan.android.neohybrid.protocol.context.NeoContext;

public final class ReportShowRunnable implements Runnable{

    public final StatisticPlugin.PageReporter plugin;
    public final NeoContext context;
    public final int code;
    public final String message;

    public ReportShowRunnable(StatisticPlugin.PageReporter plugin, NeoContext context, int code, String message) {
        this.plugin = plugin;
        this.context = context;
        this.code = code;
        this.message = message;
    }

    @Override
    public final void run() {
        plugin.reportPageEvent(
                context,
                "b_pay_neo_show_sc",
                "neo_show",
                code,
                message);
    }
}
