/*
 * Dispatches on type to one of five unrelated jobs, casting target to the class each job needs.
 * Type 0 makes a View visible. Types 1, 2 and 3 run the pending work of a MetricSampleManager,
 * PageManager or WebViewCatalystInstance. Any other type initialises the network factory with an
 * Application. A target of the wrong class for its type throws ClassCastException.
 */
package com.meituan.android.neohybrid.app.base.plugin.command;

import android.app.Application;
import android.view.View;

import com.meituan.metrics.sampler.MetricSampleManager;
import com.meituan.msc.modules.page.PageManager;
import com.meituan.msc.modules.service.WebViewCatalystInstance;
import com.sankuai.meituan.kernel.net.impl.INetFactoryImpl;

// 按 type 分派到对应的任务，target 为任务所需的对象
public final class SwitchRunnable implements Runnable {
    public final int type;
    public final Object target;

    public SwitchRunnable(Object target, int type) {
        this.type = type;
        this.target = target;
    }

    @Override
    public final void run() {
        switch (this.type) {
            case 0:
                String dialogKey = LoadingPlugin.dialogKey;
                ((View) this.target).setVisibility(View.VISIBLE);
                return;
            case 1:
                MetricSampleManager.runSampleTask((MetricSampleManager) this.target);
                return;
            case 2:
                PageManager.runPendingTask((PageManager) this.target);
                return;
            case 3:
                WebViewCatalystInstance.runQueuedTask((WebViewCatalystInstance) this.target);
                return;
            // This branch catches every type outside 0–3, including negatives, so the target must
            // then be an Application.
            default:
                Application application = (Application) this.target;
                INetFactoryImpl.initialize(application);
                return;
        }
    }
}
