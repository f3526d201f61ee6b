/*
 * Runs one of two actions chosen by type. Type 0 casts instance and options to a
 * WebViewCatalystInstance and a queue string, then flushes that queue to native modules; any other
 * value reports a PageViewEvent through a PageEventListener.
 */
package com.meituan.msc.modules.service;

import com.sankuai.meituan.feedbackblock.PageEventListener;
import com.sankuai.meituan.feedbackblock.PageViewEvent;

public final class MultiTypeTask implements Runnable {
    public final Object instance;
    public final Object options;
    public final int type;

    public MultiTypeTask(Object instance, Object options, int type) {
        this.type = type;
        this.instance = instance;
        this.options = options;
    }

    @Override
    public final void run() {
        // If instance or options have the wrong type for the chosen case, the cast fails with
        // ClassCastException when run.
        switch (this.type) {
            case 0:
                ((WebViewCatalystInstance) this.instance).nativeFlushQueueImmediate((String) this.options);
                return;
            default:
                PageEventListener.reportAndClear((PageEventListener) this.instance, (PageViewEvent) this.options);
                return;
        }
    }
}
