/*
 * Holds two arguments and a code, and on run casts them to the types the code selects and calls
 * the matching method. Code 0 runs a probe runnable and then counts down a latch; code 1 and the
 * default call other modules' methods.
 */
package com.dianping.nvnetwork.shark.cellular;

import com.meituan.android.common.horn2.HornController;
import com.meituan.android.common.horn2.HornRequestBuilder;
import com.meituan.msc.modules.api.msi.api.InitialCacheApi;
import com.meituan.msc.modules.page.render.webview.WebViewInitialCache;
import com.meituan.msc.modules.update.MscAppInfo;

import java.util.concurrent.CountDownLatch;

public final class LatchedRunTask implements Runnable {

    public final Object first;
    public final Object second;
    public final int caseIndex;

    public LatchedRunTask(Object first, Object second, int caseIndex) {
        this.caseIndex = caseIndex;
        this.first = first;
        this.second = second;
    }

    @Override
    public final void run() {
        switch (caseIndex) {
            case 0: {
                // 执行探测任务后释放 latch
                CellularProbeManager.ProbeRunnable runnable = (CellularProbeManager.ProbeRunnable) first;
                CountDownLatch latch = (CountDownLatch) second;
                try {
                    // finally ensures the latch is counted down even if the runnable throws, so a
                    // waiting thread is never left blocked by this task.
                    runnable.run();
                } finally {
                    latch.countDown();
                }
                break;
            }
            case 1:
                HornController.fetchBackup((HornController) first, (HornRequestBuilder) second);
                break;
            default:
                WebViewInitialCache.applyInitialCache((InitialCacheApi.InitialCacheParams) first, (MscAppInfo) second);
                break;
        }
    }
}
