/*
 * Packs two arguments and a code into one Runnable for an executor, and run() casts both arguments
 * to the types the code selects. Code 0 runs a probe runnable and then counts down a latch. Codes
 * 1 and 2, and the default, pass their pair to other modules' methods.
 */
package com.dianping.nvnetwork.shark.cellular;

import android.view.View;

import com.google.gson.JsonObject;
import com.meituan.android.common.horn2.HornController;
import com.meituan.android.neohybrid.neo.bridge.presenter.JsonBridgePresenter;
import com.meituan.retail.android.newhome.newmain.MainDrawListener;

import java.util.List;
import java.util.concurrent.CountDownLatch;

public final class LatchedDispatchTask implements Runnable {

    public final Object first;
    public final Object second;
    public final int caseIndex;

    public LatchedDispatchTask(Object first, Object second, int caseIndex) {
        this.caseIndex = caseIndex;
        this.first = first;
        this.second = second;
    }

    @Override
    public final void run() {
        // Casts are unchecked, so arguments of the wrong type for the code fail with
        // ClassCastException when run.
        switch (caseIndex) {
            case 0: {
                // 执行探测任务后释放 latch
                CellularProbeManager.ProbeRunnable runnable = (CellularProbeManager.ProbeRunnable) first;
                CountDownLatch latch = (CountDownLatch) second;
                // The countdown sits in finally, so a thread waiting on the latch is released even
                // when the runnable throws. Without it, an await with no timeout would block
                // indefinitely.
                try {
                    runnable.run();
                } finally {
                    latch.countDown();
                }
                break;
            }
            case 1:
                HornController.runControlPeriodBatch((HornController) first, (List) second);
                break;
            case 2:
                JsonBridgePresenter.onJsonResult((JsonBridgePresenter) first, (JsonObject) second);
                break;
            default:
                MainDrawListener.removeDrawListener((MainDrawListener) first, (View) second);
                break;
        }
    }
}
