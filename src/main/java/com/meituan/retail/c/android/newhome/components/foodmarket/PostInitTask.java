package com.meituan.retail.c.android.newhome.components.foodmarket;

import com.meituan.retail.c.android.base.monitor.PerfMonitor;

/** Runs once the food market page has laid out its first frame: marks it in the page's timing. */
public final class PostInitTask {
    private PostInitTask() {
    }

    public static Runnable create() {
        return () -> PerfMonitor.addTag("foodMarket", "firstFrame");
    }
}
