/*
 * Runnable that carries two untyped arguments and a kind code, and casts them back when run to
 * make one of four unrelated calls. HttpDnsBootstrap.startDnsInit uses kind 0 to move initWithCity
 * off the main thread.
 */
package com.meituan.android.httpdns;

import android.app.Activity;
import android.content.Context;

import com.meituan.msc.common.aov_task.LaunchTracker;
import com.meituan.msc.common.aov_task.task.LaunchTaskBase;
import com.meituan.retail.c.android.launchtask.main.io.splash.SplashPreloader;
import com.sankuai.meituan.feedbackblock.PageEventListener;
import com.sankuai.meituan.feedbackblock.PageViewEvent;

public final class DelegateTask implements Runnable {

    public final Object first;
    public final Object second;
    public final int kind;

    @Override
    public final void run() {
        // Kind 0 expects a Context and a city id string, and kind 1 expects a tracker and a task.
        // Kind 2 expects a context and a preloader, and any other kind expects an activity and an
        // event; passing mismatched objects fails with a ClassCastException only when run.
        switch (this.kind) {
            case 0x0: {
                HttpDnsBootstrap.initWithCity((Context) this.first, (String) this.second);
                return;
            }
            case 0x1: {
                LaunchTracker.startTask((LaunchTracker) this.first, (LaunchTaskBase) this.second);
                return;
            }
            case 0x2: {
                // Kind 2 passes second before first, matching the dedicated constructor below,
                // which stores the preloader in second.
                SplashPreloader.preloadAdImage((SplashPreloader) this.second, (Context) this.first);
                return;
            }
            default: {
                PageEventListener.notifyActivityStopped((Activity) this.first, (PageViewEvent) this.second);
            }
        }
    }

    public DelegateTask(Object param1, Object param2, int kind) {
        super();

        this.kind = kind;

        this.first = param1;
        this.second = param2;
    }

    /**
     * Fixes kind at 2, so the context lands in first and the preloader in second, the reverse of
     * the parameter order.
     */
    public DelegateTask(SplashPreloader splashPreloader, Context context) {
        super();

        this.kind = 0x2;

        this.second = splashPreloader;
        this.first = context;
    }
}
