package com.meituan.android.neohybrid.app.base.plugin.command;

import com.meituan.msc.modules.service.WebViewCatalystInstance;

/**
 * A shrunk holder of small jobs picked by type, with a target and an argument. Type 1, the only one
 * posted in this tree, hands the queue text that a web-view bridge call returned to the instance
 * to flush to native modules.
 */
public final class SwitchTask implements Runnable {
    public final Object target;
    public final Object arg;
    public final int type;

    public SwitchTask(Object target, Object arg, int type) {
        this.target = target;
        this.arg = arg;
        this.type = type;
    }

    @Override
    public final void run() {
        if (type == 1) {
            WebViewCatalystInstance.flushQueue((WebViewCatalystInstance) target, (String) arg);
        }
    }
}
